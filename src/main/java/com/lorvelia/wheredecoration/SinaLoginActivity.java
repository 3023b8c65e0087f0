/*
 * Runs a Sina Weibo sign-in and then either links the Weibo account to the app's own account or
 * follows an official account. onCreate wipes the SDK's stored token and starts authorization. The
 * sinalauthlisener callback builds an access token and fetches the user's profile, then posts
 * message 1 or 2 to handler depending on the "guanzhu" extra. Message 1 asks the backend for a uid
 * through getTo8Touid, and message 2 runs guanzhuto8to. Every outcome ends the activity with
 * result code 2, and callers tell the cases apart by the extras on the returned Intent.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.util.Confing;
import com.lorvelia.util.LoginManager;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.FriendshipsAPI;
import weibo.sdk.android.api.UsersAPI;

public class SinaLoginActivity extends Activity {
   private TextView mMessageText;
   private TextView mBaseMessageText;
   private boolean isbindshare;
   private String nick;//昵称
   private String headurl;//头像
   private String userid;//id
    private Weibo weibo;
    private static final String SCOPE = 
        "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends"
        + ",set_user_face";
    private int mNeedInputParams = 1;
    private Dialog mProgressDialog;
    private Handler mHandler;
    /**
     * Copied from the "guanzhu" Intent extra (default false); it decides whether a successful
     * profile fetch leads to the follow request or to the backend login.
     */
    private boolean guanzhuto8to;
	private Oauth2AccessToken accessToken;//微博授权token

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqlogin);
		guanzhuto8to=getIntent().getBooleanExtra("guanzhu", false);
		// 清空token
		SharedPreferences p = getSharedPreferences(PREFERENCES_NAME, Activity.MODE_APPEND);
        SharedPreferences.Editor e = p.edit();//获得编辑器
        e.clear();
        e.commit();
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example");
		weibo.authorize(this, new sinalauthlisener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    class sinalauthlisener implements WeiboAuthListener {
        @Override
        public void onWeiboException(WeiboException e) {
        	Log.i("osme", e.getMessage()+"");
        	loginerror("");
        }
        @Override
        public void onError(WeiboDialogError e) {
        	Log.i("osme", e.getMessage()+"");
        	loginerror("");
        }

		@Override
		public void onComplete(Bundle values) {
			// 访问接口取昵称 头像必须要access_token
			String accessToken = values.getString("access_token");
			// Assigns the field, not the local declared just below; loginsuccrss later reads this
			// field to compute the token's end time.
			expires_in = values.getString("expires_in");//得到时间
			// The uid must be a decimal number, or parseLong throws inside this callback.
			long uid = Long.parseLong(values.getString("uid"));
			String expires_in = values.getString("expires_in");
			SinaLoginActivity.this.accessToken = new Oauth2AccessToken(accessToken, expires_in);
			UsersAPI usersapi = new UsersAPI(SinaLoginActivity.this.accessToken);
			usersapi.show(uid, new RequestListener() {
				
				@Override
				public void onIOException(IOException arg0) {
					loginerror("");
				}
				
				@Override
				public void onError(WeiboException arg0) {
					loginerror("");
				}
				
				@Override
				public void onComplete(String response) {
						try {
					JSONObject jb=new JSONObject(response);
							 nick=jb.getString("name");//昵称
							 headurl=jb.getString("avatar_large");//头像
							 userid=jb.getString("id");
							 if (guanzhuto8to) {
								// Sent through handler so the follow request or backend call runs
								// on the thread that owns the activity rather than the SDK's
								// callback thread.
								handler.sendEmptyMessage(2);
							}else {
								 handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loginerror("");
						}
				}
			});
		}

		@Override
		public void onCancel() {
			loginerror("");
		}
    }
     /**
      * Created with the activity, so the no-argument Handler is bound to that thread's looper;
      * message 1 runs the backend login and message 2 runs the follow request.
      */
     private Handler handler=new Handler(){
    	 @Override
    	 public void handleMessage(Message msg) {
			if (msg.what==1) {
				getTo8Touid();
			}
			if (msg.what==2) {
				guanzhuto8to();
			}
    	 }
     };
     /**
      * Stays true until the backend call answers; while it is true, pressing back ends the login
      * through loginerror.
      */
     private boolean isrequest=true;
     /**
      * Sends the Weibo id and nickname to the backend with action "verify_sina_ask". A reply of
      * {"status":"ok","data":{"uid":...}} leads to loginsuccrss(uid); a missing or different
      * status, a JSON error or an exception leads to loginerror.
      */
     public void getTo8Touid() {
 		To8toParameters parameters=new To8toParameters();
 		parameters.addParam("url", Confing.qq_login_to8to);
 		parameters.addParam("requestype", "get");
 		parameters.addParam("openid", userid);
 		parameters.addParam("action","verify_sina_ask");
 		parameters.addParam("username", nick);
 		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
 			
 			@Override
 			public void onException(Exception e, String arg1) {
 				Log.i("osme", e.getMessage()+"dsfsdfsf");
 				isrequest=false;
 				loginerror("登录失败");
 			}
 			
 			@Override
 			public void onComplete(JSONObject response, String arg1) {
 				isrequest=false;
 				Log.i("osme", response.toString()+"sdsdsdsdsdsdsdsd");
 				try {
 					if (!response.isNull("status")) {
 						if (response.getString("status").equals("ok")) {
 							JSONObject json=response.getJSONObject("data");
 							String uid=json.getString("uid");//已注册
 							loginsuccrss(uid);
 						}else {
 							loginerror("登录失败");
 						}
 					}else {
 						loginerror("登录失败");
 					}
 				} catch (JSONException e) {
 					loginerror("登录失败");
 				}
 			}
 		}, this, "");
     }
     /**
      * Ends with result 2 and no data Intent, which is how callers tell a failure from a success
      * carrying "uid" or "ok"; the info text is not used.
      */
     public void loginerror(String info) {
    	 this.setResult(2);
    	 this.finish();
     }
     
     private String expires_in;
     public void loginsuccrss(String uid) {
    	 LoginManager loginmanager=new LoginManager(this);
    	 // expires_in is in seconds and becomes an absolute end time in milliseconds: with
    	 // expires_in "86400", endtime is now plus 86,400,000.
    	 long endtime=System.currentTimeMillis()+Long.parseLong(expires_in)*1000;
    	 // Stored as token&userid&endtime in a single string, so none of the three parts may
    	 // contain '&'.
    	 String accesstoken=weibo.accessToken.getToken()+"&"+userid+"&"+endtime;//Expires_in有效期
    	 loginmanager.snsBindSina(accesstoken);
    	 Intent intent=new Intent();
    	 intent.putExtra("uid", uid);
    	 intent.putExtra("username",nick );
    	 intent.putExtra("headurl", headurl);
    	 setResult(2, intent);
    	 finish();
     }
     
     @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the back key is pressed while the backend call is still pending, the activity
        // finishes with a failure result instead of taking the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&isrequest) {
        	loginerror("");
        	return false;
        }else {
        	return super.dispatchKeyEvent(event);
        }
    }
     @Override
     public void onBackPressed() {
    	super.onBackPressed();
     }
	
	/**
	 * Result of the follow request: result code 2 with an "ok" boolean, true only when the request
	 * completes.
	 */
	RequestListener guanzhulistener = new RequestListener() {

	    @Override
	    public void onIOException(final IOException e) {
	        Intent intent=new Intent();
	        intent.putExtra("ok", false);
	        setResult(2, intent);
	        finish();
	    }

	    @Override
	    public void onError(final WeiboException e) {
	    	   Intent intent=new Intent();
	           intent.putExtra("ok", false);
	           setResult(2, intent);
	           finish();
	    }

		@Override
		public void onComplete(String arg0) {
			Intent intent=new Intent();
	           intent.putExtra("ok", true);
	           setResult(2, intent);
	           finish();
		}
	};
	
	/**关注官方微博*/
	private void guanzhuto8to() {
		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
		friendshipsAPI.create(1896638514L, "示例官方账号", guanzhulistener);
	}
}
