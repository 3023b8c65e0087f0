package com.lorvelia.util;

/**
 * 全局配置：服务器地址、缓存目录、屏幕尺寸、分享类型与第三方应用 id
 */
public class Confing {

	/** 屏幕宽高，启动时写入 */
	public static int screenwith;
	public static int screenheight;

	/** 图片缓存目录（清除缓存时 RemoveCachFile 清理的同一目录） */
	public static final String to8to_cach = "/sdcard/Android/com.lorvelia.wheredecoration/data/cach/images";
	/** 用户保存的图片目录 */
	public static final String savepic = "/sdcard/wheredecoration";

	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String BAIDUPUSH_APPKEY = "YOUR_BAIDUPUSH_APPKEY";
	public static final String BAIDUPUSH_SECRET = "YOUR_BAIDUPUSH_SECRET";

	/** 分享类型，与分享面板的位置一致 */
	public static final int SHARE_TYPE_QQ = 0;
	public static final int SHARE_TYPE_SINA = 1;
	public static final int SHARE_TYPE_WX = 2;

	private static final String HELPER = "http://www.decohome.example/mobileapp/zxhelper.php?action=";
	private static final String ASK = "http://www.decohome.example/mobileapp/xnjz/index.php?controller=ask&action=";

	/** 登录与用户 */
	public static final String Login = "http://www.decohome.example/mobileapp/ask_model.php?action=verify_to8to_ask";
	public static final String qq_login_to8to = "http://www.decohome.example/mobileapp/ask_model.php?action=verify_qq_ask";
	public static final String getUserInfo = HELPER + "getuserinfo";

	/** 图库、专题与评论 */
	public static final String getImgs = HELPER + "getimg";
	public static final String getzhuanti = HELPER + "getzhuanti";
	public static final String getzhuanticomment = HELPER + "getzhuanticomment";
	public static final String addcomment_zhuanti = HELPER + "addzhuanticomment";
	public static final String getcomment_anli = HELPER + "getcomment";
	public static final String addcomment_anli = HELPER + "addcomment";

	/** 问答 */
	public static final String getquestionlist = ASK + "getquestionlist";
	public static final String getuserinfolist = ASK + "getuserinfolist";
	public static final String getquestionanserlist = ASK + "getquestionanserlist";
	public static final String getAboutquestion = ASK + "getaboutquestion";
	public static final String submitask = ASK + "submitask";
	public static final String getAboutAnwers = ASK + "getaboutanswers";
	public static final String submitAnswers = ASK + "submitanswers";
	public static final String submitAskAnswers = ASK + "submitaskanswers";
	public static final String PostCainaAskOneAnswer = ASK + "cainaaskoneanswer";
	public static final String PostYqCainaAskOneAnswer = ASK + "yqcainaaskoneanswer";
	public static final String getAskOneAnswer = ASK + "getaskoneanswer";
}
