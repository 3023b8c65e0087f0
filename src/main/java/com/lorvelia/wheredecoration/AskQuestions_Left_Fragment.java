/*
 * Shows a paged, pull-to-refresh list of questions from the server and opens a question's detail
 * screen when a row is tapped. onCreateView builds the list and sizes it from the constructor's
 * width and height. It then posts a delayed message whose handler loads the first page. Pull-down
 * goes through reload, which resets paging, and pull-up asks for the next page. Both end in
 * getnosovequstion, which sends one request at a time, guarded by isloading, and fills the shared
 * qustions list that the adapter reads.
 */
package com.lorvelia.wheredecoration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.adapter.AskQuestionListAdapter;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.bean.Question;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskQuestions_Left_Fragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListView;

	private AskQuestionListAdapter mQuestionListAdapter;
	private List<Question> qustions;
	private ListView listview;
	/**
	 * page is the last page number requested: it is raised before each request and lowered again
	 * on failure. lastpage saves page when a reload starts, so a failed reload can return to it.
	 */
	private int page;
	private int lastpage;
	private int pagesize = 20;
	private ImageFetcher mImageFetcher; 

	public AskQuestions_Left_Fragment(int height,int with) {
		super();
		this.height = height;
		this.with = with;
	}

	/**
	 * isloading blocks a second request while one is outstanding. loadoved becomes true once a
	 * page returns fewer than pagesize items, and reload resets it.
	 */
	private boolean isloading;
	private boolean loadoved;

	/**
	 * A message with what 1 starts a full first load; onCreateView posts it 500 ms after building
	 * the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getnosovequstion("1");
				Log.i("osme", "发送:Handler" + msg.what);
			}
		}
	};

	public AskQuestions_Left_Fragment() {
		super();
	}

	private int height;
	private int with;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.question_left_fragmet, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reload();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getnosovequstion("0");
					}
				});
		qustions = new ArrayList<Question>();
		mImageFetcher = ToolUtil.getImageFetcher(getActivity());
		mQuestionListAdapter = new AskQuestionListAdapter(getActivity(),
				qustions,mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setCacheColorHint(Color.parseColor("#00000000"));
		listview.setSelector(android.R.color.transparent);     
		listview.setDividerHeight(0);
		listview.setAdapter(mQuestionListAdapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Image loading is paused while the list is flung and resumed on any other scroll
				// state, so decoding does not compete with fast scrolling.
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


		// with and height come from the two-argument constructor; they stay 0 when the no-argument
		// one is used.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(with,height);
		mPullToRefreshListView.setLayoutParams(lp);
		listview.setOnItemClickListener(this);
		handler.sendEmptyMessageDelayed(1, 500);
		return view;
	}

	// tag "1" reloads the list from the first page, "0" appends the next page
	public void getnosovequstion(final String tag) {
		// A call made while a request is outstanding does nothing.
		if (!isloading) {
			if(tag.equals("1")){
				mPullToRefreshListView.setRefreshing(true);
			}
			// page is raised before sending, so it names the page being fetched; after reload sets
			// it to 0, this asks for page 1.
			page++;
			To8toParameters parameters = new To8toParameters();
			parameters.addParam("url", Confing.getquestionlist);
			parameters.addParam("p", page + "");
			parameters.addParam("pg", pagesize + "");
			parameters.addParam("status", "-1");
			parameters.addParam("requestype", "get");
			isloading = true;
			To8toRequestInterfaceImp requestInterfaceImp = new To8toRequestInterfaceImp();
			requestInterfaceImp.dorequest(parameters,
					new To8toResponseListener() {

						@Override
						public void onException(Exception e, String tag) {
							Log.i("osme", "e.getMessage() " + e.getMessage());
							// The listener's tag parameter shadows the method's tag. A failure
							// takes page back by one, and a failed reload sets it to lastpage
							// instead. For example, from page 3, reload saves 3 and sets 0, the
							// request raises page to 1, and a failure gives 0 and then 3.
							page--;
							if (tag.equals("1")) {
								page = lastpage;
							}
							mPullToRefreshListView.onRefreshComplete();
							isloading = false;
						}

						@Override
						public void onComplete(JSONObject json, String tag) {
							mPullToRefreshListView.onRefreshComplete();
							isloading = false;
							List<Question> datas = JsonParserUtils
									.getquestions(json);
							Log.i("osme", "大小：" + datas.size());
							// A short page, such as 12 items when pagesize is 20, marks the end of
							// the data.
							if (datas.size() < pagesize) {
								loadoved = true;
							}
							// A reload clears the old rows only after the new page has arrived, so
							// the list keeps its content during the refresh and on failure.
							if (tag.equals("1")) {
								 qustions.clear();
							}
							Log.i("osme", "大小s：" + qustions.size());
							qustions.addAll(datas);
							Log.i("osme", "大小s：" + qustions.size());
							Log.i("osme",
									"高度sss:"
											+ listview.getLayoutParams().height);
							mQuestionListAdapter.notifyDataSetChanged();
							Log.i("osme",
									"高度:" + listview.getLayoutParams().height);
						}

					}, getActivity(), tag);
		}
	}

	/**
	 * isloading is cleared first, so the reload is sent even if an earlier request has not
	 * returned.
	 */
	public void reload() {
		isloading = false;
		lastpage = page;
		page = 0;
		loadoved = false;
		getnosovequstion("1");
		mPullToRefreshListView.setRefreshing(true);
	}

	/**
	 * Sets the list's layout height from its rows. Each row is built from the adapter and measured
	 * with unspecified constraints, plus 5 per row, plus one divider per gap, minus 30. For
	 * example, three rows of 100 with divider 0 give 3 × 105 + 0 − 30 = 285.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			Log.i("osme", listView + " listView " + listAdapter.getCount()
					+ " listAdapter.getCount() " + i + " i ");
			View listItem = listAdapter.getView(i, null, listView);
			Log.i("osme", listItem + " listItem ");
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + 5;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				- 30;
		listView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position counts the header row that the pull-to-refresh list adds, so subtracting
		// one gives the index into qustions.
		Question qst = qustions.get(position - 1);
		Intent intent = new Intent(getActivity(), AskQuestionsCon_Activity.class);
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("type", "0");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
