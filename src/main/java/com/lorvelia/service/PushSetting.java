/*
 * Starts the push service and registers the device's push ids with the app's backend.
 * startpushservice and initWithApiKey both start push work with the "api_key" meta-data value, and
 * the second also caches ToolUtil's log text. inittoserver posts the user, app and channel ids
 * together with the app uid. The issending flag keeps one instance from sending a second
 * registration while the first is still outstanding.
 */
package com.lorvelia.service;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;
import com.lorvelia.util.ToolUtil;

import org.json.JSONObject;

public class PushSetting  {



	private Context activity ;
	/**
	 * True from the moment a registration is sent until either callback runs.
	 */
	private boolean issending;

	public PushSetting(Context activity) {
		
		this.activity = activity;
	
	}

	public void startpushservice() {
			activity.getResources();
	        activity.getPackageName();
	        PushSettings.enableDebugMode(activity, true);
	        // 此处Api Key
	        Log.i("osmd","start");
	         // The api key is read from the app's "api_key" meta-data through
	         // ToolUtil.getMetaValue.
	         PushManager.startWork(activity.getApplicationContext(),
                    0,
                      ToolUtil.getMetaValue(activity, "api_key")) ;
	}

	public void initWithApiKey(){
	    PushManager.startWork(activity.getApplicationContext(),
                 0,
                   ToolUtil.getMetaValue(activity, "api_key")) ;
	    // Caches the log text in ToolUtil's static field, then logs it again.
	    ToolUtil.logStringCache= ToolUtil.getLogText(activity.getApplicationContext());
	    Log.i("osmd","/////"+ToolUtil.getLogText(activity.getApplicationContext()));
	}
	/** 向服务器注册 */
	
	
public void inittoserver(final String user_id,final String app_id,final String chanel_id,final String to8to_user_id){
	// A call made while a request is pending is dropped, not queued.
	if(!issending){
	issending=true;
	To8toParameters parameters= new To8toParameters();
	parameters.addParam("url", "https://push.example/bpush/bpush.php?task=register&apikey="+Confing.BAIDUPUSH_APPKEY); //注册
	parameters.addParam("secretkey", Confing.BAIDUPUSH_SECRET);
	parameters.addParam("user_id", user_id);
	parameters.addParam("app_id", app_id);
	parameters.addParam("channel_id", chanel_id);
	parameters.addParam("to8to_user_id", To8toApplication.uid);
	// The to8to_user_id argument is added after the static uid only when it is non-null.
	if(to8to_user_id!=null){
	parameters.addParam("to8to_user_id", to8to_user_id);
	}
	Log.i("osme", "传过去的apikey:"+Confing.BAIDUPUSH_APPKEY+"user_id "+user_id+" app_id:"+app_id+"channel_id: "+chanel_id);
	parameters.addParam("requestype", "post");
	To8toRequestInterfaceImp toInterfaceImp= new To8toRequestInterfaceImp();
	toInterfaceImp.dorequest(parameters, new To8toResponseListener() {
		
		@Override
		public void onComplete(JSONObject json,String tag) {
			
	
			Log.i("osme",json.toString());
			 // The guard is cleared on both success and exception, so the next call can send
			 // again.
			 issending=false;
		}
		
		@Override
		public void onException(Exception e, String tag) {
		
			Log.i("osme",e.getMessage()+"   ---"+e);
			issending=false;
		}
	}, activity, "");
	}
}

}
