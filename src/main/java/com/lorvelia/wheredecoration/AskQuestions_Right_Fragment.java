/*
 * Shows a paged, pull-to-refresh list of the logged-in user's own questions, or a login prompt
 * when To8toApplication.uid is empty. onCreateView chooses which panel is visible, wires the list
 * and posts the first load only when a uid is set. Returning from the login screen through
 * onActivityResult shows the list and loads it. Pull-down resets paging inline and pull-up fetches
 * the next page. Both go through getnosovequstion, which allows one request at a time via
 * isloading and fills the qustions list the adapter reads.
 */
package com.lorvelia.wheredecoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.platformtools.Log;
import com.lorvelia.adapter.AskQuestionListAdapter;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.MyQuestion;
import com.lorvelia.bean.Question;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskQuestions_Right_Fragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;

	private AskQuestionListAdapter mQuestionListAdapter;
	private List<Question> qustions;
	private ListView listview;
	/**
	 * page is the last page requested; lastpage holds it while a pull-down reload runs, so a
	 * failed reload can restore it.
	 */
	private int page;
	private int lastpage;
	private int pagesize = 20;
	private ImageFetcher mImageFetcher;

	private Button questions_login_btn;
	private Button radiogroup_right;

	private LinearLayout listdata;
	private LinearLayout wd_login_lyaout;

	public AskQuestions_Right_Fragment(int height, int with) {
		super();
		this.height = height;
		this.with = with;
	}

	/**
	 * isloading keeps requests one at a time. loadoved is set when a page comes back shorter than
	 * pagesize and is cleared on pull-down.
	 */
	private boolean isloading;
	private boolean loadoved;

	/**
	 * A what value of 1 loads the first page; it is posted 500 ms after the view is built, and
	 * only when uid is non-empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getnosovequstion("1");
			}
		}
	};

	public AskQuestions_Right_Fragment() {
		super();
	}

	private int height;
	private int with;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.question_right_fragmet, null);
		wd_login_lyaout = (LinearLayout) view
				.findViewById(R.id.wd_login_lyaout);
		listdata = (LinearLayout) view.findViewById(R.id.listdata);

		questions_login_btn = (Button) view
				.findViewById(R.id.questions_login_btn);

		// An empty uid hides the list and shows the login panel; otherwise the list is shown. Only
		// onActivityResult changes this choice later.
		if (To8toApplication.uid.equals("")) {
			listdata.setVisibility(View.GONE);
			wd_login_lyaout.setVisibility(View.VISIBLE);
		} else {
			listdata.setVisibility(View.VISIBLE);
			wd_login_lyaout.setVisibility(View.GONE);
		}

		questions_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// Request code 3 marks the return from the login screen, and onActivityResult
				// checks uid there rather than the result code.
				startActivityForResult(intent, 3);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets paging inline. lastpage keeps the old position, so a
						// failed reload goes back to it.
						lastpage = page;
						page = 0;
						// isloading is cleared so that the reload goes out even while an earlier
						// request is outstanding.
						isloading = false;
						loadoved = false;
						getnosovequstion("1");
						mPullToRefreshListView.setRefreshing(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getnosovequstion("0");
					}
				});

		// with and height come from the two-argument constructor; they stay 0 when the no-argument
		// one is used.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with,
				height);
		mPullToRefreshListView.setLayoutParams(lp);
		qustions = new ArrayList<Question>();
		mImageFetcher = ToolUtil.getImageFetcher(getActivity());
		mQuestionListAdapter = new AskQuestionListAdapter(getActivity(),
				qustions, mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mQuestionListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

				// Image loading is paused during a fling and resumed on any other scroll state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		if (!To8toApplication.uid.equals("")) {
			handler.sendEmptyMessageDelayed(1, 500);
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("osme", "ddddddddddd " + requestCode);
		// The list appears whenever a uid is now set, whatever result code the login screen
		// returned. No earlier load ran while logged out, so page is still 0 and this asks for
		// page 1.
		if (requestCode == 3) {
			if (!To8toApplication.uid.equals("")) {
				listdata.setVisibility(View.VISIBLE);
				wd_login_lyaout.setVisibility(View.GONE);
				getnosovequstion("1");
				Log.i("osme", "ssssssssssssssssss");
			}
		}
		// Request code 1 opens AskMyQuestion_Activity only when the returned intent is non-null
		// and a uid is set.
		if (requestCode == 1) {
			if (data != null && !To8toApplication.uid.equals("")) {
				ScreenSwitch.switchActivity(getActivity(),
						AskMyQuestion_Activity.class, null);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// tag "1" reloads the list from the first page, "0" appends the next page
	public void getnosovequstion(final String tag) {
		// A call during an outstanding request ends the pull indicator at once, so a pull made
		// meanwhile is dismissed rather than queued.
		if (isloading) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		if (tag.equals("1")) {
			mPullToRefreshListView.setRefreshing(true);
		}
		// page is raised before sending and names the page requested; pull-down sets it to 0, so a
		// reload asks for page 1.
		page++;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getuserinfolist);
		parameters.addParam("p", page + "");
		parameters.addParam("pg", pagesize + "");
		// The request is limited to the current user by uid, and type is sent as 2.
		parameters.addParam("uid", To8toApplication.uid);
		parameters.addParam("type", String.valueOf(2));
		parameters.addParam("requestype", "get");
		isloading = true;
		To8toRequestInterfaceImp requestInterfaceImp = new To8toRequestInterfaceImp();
		requestInterfaceImp.dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme", e.getMessage() + " 我的问题 请求 异常");
				// The listener's tag shadows the method's tag. A failure takes page back by one,
				// and a failed reload restores lastpage. For example, from page 4, pull-down saves
				// 4 and sets 0, the request raises page to 1, and a failure gives 0 and then 4.
				page--;
				if (tag.equals("1")) {
					page = lastpage;
				}
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				Log.i("osme", json.toString());
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				// Items are parsed as MyQuestion and added to the Question list, which compiles
				// only because MyQuestion is a subtype of Question.
				List<MyQuestion> datas = JsonParserUtils.getmyquestions(json);
				Log.i("osme", "大小：" + datas.size());
				if (datas.size() < pagesize) {
					loadoved = true;
				}
				// Old rows are cleared only once a reload succeeds, so a failed reload leaves the
				// previous list visible.
				if (tag.equals("1")) {
					qustions.clear();
				}
				Log.i("osme", "大小s：" + qustions.size());
				qustions.addAll(datas);
				Log.i("osme", "大小s：" + qustions.size());
				Log.i("osme", "高度sss:" + listview.getLayoutParams().height);
				mQuestionListAdapter.notifyDataSetChanged();
				Log.i("osme", "高度:" + listview.getLayoutParams().height);
			}

		}, getActivity(), tag);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// One is subtracted because the position counts the header row that the pull-to-refresh
		// list inserts.
		Question qst = qustions.get(position - 1);
		Intent intent = new Intent(getActivity(),
				AskQuestionsCon_Activity.class);
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("type", "0");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
