/*
 * Displays a topic page in a WebView, with a comment input, a favourite button, a share dialog and
 * a link to the full comment list, and hands the updated comment count back to the caller. The
 * ZhuanTi normally arrives as the "zhuanti" extra, but when "notifi" is set it is first fetched by
 * loaddata() and stored back into the intent. Only then does init() run, because init() reads that
 * extra. A global layout listener guesses whether the soft keyboard is open and posts message 1 or
 * 2 to the handler, which swaps the comment input and the comment bar. The count is kept as a
 * string and parsed, with empty read as 0, wherever it is returned.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.Utils;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ShouCangUtile;
import com.lorvelia.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanTiDetailActivity extends FragmentActivity {

	/**
	 * List position read from the caller's intent and returned unchanged in the result.
	 */
	private int position;
	private TextView shoucangTextView;
	private ImageView shoucangImageview;
	TextView numberTextView;
	/**
	 * Comment count as text. An empty value is read as 0 where it is parsed, but a non-numeric
	 * value would make Integer.parseInt throw.
	 */
	private String commentnumber;
	private ZhuanTi zhuanTi;
	LinearLayout commentbar;
	EditText editText;
	private ImageView shoucangimg;
	private TextView shouctv;
	private int count;
	private int chanagecount;
	private Dialog dialog;
	private WebView webView;
	private String oid;
	private final int COMMENT_LOGINCODE = 110;// 登陆请求码
	private final int COMMENT = 111;// 评论请求码
	LinearLayout comment;
	/**
	 * Message 1 shows the comment input, focuses it and hides the bar; message 2 does the reverse
	 * and hides the keyboard. The handler is built during construction, so it runs on the thread
	 * that created the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				comment.setVisibility(View.VISIBLE);
				editText.requestFocus();
				commentbar.setVisibility(View.GONE);
			}
			if (msg.what == 2) {
				Log.i("osme", "执行");
				comment.setVisibility(View.GONE);
				commentbar.setVisibility(View.VISIBLE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * When true, the count view shows a fixed label, and count updates leave that view alone.
	 */
	boolean fromshoucang;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhutidetail);
		// Without "notifi", the topic is already in the intent, so the page URL is built from its
		// id. Otherwise the comment area stays hidden until loaddata() succeeds.
		if (!getIntent().getBooleanExtra("notifi", false)) {
			init();
			webView.loadUrl(Confing.getzhuanti + "&id=" + zhuanTi.getId());
		} else {
			dialog = new ToolUtil().createDialog(this, "正在加载...");
			dialog.show();
			findViewById(R.id.commentrootlayout).setVisibility(View.INVISIBLE);
			loaddata("1");
		}
	}

	/**
	 * Reads the topic and flags from the current intent, wires every button and configures the
	 * WebView. loaddata() and onNewIntent() call it again after the intent changes.
	 */
	public void init() {
		fromshoucang = getIntent().getBooleanExtra("fromshoucang", false);
		findViewById(R.id.back_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("position", position);
						intent.putExtra("count", TextUtils
								.isEmpty(commentnumber) ? 0 : Integer.parseInt(commentnumber));
						// Result code 2 is the same code that onActivityResult expects back from
						// the comment screen.
						ZhuanTiDetailActivity.this
								.setResult(2, intent);
						finish();
						ScreenSwitch.finish(ZhuanTiDetailActivity.this);
					}
				});

		findViewById(R.id.btn_save).setVisibility(View.GONE);
		shoucangTextView = (TextView) findViewById(R.id.shoucangtv);
		 // getExtras() must be non-null here, so the intent has to carry "zhuanti" before init()
		 // runs.
		 zhuanTi = (ZhuanTi) getIntent().getExtras().getSerializable(
				"zhuanti");
		oid = zhuanTi.getId();
		commentnumber = zhuanTi.getCommentnumber();
		numberTextView = (TextView) findViewById(R.id.pinglunnumber);
		numberTextView.setText(commentnumber);
		if (fromshoucang) {
			numberTextView.setText("评论");
		}
		webView = (WebView) findViewById(R.id.webView);
		position = getIntent().getIntExtra("position", 0);
		// JavaScript is enabled so that the loaded page can call AndroidCall through the name
		// "android". Caching is off, so each load fetches a fresh copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		shouctv = (TextView) findViewById(R.id.shoucangtv);
		shoucangimg = (ImageView) findViewById(R.id.shoucangimg);
		if (ShouCangUtile.hascollectzhuti(ZhuanTiDetailActivity.this, zhuanTi)) {
			shoucangimg.setImageResource(R.drawable.lookshoucang);
			shoucangTextView.setText("已收藏");
		}
		webView.addJavascriptInterface(new AndroidCall(), "android");
		commentbar = (LinearLayout) findViewById(R.id.commentbar);
		comment = (LinearLayout) findViewById(R.id.commentlayout);
		final View activityRootView = findViewById(R.id.rootview);
		editText = (EditText) findViewById(R.id.commentcontent);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Compares the full window height with this layout's height. For example,
						// 1920 minus 1100 gives 820, which is more than 100, so the keyboard
						// counts as open and message 1 is sent. This listener fires on every
						// layout pass.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // 高度差超过100像素视为软键盘已弹出
							handler.sendEmptyMessage(1);
							Log.i("osme", "111");
						} else {
							handler.sendEmptyMessage(2);
							Log.i("osme", "222" + heightDiff);
						}
					}
				});
		findViewById(R.id.submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {// 评论提交
						// A missing or empty uid sends the user to log in first. The
						// COMMENT_LOGINCODE branch in onActivityResult then submits the comment if
						// a uid is set.
						if (To8toApplication.uid == null
								|| To8toApplication.uid.equals("")) {
							Intent intent = new Intent(
									ZhuanTiDetailActivity.this,
									LoginActivity.class);
							startActivityForResult(intent, COMMENT_LOGINCODE);
						} else {
							submitcomment();
						}
					}
				});
		findViewById(R.id.cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
						editText.setText("");
					}
				});

		findViewById(R.id.shoucanglayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShouCangUtile.addZhuanti(ZhuanTiDetailActivity.this,
								zhuanTi);
						new MyToast(ZhuanTiDetailActivity.this, "已收藏");
						shoucangTextView.setText("已收藏");
						shoucangImageview.setImageResource(R.drawable.lookshoucang);
					}
				});
		findViewById(R.id.tocomment).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", zhuanTi.getId());
						bundle.putString("type", "zhuanti");
						// Both the position and the count are sent as strings, with an empty count
						// sent as "0".
						bundle.putString("position", getIntent()
								.getIntExtra("position", 0) + "");
						bundle.putString("commentnumber", (TextUtils
								.isEmpty(commentnumber) ? 0 : Integer.parseInt(commentnumber)) + "");

						// Started with request code COMMENT, so the count it returns is added in
						// onActivityResult.
						ScreenSwitch.switchActivity(
								ZhuanTiDetailActivity.this,
								CommmentActivity.class, bundle, COMMENT);
					}
				});

		// Looks up the same view id as shoucangimg, so for a collected topic this drawable
		// replaces the one set earlier in init().
		shoucangImageview = (ImageView) findViewById(R.id.shoucangimg);
		if (ShouCangUtile
				.hascollectzhuti(ZhuanTiDetailActivity.this, zhuanTi)) {
			shoucangImageview.setImageResource(R.drawable.collected);
		}
		findViewById(R.id.sharelayout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						Fragment prev = getSupportFragmentManager()
								.findFragmentByTag("dialog");
						if (prev != null) {
							ft.remove(prev);
						}
						ft.addToBackStack(null);
						String filename = zhuanTi.getPic();
						// Builds the local path of the cached picture from the disk cache
						// directory, the hash key of the picture URL and a ".0" suffix. It matches
						// only if the image was stored in that cache layout.
						String navurl = Utils.getDiskCacheDir(
								ZhuanTiDetailActivity.this)
								+ "/"
								+ ImageCache.hashKeyForDisk(filename) + ".0";
						SNSSelectFragMentDialog pd = new SNSSelectFragMentDialog(
								zhuanTi.getTitle(), "这套装修案例怎么样?", navurl,
								zhuanTi.getPic(),
								"http://www.decorhome.example/mobileapp/galleryalbum.php?id="
										+ zhuanTi.getId());
						MobclickAgent.onEvent(ZhuanTiDetailActivity.this,
								"click_zhuantishare");
						pd.setStyle(android.R.style.Theme_Light_NoTitleBar, 0);
						pd.show(ft, "dialog");
						// Once the share dialog reports back, message 2 is sent after 100 ms to
						// restore the comment bar and hide the keyboard.
						pd.setSendcallback(new SNSSelectFragMentDialog.Sendcallback() {

							@Override
							public void callback() {
								Log.i("osme", "好了");
								handler.sendEmptyMessageDelayed(2, 100);
							}
						});
					}
				});

	}

	/**
	 * Exposed to page scripts as "android". callback ignores its argument and always opens the
	 * same web screen with a fixed URL.
	 */
	class AndroidCall {
		@JavascriptInterface
		public void callback(String data) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"http://m.decorhome.example/yezhu/zxbj.php?fromapp=1&pagetype=191");
			ScreenSwitch.switchActivity(ZhuanTiDetailActivity.this,
					PublicSendWebActivity.class, bundle);
		}
	}

	/**
	 * Posts oid, uid and the input text. On status "1" it hides the keyboard and, unless
	 * fromshoucang is set, raises the count by one (for example "5" becomes "6"). An empty count
	 * is left empty. Any other status or a JSON error shows a failure toast. A transport exception
	 * only closes the dialog and logs.
	 */
	public void submitcomment() {
		if (!checkparameters()) {
			new MyToast(this, "请输入评论内容");
		} else {
			final Dialog progressDialog = new ToolUtil().createDialog(this,
					"正在提交...");
			progressDialog.show();
			To8toParameters parameters = new To8toParameters();
			parameters.addParam("oid", oid);
			parameters.addParam("requestype", "post");
			parameters.addParam("url", Confing.addcomment_zhuanti);
			parameters.addParam("uid", To8toApplication.uid);
			parameters.addParam("content", editText.getText().toString());
			new To8toRequestInterfaceImp().dorequest(parameters,
					new To8toResponseListener() {

						@Override
						public void onComplete(JSONObject json, String tag) {
							progressDialog.dismiss();
							try {
								if (json.getString("status").toString()
										.equals("1")) {
									// 隐藏软键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(editText
											.getWindowToken(), 0);
									if (!fromshoucang) {
										if (!TextUtils.isEmpty(commentnumber)) {
											commentnumber = (Integer
													.parseInt(commentnumber) + 1)
													+ "";
										}

										numberTextView.setText(commentnumber);
									}

								} else {
									new MyToast(ZhuanTiDetailActivity.this, "提交失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								new MyToast(ZhuanTiDetailActivity.this, "提交失败");
							}

						}

						@Override
						public void onException(Exception e, String tag) {
							progressDialog.dismiss();
							Log.i("osme", e.getMessage());
						}
					}, this, "");

		}
	}

	public boolean checkparameters() {
		// Only an empty input fails, so whitespace still counts as content.
		return !TextUtils.isEmpty(editText.getText());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("omse", "onActivityResult");
		switch (requestCode) {
		case COMMENT_LOGINCODE:
			// If the user is still not logged in after returning, nothing is submitted.
			if (To8toApplication.uid == null
					|| "".equals(To8toApplication.uid))
				return;
			submitcomment();
			break;
		case COMMENT:
			if (data == null)
				return;
			if (resultCode == 2) {
				// The returned count is added to the current one, not used in its place. For
				// example, a current "5" and a returned 3 give "8".
				String commentnumbers = "" + data.getIntExtra("count", 0);
				Log.i("omse", commentnumber + "");
				commentnumber = "" + ((TextUtils.isEmpty(commentnumber) ? 0
						: Integer.parseInt(commentnumber)) + Integer.parseInt(commentnumbers));
				if (!fromshoucang) {
					numberTextView.setText(commentnumber);
				}
			}
			break;
		}
	}

	/**
	 * 返回键处理事件
	 */
	@Override
	public void onBackPressed() {
		// Returns the same position and count as the back button in init().
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("count", TextUtils.isEmpty(commentnumber) ? 0
				: Integer.parseInt(commentnumber));
		ZhuanTiDetailActivity.this.setResult(2, intent);
		finish();
		ScreenSwitch.finish(this);
		super.onBackPressed();

	}

	public void loaddata(String tag) {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("pg", String.valueOf(1));
		parameters.addParam("requestype", "get");
		parameters.addParam("url", Confing.getzhuanti);
		parameters.addParam("p", String.valueOf(1));
		String idstr = getIntent().getStringExtra("url");
		// Takes everything after the last '='. For example, "...?id=42" gives "42". With no '=',
		// lastIndexOf returns -1 and the whole string is used.
		idstr = idstr.substring(idstr.lastIndexOf("=") + 1, idstr.length());
		parameters.addParam("aid", idstr);

		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onComplete(JSONObject json, String tag) {
						// Only the first parsed topic is used. An empty list shows a failure toast
						// and stops.
						List<ZhuanTi> mzhuanTis = JsonParserUtils.getInstance()
								.getZhuti(json);
						if (mzhuanTis != null) {
							if (mzhuanTis.size() == 0) {
								new MyToast(ZhuanTiDetailActivity.this, "加载失败");
								dialog.dismiss();
								return;
							}
							dialog.dismiss();
							ZhuanTi zhuanTi = mzhuanTis.get(0);
							// Put into the intent because init() reads the topic from the intent
							// extras. Then the page is loaded from the "url" extra instead of the
							// built URL.
							getIntent().putExtra("zhuanti", zhuanTi);
							init();
							findViewById(R.id.commentrootlayout)
									.setVisibility(View.VISIBLE);
							webView.loadUrl(getIntent()
									.getStringExtra("url"));
						}

					}

					@Override
					public void onException(Exception e, String tag) {
						new MyToast(ZhuanTiDetailActivity.this, "加载失败");
						dialog.dismiss();
					}
				}, this, tag);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced before init() so that init() reads the new topic. "notifi" is not
		// checked on this path.
		setIntent(intent);
		init();
		findViewById(R.id.commentrootlayout).setVisibility(View.VISIBLE);
		webView.loadUrl(Confing.getzhuanti + "&id=" + zhuanTi.getId());
		Log.i("osme",
				"newintent" + intent.getBooleanExtra("fromshoucang", false));
	}

}
