package com.lorvelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorvelia.api.ConfigApi;
import com.lorvelia.interfaces.InterfaceConst;

/**
 * 启动时的后台工作：加载筛选配置（ConfigApi），启动推送
 */
public class To8oService extends Service {

	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == InterfaceConst.type_congig) {
					stopSelf();
				}
			}
		};
		new Thread(new ConfigApi(handler)).start();
		new PushSetting(this).startpushservice();
	}
}
