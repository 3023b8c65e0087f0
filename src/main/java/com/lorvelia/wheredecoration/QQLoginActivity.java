package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.util.Confing;
import com.lorvelia.util.LoginManager;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录：QQ授权 → 取QQ昵称头像 → 用openid换网站uid。
 * 成功 setResult(2, data{uid, username, headurl})，失败 setResult(2) 不带数据。
 */
public class QQLoginActivity extends Activity {
	private String nick;//昵称
	private String headurl;//头像
	private String openid;//QQ的openid
	private String accesstoken;//QQ授权token
	private long expires_in;//有效期(秒)
	private Tencent mTencent;
	// add_share 是分享到QQ空间要用的
	private static final String SCOPE = "get_user_info,get_simple_userinfo,add_share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqlogin);
		mTencent = Tencent.createInstance(Confing.QQ_APPID, this);
		mTencent.login(this, SCOPE, new qqloginlistener());
	}

	class qqloginlistener implements IUiListener {
		@Override
		public void onComplete(JSONObject values) {
			try {
				openid = values.getString("openid");
				accesstoken = values.getString("access_token");
				expires_in = values.getLong("expires_in");//得到时间
			} catch (JSONException e) {
				loginerror("");
				return;
			}
			// 访问接口取昵称 头像
			mTencent.requestAsync("user/get_user_info", null, "GET",
					new userinfolistener(), null);
		}

		@Override
		public void onError(UiError e) {
			Log.i("osme", e.errorMessage + "");
			loginerror("");
		}

		@Override
		public void onCancel() {
			loginerror("");
		}
	}

	class userinfolistener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object state) {
			try {
				if (response.getInt("ret") == 0) {
					nick = response.getString("nickname");//昵称
					headurl = response.getString("figureurl_qq_2");//头像 100x100
					handler.sendEmptyMessage(1);
				} else {
					loginerror("");
				}
			} catch (JSONException e) {
				loginerror("");
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			loginerror("");
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			loginerror("");
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			loginerror("");
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			loginerror("");
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			loginerror("");
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			loginerror("");
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			loginerror("");
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			loginerror("");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getTo8Touid();
			}
		}
	};
	private boolean isrequest = true;

	public void getTo8Touid() {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.qq_login_to8to);
		parameters.addParam("requestype", "get");
		parameters.addParam("openid", openid);
		parameters.addParam("username", nick);
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String arg1) {
				Log.i("osme", e.getMessage() + "");
				isrequest = false;
				loginerror("登录失败");
			}

			@Override
			public void onComplete(JSONObject response, String arg1) {
				isrequest = false;
				try {
					if (!response.isNull("status")) {
						if (response.getString("status").equals("ok")) {
							JSONObject json = response.getJSONObject("data");
							String uid = json.getString("uid");//已注册
							loginsuccrss(uid);
						} else {
							loginerror("登录失败");
						}
					} else {
						loginerror("登录失败");
					}
				} catch (JSONException e) {
					loginerror("登录失败");
				}
			}
		}, this, "");
	}

	public void loginerror(String info) {
		this.setResult(2);
		this.finish();
	}

	public void loginsuccrss(String uid) {
		LoginManager loginmanager = new LoginManager(this);
		long endtime = System.currentTimeMillis() + expires_in * 1000;
		String token = accesstoken + "&" + openid + "&" + endtime;//Expires_in有效期
		loginmanager.snsBindQQ(token);
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.putExtra("username", nick);
		intent.putExtra("headurl", headurl);
		setResult(2, intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isrequest) {
			loginerror("");
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
