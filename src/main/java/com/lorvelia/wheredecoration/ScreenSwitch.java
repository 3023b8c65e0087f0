package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面切换：带参数启动界面并加上切换动画
 */
public class ScreenSwitch {

	public static void switchActivity(Activity activity, Class<?> cls, Bundle bundle) {
		switchActivity(activity, cls, bundle, -1);
	}

	/** requestCode 不小于 0 时以 startActivityForResult 启动 */
	public static void switchActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void switchactivity(Activity activity, Class<?> cls, Bundle bundle) {
		switchActivity(activity, cls, bundle);
	}

	/** 在 finish() 之后调用，只加上返回动画 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
