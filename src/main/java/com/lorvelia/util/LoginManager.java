/*
 * Keeps social-login credentials and the app's own saved login in one private SharedPreferences
 * file, using a single Editor created in the constructor for every write. Each credential is
 * stored as one "&"-joined string, written by the bind or save methods and split apart again by
 * the matching read methods. initlogin restores the saved uid and head image URL into static
 * fields of To8toApplication.
 */
package com.lorvelia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvelia.app.To8toApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
	private SharedPreferences mPreferences;
	/**
	 * Created once and reused; every write method calls commit right away, so each change is
	 * written before the method returns.
	 */
	private SharedPreferences.Editor mEditor;
	private Context context;
	public LoginManager(Context context) {
		this.context=context;
		mPreferences = context
				.getSharedPreferences("to8to_zxgj_sns", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
	// QQ save info
	/**
	 * QQ登录保存凭证
	 * @param sns
	 */
	    public void snsBindQQ(String sns) {
		     // The caller must pass "token&openid&expiry", with the expiry as absolute epoch
		     // milliseconds, because getSnsQQinfo splits the string on "&" in that order.
		     mEditor.putString("snsbindqq", sns);
		     mEditor.commit();
	    }
	 
	    public void snsDeBindQQ() {
		     mEditor.remove("snsbindqq");
		     mEditor.commit();
	    }

	    //QQ  info
	    /**
	     * 获取QQ的凭证信息。
	     * @return 没有或已过期时返回NULL
	     */
	    public Map<String, String> getSnsQQinfo(){
	    	// Returns null when nothing is stored or the expiry has passed; e.g. "t&o&1000" read
	    	// at time 2000 gives null.
	    	Map<String, String> map=new HashMap<String, String>();
	    	String sns = mPreferences.getString("snsbindqq", "");
	    	if("".equals(sns)){
	    		map=null;
	    	}else{
	    		// Fewer than three parts, or a non-numeric expiry, throws an unchecked exception
	    		// from this method.
	    		String[] split = sns.split("&");
	    		long currentTimeMillis = System.currentTimeMillis();
	    		long exprise=Long.parseLong(split[2]);
	    		if(exprise<currentTimeMillis){
	    			map=null;
	    		}else{
	    			map.put("AccressToken", split[0]);
	    			map.put("OPenid", split[1]);
	    			map.put("expires_in", String.valueOf(exprise));
	    		}
	    		
	    	}
	    	return map;
	    }
	    
		// Sina save info
		/**
		 * 新浪登录保存凭证
		 * @param sns
		 */
	    public void snsBindSina(String sns) {
		     mEditor.putString("snsbindsina", sns);
		     mEditor.commit();
	    }
	 
	    public void snsDeBindSina() {
		     mEditor.remove("snsbindsina");
		     mEditor.commit();
	    }
	  
	    //Sina  info
	    /**
	     * 获取新浪的凭证信息。
	     * @return 没有或已过期时返回NULL
	     */
	    public Map<String, String> getSnsSinainfo(){
	    	// Same format and expiry rule as getSnsQQinfo, under the "snsbindsina" key.
	    	Map<String, String> map=new HashMap<String, String>();
	    	String sns = mPreferences.getString("snsbindsina", "");
	    	if("".equals(sns)){
	    		map=null;
	    	}else{
	    		String[] split = sns.split("&");
	    		long currentTimeMillis = System.currentTimeMillis();
	    		long exprise=Long.parseLong(split[2]);
	    		if(exprise<currentTimeMillis){
	    			map=null;
	    		}else{
	    			map.put("AccressToken", split[0]);
	    			map.put("OPenid", split[1]);
	    			map.put("expires_in", String.valueOf(exprise));
	    		}
	    		
	    	}
	    	return map;
	    }
	
	 /**
	  * Expected format is "username&url&uid", the order initlogin reads it back in.
	  */
	 public void saveLogin(String sns) {
	     mEditor.putString("login", sns);
	     Log.i("osme", "saveLogin:"+sns);
	     mEditor.commit();
	}
	 public void removeLogin() {
	     mEditor.remove("login");
	     mEditor.commit();
	}
	public void initlogin(){
		
		// The username part is split out but not used; only the URL and uid are restored.
		String login = mPreferences.getString("login", "");
		if(!"".equals(login)){
			String[] split = login.split("&");
			String username=split[0];
			String url=split[1];
			String uid = split[2];
			To8toApplication.uid=uid;
			To8toApplication.headurl=url;
			Log.i("osme", "initlogin:"+uid);
			// Logs an analytics event each time a saved login is restored.
			MobclickAgent.onEvent(context, "loginbysave");
		}
	}

}
