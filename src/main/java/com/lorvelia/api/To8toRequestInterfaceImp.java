package com.lorvelia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvelia.interfaces.To8toRequestInterface;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 在后台线程发送请求，把响应解析为 JSONObject，在主线程回调；
 * 第 4 个参数作为标记原样交回给回调。
 */
public class To8toRequestInterfaceImp implements To8toRequestInterface {

	@Override
	public void dorequest(final To8toParameters to8toParameters,
			final To8toResponseListener to8toResponseListener, Context context, final String requesttype) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				Exception error = null;
				try {
					json = new JSONObject(WebUtils.request(to8toParameters).trim());
				} catch (Exception e) {
					error = e.getMessage() == null ? new IOException(e.toString(), e) : e;
				}
				final JSONObject result = json;
				final Exception exception = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (exception == null) {
							to8toResponseListener.onComplete(result, requesttype);
						} else {
							to8toResponseListener.onException(exception, requesttype);
						}
					}
				});
			}
		}.start();
	}
}
