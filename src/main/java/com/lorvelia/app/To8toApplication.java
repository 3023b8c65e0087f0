/*
 * Holds state shared across the whole process: a static reference to itself, login setup at
 * startup, search-filter lists, user and session identifiers, and screen measurements. Many fields
 * are static, so setters such as setUid or setZoneList change one value for every caller. Others,
 * such as cityName, live on the instance that getInstance returns.
 */
package com.lorvelia.app;

import android.app.Application;
import android.content.Context;

import com.tencent.tauth.bean.UserInfo;
import com.lorvelia.bean.CilentUser;
import com.lorvelia.bean.Maps;
import com.lorvelia.bean.PriceKeyValue;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.util.LoginManager;
import com.lorvelia.wheredecoration.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * To8to Application
 */
public class To8toApplication extends Application{
	/**
	 * Set in onCreate, so getInstance returns null until onCreate has run.
	 */
	private static To8toApplication maxApplication;
	public Context context;
	
	/**
	 * A static default city, kept apart from the instance field cityName that setCityName changes.
	 */
	public static String wd_city = "深圳";//我的定位城市
	public String cityName = "深圳";
	public static boolean netIsok = true ;
	
	public int width;
	public int height;
	public int bottomBarHeight;

	public static int fwyznum = 1005210;
	
	public List<Xiaoguotu> xiaoguotus = new ArrayList<Xiaoguotu>();
	/**
	 * These lists are static, so their instance setters replace the shared list for every caller.
	 */
	public static List<SerchFilter> zoneList = new ArrayList<SerchFilter>();//区域
	public static List<SerchFilter> styleList = new ArrayList<SerchFilter>();//风格
	public static List<SerchFilter> jubuList = new ArrayList<SerchFilter>();//局部
	public List<SerchFilter> mainstyleList = new ArrayList<SerchFilter>();//风格列表
	public List<SerchFilter> cityList = new ArrayList<SerchFilter>();//城市
	public List<SerchFilter> pricesList = new ArrayList<SerchFilter>();//价格列表
	public List<SerchFilter> hometypeList = new ArrayList<SerchFilter>();//房屋类型
	public static List<SerchFilter> huxing = new ArrayList<SerchFilter>();
	public static  UserInfo userInfo ;

	
	public List<PriceKeyValue> getZxystypeList() {
		return zxystypeList;
	}


	public void setZxystypeList(List<PriceKeyValue> zxystypeList) {
		this.zxystypeList = zxystypeList;
	}

	public List<PriceKeyValue> zxystypeList = new ArrayList<PriceKeyValue>();//装修预算
	public List<SerchFilter> shenzhen_qy_list = new ArrayList<SerchFilter>();//深圳区域
	public ArrayList<Maps> mapsList;
	/**
	 * Only addLongpic_path appends to this list, and the getter returns the live list.
	 */
	public ArrayList<String> longpic_path = new ArrayList<String>();
	
	/**
	 * Empty until setUid runs. Although setUid is an instance method, it writes this static field.
	 */
	public static String uid="";//用户id
	public static String allsum = "";
	public static String nick = "";
	public static String baidu_userid = "";
	public static String baidu_appid = "";
	public static String baidu_channelid = "";
	public static String ask_id = "";//提问id
	public static String answer_id = "";//回答id

	/**
	 * An instance flag, unlike uid, which is static.
	 */
	public boolean isTo8ToLogin = false;
	public String gongdi_id = "";//工地id
	/** 自定义全局异常处理器 */
	public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
	    // When installed as a thread's uncaught-exception handler, it ends the whole process at
	    // once instead of letting default handling run.
	    public void uncaughtException(Thread thread, Throwable ex) {
    		android.os.Process.killProcess(android.os.Process.myPid());
	     }
	};
	public static CilentUser cilentuser;

	public static String headurl;

	@Override
	public void onCreate() {
		super.onCreate();

        this.context = getApplicationContext();
        
		
		// Set before LoginManager runs, so any code it calls can already reach this object through
		// getInstance.
		maxApplication = this;
		LoginManager loginmanager = new LoginManager(this);
		loginmanager.initlogin();
		
		//初始化全局变量（户型） 
		String[] huxinglist = this.getResources().getStringArray(R.array.filter_huxing);
		// Each entry of filter_huxing becomes a SerchFilter whose id is its array index, so the
		// third string gets id 2. Items are appended to the static huxing list, which starts
		// empty.
		int i = 0;
		for (String name : huxinglist) {
			SerchFilter serchfileter= new SerchFilter(i,name,"");
			huxing.add(serchfileter);
			i++;
		}
		
		
	}

	 public static UserInfo getUserInfo() {
		return userInfo;
	}


	public static void setUserInfo(UserInfo userInfo) {
		To8toApplication.userInfo = userInfo;
	}


	public static To8toApplication getInstance() {
		return maxApplication;
	}
	
	

	
	public int getWidth() {
		return width;
	}


	public void setWidth(int width) {
		this.width = width;
	}


	public int getHeight() {
		return height;
	}


	public void setHeight(int height) {
		this.height = height;
	}


	public ArrayList<Maps> getMapsList() {
		return mapsList;
	}


	public void setMapsList(ArrayList<Maps> mapsList) {
		this.mapsList = mapsList;
	}


	public String getCityName() {
		return cityName;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	 public int getBottomBarHeight() {
		return bottomBarHeight;
	}


	public void setBottomBarHeight(int bottomBarHeight) {
		this.bottomBarHeight = bottomBarHeight;
	}


	public String getGongdi_id() {
		return gongdi_id ;
	}

	public void setGongdi_id(String gongdi_id) {
		this.gongdi_id = gongdi_id;
	}


	public ArrayList<String> getLongpic_path() {
		return longpic_path;
	}


	public void addLongpic_path(String path) {
		longpic_path.add(path);
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		To8toApplication.uid = uid;
	}

	public boolean isTo8ToLogin() {
		return isTo8ToLogin;
	}

	public void setTo8ToLogin(boolean isTo8ToLogin) {
		this.isTo8ToLogin = isTo8ToLogin;
	}
	

	public List<SerchFilter> getZoneList() {
		return zoneList;
	}


	public void setZoneList(List<SerchFilter> zoneList) {
		To8toApplication.zoneList = zoneList;
	}


	public List<SerchFilter> getStyleList() {
		return styleList;
	}


	public void setStyleList(List<SerchFilter> styleList) {
		To8toApplication.styleList = styleList;
	}


	public List<SerchFilter> getJubuList() {
		return jubuList;
	}


	public void setJubuList(List<SerchFilter> jubuList) {
		To8toApplication.jubuList = jubuList;
	}


	public List<SerchFilter> getMainstyleList() {
		return mainstyleList;
	}


	public void setMainstyleList(List<SerchFilter> mainstyleList) {
		this.mainstyleList = mainstyleList;
	}


	public List<SerchFilter> getCityList() {
		return cityList;
	}


	public void setCityList(List<SerchFilter> cityList) {
		this.cityList = cityList;
	}


	public List<SerchFilter> getPricesList() {
		return pricesList;
	}


	public void setPricesList(List<SerchFilter> pricesList) {
		this.pricesList = pricesList;
	}


	public List<SerchFilter> getHometypeList() {
		return hometypeList;
	}


	public void setHometypeList(List<SerchFilter> hometypeList) {
		this.hometypeList = hometypeList;
	}

	public List<SerchFilter> getShenzhen_qy_list() {
		return shenzhen_qy_list;
	}

	public void setShenzhen_qy_list(List<SerchFilter> shenzhen_qy_list) {
		this.shenzhen_qy_list = shenzhen_qy_list;
	}

}
