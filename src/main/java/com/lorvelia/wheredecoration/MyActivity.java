package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;
import com.lorvelia.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：各功能入口；推送带 clicktype 打开时向服务器取未读数显示角标，并振动，两秒内按两次返回键退出
 */
public class MyActivity extends Activity implements View.OnClickListener {
	private TextView home_red_dots;
	private Vibrator vibrator;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		home_red_dots = (TextView) findViewById(R.id.home_red_dots);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		findViewById(R.id.home_tuku).setOnClickListener(this);
		findViewById(R.id.home_pictrues).setOnClickListener(this);
		findViewById(R.id.home_zxservice).setOnClickListener(this);
		findViewById(R.id.home_wenda).setOnClickListener(this);
		findViewById(R.id.home_personal).setOnClickListener(this);
		if (getIntent().getStringExtra("clicktype") != null) {
			loadinfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tuku:
			ScreenSwitch.switchActivity(this, TukuActivity.class, null);
			break;
		case R.id.home_pictrues:
			ScreenSwitch.switchActivity(this, PictruesActivity2.class, null);
			break;
		case R.id.home_zxservice:
			ScreenSwitch.switchActivity(this, ZX_ServiewActivity.class, null);
			break;
		case R.id.home_wenda:
			ScreenSwitch.switchActivity(this, AskQuestions_Answers_Activity.class, null);
			break;
		case R.id.home_personal:
			ScreenSwitch.switchActivity(this, Personal_Center_Activity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("clicktype") != null) {
			loadinfo();
			long[] pattern = {100, 400, 100, 400};
			vibrator.vibrate(pattern, -1);
		}
	}

	/** Shows the signed-in user's unread count from the server on the badge, unless it is "0". */
	private void loadinfo() {
		if (To8toApplication.uid.equals("")) {
			home_red_dots.setVisibility(View.GONE);
			return;
		}
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getUserInfo);
		parameters.addParam("uid", To8toApplication.uid);
		parameters.addParam("requestype", "get");
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				try {
					To8toApplication.allsum = json.getJSONObject("content").getString("allsum");
					home_red_dots.setText(To8toApplication.allsum);
					home_red_dots.setVisibility(To8toApplication.allsum.equals("0") ? View.GONE : View.VISIBLE);
				} catch (JSONException e) {
				}
			}
		}, this, "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				new MyToast(this, "再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
