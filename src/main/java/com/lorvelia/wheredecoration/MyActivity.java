package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.MyToast;

/**
 * 首页：各功能入口；推送带 clicktype 打开时显示未读角标并振动，两秒内按两次返回键退出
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
			home_red_dots.setVisibility(View.VISIBLE);
			home_red_dots.setText(To8toApplication.allsum);
			long[] pattern = {100, 400, 100, 400};
			vibrator.vibrate(pattern, -1);
		}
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
