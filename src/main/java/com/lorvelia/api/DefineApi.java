/*
 * Holds the server endpoints and image path prefixes that the API classes use to build their
 * requests. Most endpoints are one helper script, with the action query parameter choosing the
 * operation. Parameter strings built in the API classes therefore begin with an ampersand, as in
 * CityApi. Fields declared without final can be reassigned at run time, while the final ones are
 * fixed constants.
 */
package com.lorvelia.api;

/** 定义公共常量Api **/
public class DefineApi {

	/** 主机域名 **/
	public static final String Host="http://decohome.example/mobileapp/zxhelper.php";
	/**
	 * Like Host, this carries no action parameter, but unlike Host it includes the www prefix.
	 */
	public static final String KaizhiMingxi_URL="http://www.decohome.example/mobileapp/zxhelper.php";
	// 1.配置文件url

	public static String TUKU_URL="http://decohome.example/mobileapp/zxhelper.php?action=getimg";
	/**
	 * Used by ConfigApi, which adds no parameters of its own.
	 */
	public static final String TYPE_CONFIG_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getconfig";
	public static final   String ZBLIST_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=getyuyue";
	
	/**
	 * Not final, like TUKU_URL, JiZhang_Delete_URL, YUANCHENG_GONGDI_UPLOADIMGS_URL and HTTP_URL,
	 * so any code may replace it at run time.
	 */
	public static   String UP_LOAD_USERHEAD_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=setheadphoto";
	// 3.获取城市列表url
	public static final String CITY_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=gettown";

	// 发表日程列表
	public static final String DIARYTYPE_URL="http://www.decohome.example/mobileapp/zxdiary.php?action=getthreadtype";
	public static final String TYPE_FREE_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=freeapply";
	public static final String TYPE_YUYUE_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=yuyuegongdi";
	public static final String ADD_VIEW_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=addviewnumber";
	//登陆查看工地STATUS
	public static final String TYPE_LONGLOGIN_URL="https://decohome.example/mobileapp/zxhelper.php?action=entergongdi";
	//申请工地
	public static final String TYPE_LONGAPPLY_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=gongdiapply";

	public static final String TYPE_GONGDI_URL="http://www.decohome.example/mobileapp/zxhelper.php?action=getgongdi";

	//日子详情REQUEST
	public static final String RIZI_INFO_URL="http://www.decohome.example/mobileapp/zxdiaryandroid.php?action=getposts";
	
	//回复楼主的URL 
	public static final String REPLYT_URL="http://www.decohome.example/mobileapp/zxdiary.php?action=replythread";
	/**
	 * These image prefixes end in a slash, so a relative file path is appended directly after
	 * them.
	 */
	public static final  String IMAGE_HEAD="http://pic.decohome.example/";
	public static final  String IMAGE_COMPANY_ANLIE="http://pic.decohome.example/c_newcase/";
	public static final  String IMAGE_ZHENGSHU_HEAD="http://pic.decohome.example/c_zhengshu/";
	
	
	// 项目预算Url
	public static final String YUSUAN_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getyushuan";
	// 保存项目预算
	public static final String SAVEYUSUAN_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setyushuan";
	// 智能报价提交
	public static final String Zhinengbaojia_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setbaojia";
	// 工地图片
	public static final String LONGPIC_URL = "http://decohome.example/mobileapp/zxhelper.php?action=getgongdipic";
	public static final String LONG_IMAGE_PIC = "http://decohome.example/pic/gongdi_pic/";
	
	// 发送消息
	public static final String  TYPE_SENDMESSAGE_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=sendmessage";
	// 记账
	public static final String  SAVEJIZHANG_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setjizhang";
	/**
	 * Unlike SAVEJIZHANG_URL, the deletion endpoint is not final.
	 */
	public  static String  JiZhang_Delete_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=deljizhang";
	
	// 提交上传工地图片
	public static final String uploadImage_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setgongdipic";
	/**
	 * Same address as uploadImage_URL, but reassignable, so the two can differ once changed at run
	 * time.
	 */
	public static String YUANCHENG_GONGDI_UPLOADIMGS_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setgongdipic";
	// 推荐应用
	public static  String  HTTP_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getrecommendapp";
	public static  final String BIDU_ARTLIST ="http://www.decohome.example/mobileapp/zxhelper.php?action=getread";
	
	public static final String CILENT_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getuserinfo";
	public static final String EDITE_USERNAME_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=setusernick";
	
	public static final String DOWNLOADYHJAPI_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=downloadyouhui";
	
	/**
	 * Same action as TUKU_URL, but final.
	 */
	public static final String MAP_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getimg";
	
	public static final String YIJIANFANKUI = "http://www.decohome.example/mobileapp/zxhelper.php?action=feedback";
	
	/**
	 * 首页精选问家分享
	 */
	public  static final String HOMECHOOSE_URL = "http://www.decohome.example/mobileapp/xnjz/index.php?controller=ask&action=getslide";
	
	
	public static final String YOUHUIJUAN_URL = "http://www.decohome.example/mobileapp/zxhelper.php?action=getyouhuiquan";
	
	/**
	 * QQ_URL and TO8TO_URL sit on a different script from the helper used by most entries and have
	 * their own action values.
	 */
	public static final String QQ_URL = "http://www.decohome.example/mobileapp/ask_model.php?action=verify_qq_ask";
	/**
	 * TO8TOLoginApi posts username and pwd to this endpoint.
	 */
	public static final String TO8TO_URL = "http://www.decohome.example/mobileapp/ask_model.php?action=verify_to8to_ask";
	
}
