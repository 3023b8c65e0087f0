/*
 * Collects int codes grouped by app section in three separate ranges: one starting at 8192, one at
 * 4096 and one at 4241. Each value must stay distinct from all the others so that a code stands
 * for exactly one feature.
 */
package com.lorvelia.interfaces;

public class InterfaceConst {
	
	
	/**首页选择**/
	public static final int homechoose=8192;
	/**日子日期**/
	public static final int rizi=8193;
	/**家装日记**/
	public static final int rizi_info=8194;
	/**日记主题**/
	public static final int diarytype=8195;
	/**日记添加**/
	public static final int addview=8196;
	/**优惠券下载**/
	public static final int downloadyhj= 8197;
	public static final int rizi_jh=8198;
	
	/*-------------装修经验-----------------------*/
	public static final int mapWaters=4096;
	public static final int type_congig=4097;
	public static final int exper=4098;
	public static final int experinfo=4099;
	
	
	
	
	/*--------------拓吧------------------------*/
	public static final int gongdi=4101;
	/**市区选择**/
	public static final int city=4102;
	/**免费**/
	public static final int free=4103;
	public static final int longlogin=4104;
	public static final int longapply=4105;
	/**
	 * apply takes 4100, which fills the gap in the 4096 run. That run continues to 4105 and then
	 * resumes from 4112 through 4121.
	 */
	public static final int apply=4100;
	public static final int longpic=4112;
	public static final int yusuan=4113;
	public static final int qq_login=4114;
	/**bidu_list**/
	public static final int bidu_list=4115;
	
	/**saveyusyuan**/
	public static final int saveyusyuan=4116;
	/**savejizhang**/
	public static final int savejizhang=4117;
	/**youhuijuan**/
	public static final int youhuijuan=4118;
	/**to8to 登录**/
	public static final int to8to_login=4119;
	
	
	public static final int yuyue=4120;
	/**发送短信**/
	public static final int sendmessage=4121;
	
	
	/*---------------我-------------------------*/
	/**意见反馈**/
	public static final int yijianfankui=4241;
	/**cilentuserinfor**/
	public static final int cilentuserinfor=4242;
	/**editeusername**/
	public static final int editeusername=4243;

}
