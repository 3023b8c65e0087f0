/*
 * Shows questions related to one the user has just written, and lets the user either drop it or
 * submit it. The question text, an optional image path and the QQ/Sina share flags come in the
 * launching intent. Related questions either arrive ready-made in the abt extra or are fetched
 * page by page by loadabout on pull-up. ask posts the question; on success it shares the question
 * through the chosen networks and, via the handler, opens AskQuestionsCon_Activity for the new
 * ask_id. The adapter holds the same questions list as the activity, so appending to it and
 * notifying the adapter refreshes the view.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;
import com.lorvelia.api.FileItem;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.AboutQuestion;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.LoginManager;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.StatusesAPI;

public class AskAboutQuestionActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView title;
	private TextView haveSolved;
	private TextView noSolve;
	private String ask_id;
	private ImageView askQuestion_img;
	private ProgressDialog pdlog;
	private List<AboutQuestion> questions;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	/**
	 * Last page fetched; loadabout increments it before each request, so the first request asks
	 * for p=1.
	 */
	private int page = 0;
	/**
	 * Rows requested per page, sent as perpage.
	 */
	private int pagesize = 15;
	private AboutQuestionAdapter adapter;
	/**
	 * Only what 1 is handled: it opens the answer screen for the ask_id that ask stored, slides it
	 * in from the left and finishes this activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent();
				intent.setClass(AskAboutQuestionActivity.this,
						AskQuestionsCon_Activity.class);
				intent.putExtra("ask_id", ask_id);
				intent.putExtra("type", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_aboutquestion);
		((TextView) findViewById(R.id.tv_message)).setText("助手小兔");
		// The header is inflated without a parent, so its title view is looked up on the header
		// itself; that title is also the question text ask submits.
		View header = LayoutInflater.from(this).inflate(
				R.layout.wd_about_listheader, null);

		title = (TextView) header.findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.addHeaderView(header);
		// Only pulling up is enabled, so the list grows page by page and is never reloaded from
		// the top.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Tag 2 keeps the progress dialog hidden; only tag 1 shows it.
						loadabout("2");
					}
				});
		questions = new ArrayList<AboutQuestion>();
		adapter = new AboutQuestionAdapter(questions, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position also counts the rows above the data, among them the header added above;
				// the code maps position 2 to questions index 0.
				AboutQuestion qst = questions.get(position - 2);
				Bundle bundle = new Bundle();
				bundle.putString("title", qst.getSubject());
				bundle.putString("user_time",
						qst.getAsk_username() + " | " + qst.getPutdate());
				bundle.putSerializable("question", qst);
				bundle.putString("ask_id", qst.getAsk_id());
				bundle.putString("type", "网友提问");
				// ScreenSwitch is given AskQuestionsCon_Activity as the target and a bundle
				// carrying the question object and its ask_id.
				ScreenSwitch.switchActivity(AskAboutQuestionActivity.this, AskQuestionsCon_Activity.class, bundle);

			}
		});
		pdlog = new ProgressDialog(AskAboutQuestionActivity.this);
		pdlog.setMessage("请稍候");
		// 设置分割线的高度为0；
		listView.setDividerHeight(Color.parseColor("#00000000"));
		findViewById(R.id.wd_havesolved).setOnClickListener(this);
		findViewById(R.id.wd_continueask).setOnClickListener(this);
		// When the caller has already fetched the first page, it arrives as abt; page is set to 1
		// so the next pull-up asks for page 2.
		if (getIntent().getSerializableExtra("abt") != null) {
			List<AboutQuestion> abt = (List<AboutQuestion>) getIntent()
					.getSerializableExtra("abt");
			page = 1;
			questions.addAll(abt);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Back and the solved button both just close the screen through finish and ScreenSwitch;
		// continue-ask submits the question.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			ScreenSwitch.finish(this);
			break;

		case R.id.wd_havesolved:
			finish();
			ScreenSwitch.finish(this);
			break;
		case R.id.wd_continueask:
			ask();
			break;
		}

	}

	/**
	 * Posts the header title as the question text, with the user id and city from
	 * To8toApplication, and attaches the image file only when its path exists. Every outcome
	 * dismisses the progress dialog, and failures only show a toast or print the parse error,
	 * which leaves the user on this screen.
	 */
	public void ask() {
		To8toParameters paramsters = new To8toParameters();
		paramsters.addParam("url", Confing.submitask);
		paramsters.addParam("uid", To8toApplication.uid);
		paramsters.addParam("city", To8toApplication.wd_city);
		paramsters.addParam("content", title.getText().toString());
		File file = new File(getIntent().getStringExtra("filepath"));
		if (file.exists()) {
			paramsters.addAttachment("filename", new FileItem(file));
			Log.i("osme", file.getPath());
		}
		pdlog.show();
		paramsters.addParam("requestype", "post");

		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		imp.dorequest(paramsters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme", e.getMessage());
				Toast.makeText(AskAboutQuestionActivity.this, "提交失败,请重试!",
						Toast.LENGTH_LONG).show();
				pdlog.dismiss();
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				Log.i("osme", "提问:" + json.toString());
				try {
					String status;
					status = json.getString("status");
					if (status.equals("ok")) {
						try {
							// ask_id is stored in the field because the delayed handler message
							// reads it from there.
							AskAboutQuestionActivity.this.ask_id = json.getString("ask_id");
							share(getIntent().getBooleanExtra("qq", false),
									getIntent().getBooleanExtra("sina", false),
									AskAboutQuestionActivity.this.ask_id);
							pdlog.dismiss();
							Toast.makeText(AskAboutQuestionActivity.this,
									"提交成功!", Toast.LENGTH_LONG).show();
							// Result code 2 is set for the caller; after 500 ms the handler opens
							// the answer screen and finishes this one.
							setResult(2);
							handler.sendEmptyMessageDelayed(1, 500);
						} catch (JSONException e) {
							pdlog.dismiss();
							e.printStackTrace();
						}

					} else {
						pdlog.dismiss();
						Toast.makeText(AskAboutQuestionActivity.this, "提问失败!",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					pdlog.dismiss();
					e.printStackTrace();
				}
			}
		}, this, "");
	}

	/**
	 * Fetches the next page of questions related to the title passed in the intent, perpage rows
	 * at a time. If the result is empty while page is 1, the question is submitted straight away
	 * through ask. Otherwise the results are appended, the adapter is notified and the pull-up
	 * indicator is reset.
	 */
	public void loadabout(String tag) {
		if (tag.equals("1")) {
			pdlog.show();
		}
		page = page + 1;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getAboutquestion);
		parameters.addParam("requestype", "get");
		parameters.addParam("q", getIntent().getStringExtra("title"));
		parameters.addParam("perpage", String.valueOf(pagesize));
		parameters.addParam("p", String.valueOf(page));
		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		imp.dorequest(parameters, new To8toResponseListener() {

			// On failure page stays incremented, so the next pull-up requests the page after it.
			@Override
			public void onException(Exception e, String tag) {
				pdlog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				List<AboutQuestion> abt = JsonParserUtils
						.getaboutquestions(json);
				Log.i("osmd", abt.size() + " size ");
				Log.i("osmd", tag + " tag ");
				if (page == 1 && abt.size() == 0) {
					ask();
				} else {
					pdlog.dismiss();
					if (abt != null) {
						questions.addAll(abt);
					}
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		}, this, "");
	}

	/**
	 * Binds each question to a row showing colored question and answer prefixes through
	 * Html.fromHtml, followed by the asker and the last answer date. datas is the activity's
	 * questions list itself, not a copy.
	 */
	class AboutQuestionAdapter extends BaseAdapter {
		private List<AboutQuestion> datas;
		private LayoutInflater mLayoutInflater;

		public AboutQuestionAdapter(List<AboutQuestion> datas, Context context) {
			this.datas = datas;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given, and its views are looked up
			// again on every call.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.wd_aboutquestion_item, null);
			}
			TextView ask = (TextView) convertView
					.findViewById(R.id.wd_about_item_ask);
			TextView anser = (TextView) convertView
					.findViewById(R.id.wd_about_item_anser);
			TextView usertime = (TextView) convertView
					.findViewById(R.id.usertime);
			AboutQuestion qst = datas.get(position);
			ask.setText(Html.fromHtml("<font color=#18ab02>问：</font>"
					+ qst.getSubject()));
			anser.setText(Html.fromHtml("<font color=#0e7092>答：</font>"
					+ qst.getAnwser_content()));
			usertime.setText(qst.getAsk_username() + " | "
					+ qst.getLastanswerdate());
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Shares the question text plus its site link on QQ and/or Sina, using tokens that
	 * LoginManager saved. Each network is handled independently and asynchronously, and the
	 * results are only logged.
	 */
	public void share(boolean qq, boolean sina, String askid) {
		if (qq) {
			Map<String, String> maps = new LoginManager(
					AskAboutQuestionActivity.this).getSnsQQinfo();
			Tencent mTencent = Tencent.createInstance(Confing.QQ_APPID,
					getApplicationContext());
			// expires_in is treated as an absolute time in milliseconds; subtracting now and
			// dividing by 1000 gives the seconds left, for example now + 7,200,000 ms gives 7200.
			String time = String.valueOf((Long.parseLong(maps
					.get("expires_in")) - System
					.currentTimeMillis()) / 1000L);
			mTencent.setAccessToken(
					maps.get("AccressToken"), time);
			mTencent.setOpenId(maps.get("OPenid"));
			Bundle bundle = new Bundle();
			bundle.putString("title", "装修管家");
			bundle.putString("comment",
					title.getText() + "http://www.decor-site.example/ask/k" + askid
							+ ".html");
			bundle.putString("site", "示例家居网");
			bundle.putString("fromurl",
					"http://www.decor-site.example/apps/");
			bundle.putString("url", "http://www.decor-site.example/apps/");
			mTencent.requestAsync("share/add_share", bundle,
					"POST", new sendsharelistener(), null);
		}
		if (sina) {
			Map<String, String> maps = new LoginManager(
					AskAboutQuestionActivity.this).getSnsSinainfo();
			// Same remaining-seconds conversion as for QQ, here passed to the Weibo token.
			String time = String.valueOf((Long.parseLong(maps
					.get("expires_in")) - System
					.currentTimeMillis()) / 1000L);
			Oauth2AccessToken accesstoken = new Oauth2AccessToken(
					maps.get("AccressToken"), time);
			StatusesAPI wbapi = new StatusesAPI(accesstoken);
			// Posts the status with 0.0 as latitude and longitude; the callback only logs the
			// outcome.
			wbapi.update(title.getText() + "http://www.decor-site.example/ask/k" + askid
					+ ".html", "0.0", "0.0", new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {
					Log.i("osme", "sina:" + arg0.getMessage());
				}

				@Override
				public void onError(WeiboException arg0) {
					Log.i("osme", "sina:" + arg0.getMessage());
				}

				@Override
				public void onComplete(String response) {
					Log.i("osme", "sina:" + response.toString());
				}
			});
		}
	}

	/**
	 * Receives the QQ share response; every callback, on success or error, just logs the result
	 * under the osme tag.
	 */
	class sendsharelistener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object arg1) {
			Log.i("osme", response.toString());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onIOException(IOException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onJSONException(JSONException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

	}
}
