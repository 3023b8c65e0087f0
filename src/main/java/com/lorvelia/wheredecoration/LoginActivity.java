/*
 * Signs a user in with account and password, or through separate QQ and Sina login screens. On
 * success it stores the uid and head photo URL (plus nick for password logins) in static fields of
 * To8toApplication, saves them with LoginManager, returns result code 2 and closes. A password
 * login is two chained requests: auth posts the credentials and, when accepted, authHeader fetches
 * the profile for the returned uid, with one loading dialog covering both. When the intent carries
 * "fromlogin" true, a successful login also starts the push service.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.service.PushSetting;
import com.lorvelia.util.Confing;
import com.lorvelia.util.LoginManager;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private Button login_qq_btn;
	private Button login_cancel_btn;
	private EditText login_username;
	private EditText login_password; 
	private Button login_btn;
	public String username;
	public String password;
	private Button login_xl_btn;
	public Tencent mTencent;
	public InputMethodManager imm;
	private Dialog progressbar;
	/**
	 * Request codes that let onActivityResult tell the QQ result from the Sina result, so the two
	 * values must differ.
	 */
	public  int  qq_requestcode=1;
	public  int  sina_requestcode=2;
	/**
	 * Set from the "fromlogin" intent extra in init, with false when absent, and read after a
	 * successful login to decide whether inibaidupush runs.
	 */
	private Boolean fromlogin;
	public Boolean issending=false;
	public Boolean mustgetuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Context  context=getApplicationContext();
		String appId=Confing.QQ_APPID;
		mTencent=Tencent.createInstance(appId, context);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Built once here and reused by every auth attempt; auth and authHeader show and dismiss
		// it.
		progressbar=new ToolUtil().createDialog(this, null);
		// find must run before init, because init registers click listeners on the buttons that
		// find looks up.
		find();
		init();
	}
	
	
	private void find(){
		login_qq_btn=(Button) findViewById(R.id.login_qq_btn);
		login_cancel_btn=(Button) findViewById(R.id.login_cancel_btn);
		login_username=(EditText) findViewById(R.id.login_username);
		login_password=(EditText) findViewById(R.id.login_password);
		login_btn=(Button) findViewById(R.id.login_btn);
		login_xl_btn=(Button) findViewById(R.id.login_xl_btn);
		login_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's send action on the password field submits just like the login
				// button; returning false leaves the keyboard's default handling in place.
				if(actionId==EditorInfo.IME_ACTION_SEND){
					auth();
				}

				return false;
			}
		});
		
	
	}
	
	private void init(){
		login_cancel_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_qq_btn.setOnClickListener(this);
		login_xl_btn.setOnClickListener(this);
		fromlogin=getIntent().getBooleanExtra("fromlogin", false);
	}
	
	 @Override
         public boolean onTouchEvent(MotionEvent event) {
                 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                 // A touch on the screen outside any view that consumes it hides the keyboard; the
                 // return value is whether the keyboard was actually hidden.
                 return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
         }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_cancel_btn:
			finish();
			ScreenSwitch.finish(this);
			break;
		case R.id.login_btn:
			auth();
			break;
		case R.id.login_qq_btn:
			// Both third-party screens are started for a result; their answer arrives in
			// onActivityResult under the matching request code.
			Intent  intent=new Intent(this,QQLoginActivity.class);
			startActivityForResult(intent, qq_requestcode);
			break;
		case R.id.login_xl_btn:
			Intent  mintent=new Intent();
			mintent.setClass(this, SinaLoginActivity.class);
			startActivityForResult(mintent, sina_requestcode);
			break;
		
		}
		
	}
	
	
	/**
	 * Returns the prompt for the first empty field, checking the account before the password, or
	 * "" when both are filled. For example, with both empty only the account prompt comes back.
	 */
	private String patternApply() {
		if (username.length() == 0) {

			return "请输入您的账号";
		} else if (password.length() == 0) {
			return "请输入您的密码";
			} else {
			return "";
		}
		

	}
	
	
	private void auth(){
		username=login_username.getText().toString();
		password=login_password.getText().toString();
		// A non-empty prompt means a field is blank; it is shown as a toast and no request is
		// sent.
		if(patternApply().length()>0){
			new MyToast(this, patternApply());
		}else{
			// The dialog is dismissed on a network exception or on a rejected or unreadable login.
			// After an accepted login it stays up until authHeader has its answer.
			progressbar.show();
			To8toParameters  params=new To8toParameters();
			params.addParam("url", Confing.Login);
			params.addParam("requestype", "post");
			params.addParam("username", username);
			params.addParam("pwd", password);
			new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
				
				@Override
				public void onException(Exception e, String tag) {
					progressbar.dismiss();
					new MyToast(LoginActivity.this, "登录失败，账号密码有误");
				}
				
				@Override
				public void onComplete(JSONObject content, String tag) {
					try {
						// "tips" equal to "1" marks an accepted login. The uid is stored globally
						// before authHeader runs, so authHeader's failure paths can clear it
						// again.
						if(content.getString("tips").equals("1")){
							try {
								final String uid= content.getString("uid");
								To8toApplication.uid=uid;
								authHeader(To8toApplication.uid);
							} catch (JSONException e) {
								progressbar.dismiss();
								new MyToast(LoginActivity.this, "登录失败，账号密码有误");
								e.printStackTrace();
							}
							
						}else{
							progressbar.dismiss();
							// A rejected login clears only the password field and keeps the typed
							// account.
							login_password.setText("");
							new MyToast(LoginActivity.this, "账号密码有误");
						}
						
					} catch (JSONException e) {
						progressbar.dismiss();
						new MyToast(LoginActivity.this, "登录失败，账号密码有误");
						e.printStackTrace();
					}
				}
			}, this, "2");
			
		}
		
	}
	
	
	/**
	 * Fetches the profile for uid and stores head photo, nick and allsum globally. It returns
	 * result 2 with "isok", "uid" and "headurl", registers push with the server, saves the login
	 * and closes the screen. If the profile can't be had, the uid is cleared again, the dialog closed
	 * and the failure shown, and the screen stays for another try.
	 */
	private void  authHeader(String uid){
		To8toParameters  params=new To8toParameters();
		params.addParam("url", Confing.getUserInfo);
		params.addParam("requestype", "get");
		params.addParam("uid", uid);
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				To8toApplication.uid="";
				progressbar.dismiss();
				new MyToast(LoginActivity.this, "登录失败，账号密码有误");
			}
			
			@Override
			public void onComplete(JSONObject content, String tag) {
				try {
					// "status" equal to "1" marks a usable profile; head photo, nick and allsum
					// are all read from its "content" object.
					if(content.getString("status").equals("1")){
						try {
							String headphoto = content.getJSONObject("content").getString("headphoto");
							Log.i("osmd", "headphoto "+headphoto);
							Intent data=new Intent();
							data.putExtra("isok", true);
							To8toApplication.headurl=headphoto;
							To8toApplication.nick=content.getJSONObject("content").getString("nick");
							To8toApplication.allsum=content.getJSONObject("content").getString("allsum");
							data.putExtra("uid", To8toApplication.uid);
							data.putExtra("headurl", To8toApplication.headurl);
							setResult(2, data);
							// Registers the push ids held in To8toApplication together with the
							// new uid.
							new PushSetting(LoginActivity.this).inittoserver(To8toApplication.baidu_userid, To8toApplication.baidu_appid, To8toApplication.baidu_channelid, To8toApplication.uid);
							progressbar.dismiss();
							// Saved as one string joined by "&" in the order nick, head URL, uid,
							// for example "Ann&a.jpg&42".
							new LoginManager(LoginActivity.this).saveLogin(To8toApplication.nick+"&"+To8toApplication.headurl+"&"+To8toApplication.uid);
							// Starts the push service only when the caller passed "fromlogin"
							// true.
							if(fromlogin){
								inibaidupush();
							}
							finish();
						} catch (JSONException e) {
							Log.i("osmd", e.getMessage());
							e.printStackTrace();
							To8toApplication.uid="";
							progressbar.dismiss();
							new MyToast(LoginActivity.this, "登录失败，账号密码有误");
						}
					}else{
						To8toApplication.uid="";
						progressbar.dismiss();
						new MyToast(LoginActivity.this, "登录失败，账号密码有误");
					}
				} catch (JSONException e) {
					To8toApplication.uid="";
					progressbar.dismiss();
					new MyToast(LoginActivity.this, "登录失败，账号密码有误");
					e.printStackTrace();
				}
			}
		}, this, "2");
	}
	
	
	public  void  inibaidupush(){
		Log.i("osmd", "inibaidupush");
		PushSetting  setting=new PushSetting(this);
		setting.startpushservice();
	}
	
	 @Override
         protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The Sina and QQ branches do the same work. The saved string uses the returned
		 // "username" extra in place of a nick. When data is null only result code 2 is set and
		 // the screen stays open, and any other result code leaves everything unchanged.
		 if(requestCode==sina_requestcode&&resultCode==2){
				if(data!=null){
					To8toApplication.uid=data.getStringExtra("uid");
					To8toApplication.headurl = data.getStringExtra("headurl");
					new LoginManager(this).saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
					setResult(2, data);
		    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		    		if(fromlogin){
		    			inibaidupush();
		    		}
					finish();
				}else{
					setResult(2);
				}
			}
		 if(requestCode==qq_requestcode&&resultCode==2 ){
			 if(data!=null){
					To8toApplication.uid=data.getStringExtra("uid");
					To8toApplication.headurl = data.getStringExtra("headurl");
					new LoginManager(this).saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
					setResult(2, data);
		    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		    		if(fromlogin){
		    			inibaidupush();
		    		}
					finish();
			 }else{
				 setResult(2);
			 }
		 	}
		 
	 }
}
