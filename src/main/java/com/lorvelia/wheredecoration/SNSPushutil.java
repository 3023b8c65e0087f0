package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorvelia.util.Confing;
import com.lorvelia.util.MyToast;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.StatusesAPI;

/**
 * 用保存的QQ/新浪凭证(LoginManager.getSnsQQinfo/getSnsSinainfo)分享到QQ空间和新浪微博，
 * 结果用MyToast提示。
 */
public class SNSPushutil {
	private Context context;

	// 回调可能不在主线程，提示放到主线程做
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new MyToast(context, "分享成功");
			} else {
				new MyToast(context, "分享失败");
			}
		}
	};

	/** 剩余秒数：expires_in 是到期的绝对时间(毫秒) */
	private String lefttime(Map<String, String> maps) {
		return String.valueOf((Long.parseLong(maps.get("expires_in")) - System
				.currentTimeMillis()) / 1000L);
	}

	/** 分享到QQ空间 */
	public void sendqqshar(Activity activity, String title, String url,
			String imgurl, String summary, Map<String, String> maps) {
		context = activity.getApplicationContext();
		Tencent mTencent = Tencent.createInstance(Confing.QQ_APPID, context);
		mTencent.setAccessToken(maps.get("AccressToken"), lefttime(maps));
		mTencent.setOpenId(maps.get("OPenid"));
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("summary", summary);
		bundle.putString("images", imgurl);
		bundle.putString("site", "示例家居网");
		bundle.putString("fromurl", "http://www.decor-site.example/apps/");
		mTencent.requestAsync("share/add_share", bundle, "POST",
				new sendsharelistener(), null);
	}

	/** 发新浪微博：本地图片存在就带图发，否则只发文字 */
	public void sendsina(Activity activity, String imgpath, String text,
			Map<String, String> maps) {
		context = activity.getApplicationContext();
		Oauth2AccessToken accesstoken = new Oauth2AccessToken(
				maps.get("AccressToken"), lefttime(maps));
		StatusesAPI wbapi = new StatusesAPI(accesstoken);
		if (imgpath != null && new File(imgpath).exists()) {
			wbapi.upload(text, imgpath, "0.0", "0.0", sinalistener);
		} else {
			wbapi.update(text, "0.0", "0.0", sinalistener);
		}
	}

	RequestListener sinalistener = new RequestListener() {

		@Override
		public void onIOException(IOException e) {
			Log.i("osme", "sina:" + e.getMessage());
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onError(WeiboException e) {
			Log.i("osme", "sina:" + e.getMessage());
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(String response) {
			Log.i("osme", "sina:" + response);
			handler.sendEmptyMessage(1);
		}
	};

	class sendsharelistener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object arg1) {
			Log.i("osme", response.toString());
			// ret 为0才是分享成功
			if (response.optInt("ret", -1) == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onIOException(IOException arg0, Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onJSONException(JSONException arg0, Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0,
				Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
			handler.sendEmptyMessage(2);
		}
	}
}
