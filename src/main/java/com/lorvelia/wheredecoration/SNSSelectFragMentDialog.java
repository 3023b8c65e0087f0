/*
 * Shows a four-entry grid dialog that sends one share to a chosen target. The share is made of
 * text, title, local image path, cover image URL and link. Two positions go through sendQQAndSina:
 * it posts through SNSPushutil when LoginManager has stored sign-in info, or else starts a sign-in
 * activity whose result onActivityResult turns into the same post before a delayed dismiss. The
 * other two build a WXMediaMessage through the api that onCreateView registers. The fromtukupic
 * and fromshareapplication flags pick the wording and media, and Sendcallback fires after WeChat
 * sends and again on dismiss and destroy.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lorvelia.adapter.SNSAdapter;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.SNS;
import com.lorvelia.util.Confing;
import com.lorvelia.util.LoginManager;
import com.lorvelia.util.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SNSSelectFragMentDialog extends DialogFragment {

	private GridView gridview;
	/**
	 * sendQQbyCilent appends shareurl to this field itself, so any later send reads the longer
	 * text.
	 */
	private String text;

	private IWXAPI api;
	private Sendcallback sendcallback;
	private String imgurl;// 显示的图片
	private String shareurl;// 做分享数据的
	/**
	 * Local file path of the picture. When it is null, the WeChat friend and timeline branches
	 * send text only.
	 */
	private String navimgpath = null;

	private String mtitle;
	private boolean fromtukupic;
	private boolean fromshareapplication;
	/**
	 * Copy of the constructor text that sendQQbyCilent leaves unchanged; the qq and sina wording
	 * is built from it.
	 */
	private String content;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to decide
	 * which post to make after sign-in.
	 */
	private int request_qq = 52;
	private int request_sina = 53;
	int i = 0;


	// 系统重建对话框时使用，分享内容从参数中取回
	public SNSSelectFragMentDialog() {
	}

	// 构造函数--参数为分享的文案内容
	public SNSSelectFragMentDialog(String text, String title,
                                   String navimgpath, String imgurl, String shareurl) {
		this.text = text;
		content = text;
		this.navimgpath = navimgpath;// 分享的图片 只是本地路径
		this.imgurl = imgurl;// 封面用的图片
		this.shareurl = shareurl;// 分享链接
		mtitle = title;// 标题
		Bundle args = new Bundle();
		// The array order is text, title, navimgpath, imgurl, shareurl, and onCreate reads it back
		// by these same indexes.
		args.putStringArray("share", new String[] { text, title, navimgpath, imgurl, shareurl });
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// text stays null after the no-argument constructor, so the fields are refilled from the
		// "share" array. After the five-argument constructor the array holds the same values
		// anyway.
		if (text == null && getArguments() != null) {
			String[] share = getArguments().getStringArray("share");
			text = share[0];
			content = share[0];
			mtitle = share[1];
			navimgpath = share[2];
			imgurl = share[3];
			shareurl = share[4];
			// fromtukupic lives in its own key, written by setFromtukupic, and is not part of the
			// "share" array.
			fromtukupic = getArguments().getBoolean("fromtukupic");
		}
	}

	/**
	 * Hook run after a WeChat send and on every dismiss and destroy, so a single share can reach
	 * it more than once.
	 */
	interface Sendcallback {
		public abstract void callback();
	}

	public Sendcallback getSendcallback() {
		return sendcallback;
	}

	public void setSendcallback(Sendcallback sendcallback) {
		this.sendcallback = sendcallback;
	}

	public boolean isFromtukupic() {
		return fromtukupic;
	}

	public void setFromtukupic(boolean fromtukupic) {
		this.fromtukupic = fromtukupic;
		// Needs the arguments Bundle to exist, as the five-argument constructor sets it, so the
		// flag survives re-creation.
		getArguments().putBoolean("fromtukupic", fromtukupic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// api must be registered before sendToWx or sendToWxNoimg run; this repeats every time the
		// view is created.
		regToWx();

		// The content view comes from onCreateDialog, so the default null view is returned here.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void regToWx() {

		String wx_app_id = "YOUR_WX_APP_ID";
		// The third argument true asks the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(getActivity(), wx_app_id, true);
		api.registerApp(wx_app_id);
	}

	public void sendToWx(int flag) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height: a 2000x1500 file becomes a 1000x750 bitmap.
		options.inSampleSize = 2;
		// decodeFile yields null for a missing or undecodable file, and the check below catches
		// it.
		Bitmap bmp = BitmapFactory.decodeFile(navimgpath, options);// 朋友圈的图
		WXImageObject imgObj = new WXImageObject(bmp);
		WXWebpageObject webpageObject = new WXWebpageObject(shareurl);

		WXMediaMessage msg = new WXMediaMessage();
		// A picture share sends the bitmap itself; any other share sends a web page pointing at
		// shareurl.
		if (fromtukupic) {

			msg.mediaObject = imgObj;

		} else {

			msg.mediaObject = webpageObject;

		}

		msg.title = mtitle;
		msg.description = text;
		// Position 3 passes 1, and in that case the text becomes the title and the title the
		// description.
		if (flag == 1) {
			msg.title = text;
			msg.description = mtitle;
		}
		// With no bitmap the method shows a toast and returns without sending; the caller still
		// runs the callback and dismisses.
		if (bmp == null) {
			new MyToast(getActivity(), "图片加载未完成，请稍后再试");
			return;
		}

		// 设置缩略图
		Bitmap thumbBmp = createBitmapThumbnail(bmp);
		// Passing true recycles the 99x99 thumbnail once it is compressed; bmp itself is left
		// alone.
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type plus the current millis, e.g. "img" at 12345 ms gives
		// "img12345".
		req.transaction = buildTransaction("img");
		req.message = msg;
		// The scene is the caller's flag: 0 from the friend branch, 1 from position 3.
		req.scene = flag;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Reads no file and no bitmap, so it works when no image exists. Only text, title and
	 * description are sent.
	 */
	public void sendToWxNoimg(int flag) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象，再换成文本对象(没有显示缩略图的时候)
		WXWebpageObject webpageObject = new WXWebpageObject(shareurl);
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		// The web page object is overwritten, so the message carries the text object rather than
		// the link.
		msg.mediaObject = textObj;
		msg.description = text;
		msg.title = mtitle;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = flag;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	// 微信分享时候用到的（微信用的是二进制数组做的分享图片数据）
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// When needRecycle is true, the caller must not use bmp after this call.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTransaction(final String type) {
		// A null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 作检查用
	public boolean QzongInstalled() {
		PackageManager pm = null;
		PackageInfo packageInfo = null;

		pm = getActivity().getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// mapped to false.
			packageInfo = pm.getPackageInfo("com.qzone", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo == null ? false : true;
	}

	// 找出QQ空间进行分享
	public void sendQQbyCilent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Without an image path no stream is attached and no MIME type is set on the intent.
		if (navimgpath != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(navimgpath)));
			shareIntent.setType("image/*");
		}
		if (shareurl != null) {
			// Writes into the field, so a second call appends the link a second time.
			text = text + shareurl;
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		// The explicit component makes startActivity throw when that activity is absent; the catch
		// below swallows it.
		shareIntent.setClassName("com.qzone",
				"com.qzone.ui.operation.QZonePublishMoodActivity");

		try {
			startActivity(shareIntent);
		} catch (Exception e) {
			// QQ空间未安装时忽略
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity(), R.style.snsselectdialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.biz_sns_select_layout, null);
		gridview = (GridView) view.findViewById(R.id.select_grid);
		// List order sets each item's position, which the click handler compares with Confing
		// constants and with 3.
		List<SNS> snss = new ArrayList<>();
		SNS s1 = new SNS("qq空间", R.drawable.sns_qzone_icon);
		SNS s2 = new SNS("新浪微博", R.drawable.sns_sina_icon);
		SNS s3 = new SNS("微信好友", R.drawable.sns_weixin_icon);
		SNS s4 = new SNS("朋友圈",R.drawable.sns_weixin_timeline_icon);


		snss.add(s1);
		snss.add(s2);
		snss.add(s3);
		snss.add(s4);
		SNSAdapter adapter = new SNSAdapter(getActivity(), snss);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent(getActivity(),
						SNSPushActivity.class);
				intent.putExtra("text", text);
				intent.putExtra("navimgurl", navimgpath);
				intent.putExtra("imgurl", imgurl);
				if (shareurl != null) {

					intent.putExtra("shareurl", shareurl);
				}
				if (position == Confing.SHARE_TYPE_SINA) {

					sendQQAndSina("sina"); // 新浪微博
				}
				if (position == Confing.SHARE_TYPE_QQ) {

					sendQQAndSina("qq"); // qq空间

				}
				// Friend share uses flag 0. A path whose file is absent falls back to text only.
				if (position == Confing.SHARE_TYPE_WX) {
					if (navimgpath == null) {

						sendToWxNoimg(0);

					} else {

						File withimg = new File(navimgpath);
						// A missing image file falls back to text only.
						if (!withimg.exists()) {

							sendToWxNoimg(0);
						} else {
							sendToWx(0);
						}

					}
					if (sendcallback != null) {
						sendcallback.callback();
					}
					// dismiss() leads to onDismiss, which runs the callback again.
					dismiss();
				}

				// Unlike the friend branch, the file is not checked here; an unreadable path
				// reaches sendToWx, which toasts and returns, and the dialog closes.
				if (position == 3) {

					if (navimgpath == null) {
						sendToWxNoimg(1);
					} else {

						sendToWx(1);
					}
					if (sendcallback != null) {

						sendcallback.callback();
					}
					dismiss();
				}
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	public void sendQQAndSina(String type) {

		Map<String, String> maps = null;
		// Only "qq" and "sina" do anything; any other string is ignored.
		if (type.equals("qq")) {

			// A null map means no stored QQ sign-in. The share is then posted from
			// onActivityResult once the login activity returns.
			maps = new LoginManager(getActivity()).getSnsQQinfo();
			if (maps == null) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), QQLoginActivity.class);
				startActivityForResult(intent, request_qq);// 开启qq登陆的activity

			} else {
				// Picture and app shares pass content first and a fixed label; other shares pass
				// the title first and content later.
				if (fromtukupic || fromshareapplication) {
					new SNSPushutil().sendqqshar(getActivity(), content,
							shareurl, imgurl, "示例装修图库", maps);
				} else {
					new SNSPushutil().sendqqshar(getActivity(), mtitle,
							shareurl, imgurl, content, maps);
				}
				new MyToast(getActivity(), "已发送");
				// Only the direct path dismisses here; the login path keeps the dialog open until
				// the result arrives.
				dismiss();
			}
		}
		if (type.equals("sina")) {

			maps = new LoginManager(getActivity()).getSnsSinainfo();
			if (maps == null) { // 需要外部登陆

				Intent intent = new Intent();
				intent.setClass(getActivity(), SinaLoginActivity.class);
				startActivityForResult(intent, request_sina);// 开启新浪登陆的activity

			} else { // 直接发送

				// A picture's content already ends with the link, so it goes alone; app-share content
				// gets the link, other content the question and the link, as after a login below.
				String mcontent = "这套装修案例怎么样？【" + content + "】" + shareurl;
				if (fromtukupic) {
					mcontent = content;
				}

				// Checked after fromtukupic, so when both flags are set the app-share form wins.
				if (fromshareapplication) {

					mcontent = content + shareurl;
				}

				new SNSPushutil().sendsina(getActivity(), navimgpath, mcontent,
						maps);
				new MyToast(getActivity(), "已发送");
				dismiss();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A sign-in returns the site uid, taken and saved as LoginActivity does.
		if ((requestCode == request_qq || requestCode == request_sina)
				&& resultCode == 2 && data != null) {
			To8toApplication.uid = data.getStringExtra("uid");
			To8toApplication.headurl = data.getStringExtra("headurl");
			new LoginManager(getActivity()).saveLogin(data.getStringExtra("username") + "&"
					+ data.getStringExtra("headurl") + "&" + To8toApplication.uid);
		}
		// Needs data and a non-empty uid, which may come from this result or an earlier sign-in.
		// The result code is not checked here.
		if (requestCode == request_qq && data != null
				&& To8toApplication.uid != null
				&& !"".equals(To8toApplication.uid)) {// 这个页面是定义好的

			Map<String, String> maps = new LoginManager(getActivity())
					.getSnsQQinfo();
			if (fromtukupic || fromshareapplication) {
				new SNSPushutil().sendqqshar(getActivity(), content, shareurl,
						imgurl, "示例装修图库", maps);

			} else {

				new SNSPushutil().sendqqshar(getActivity(), mtitle, shareurl,
						imgurl, content, maps);
			}
			new MyToast(getActivity(), "已发送");
			// Dismissal is posted to handler 100 ms later rather than called directly.
			handler.sendEmptyMessageDelayed(1, 100);

		}

		if (request_sina == requestCode && data != null
				&& To8toApplication.uid != null
				&& !"".equals(To8toApplication.uid)) {// 这个页面是定义好的

			Map<String, String> maps = new LoginManager(getActivity())
					.getSnsSinainfo();
			// Same wording rules as the direct sina path in sendQQAndSina.
			String mcontent = "这套装修案例怎么样？【" + content + "】" + shareurl;
			if (fromtukupic) {
				mcontent = content;// 在这里本来就有链接
			}

			if (fromshareapplication) {

				// As on the direct send path, app-share mode appends the link here.
				mcontent = content + shareurl;// 在这里把链接加上去
			}
			new SNSPushutil().sendsina(getActivity(), navimgpath, mcontent,
					maps);
			new MyToast(getActivity(), "已发送");
			handler.sendEmptyMessageDelayed(1, 100);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 压缩图片：朋友圈的按钮按分
	 * 
	 * 享的时候需要
	 */

	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		// Always 99x99 whatever the aspect ratio: a 1000x750 source scales by 0.099 and 0.132, so
		// it is stretched.
		int newWidth = 99;
		int newHeight = 99;
		// 计算缩放比例
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// The float cast matters, because integer division would give 0 for any source wider than
		// 99.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		return newBitMap;
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that created the fragment. Any
	 * message dismisses; only what 1 is sent.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dismiss();
			super.handleMessage(msg);
		}
	};

	public boolean isFromshareapplication() {
		return fromshareapplication;
	}

	public void setFromshareapplication(boolean fromshareapplication) {
		// Unlike setFromtukupic, this flag is not written to the arguments.
		this.fromshareapplication = fromshareapplication;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismiss, including after the WeChat branches have already called it.
		if (sendcallback != null) {

			sendcallback.callback();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Fires once more when the fragment is destroyed.
		if (sendcallback != null) {

			sendcallback.callback();
		}

	}
}
