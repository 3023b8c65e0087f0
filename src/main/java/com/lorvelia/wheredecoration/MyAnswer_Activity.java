/*
 * Shows the signed-in user's answered questions as a list that loads one page at a time from the
 * server. Pulling down reloads from page one and replaces the list. Pulling up fetches the next
 * page and appends it. Both paths go through getnosovequstion, which keeps a page counter and a
 * busy flag shared with the network callbacks. A tap on a row opens that question's detail screen
 * with the question passed along.
 */
package com.lorvelia.wheredecoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * @description:我的回答
 **/
public class MyAnswer_Activity extends FragmentActivity  implements AdapterView.OnItemClickListener{
	private TextView title;
	private Button back_btn;
	private ListView listview;
	private PullToRefreshListView mPullToRefreshListView;
	private AskQuestionListAdapter mQuestionListAdapter;
	/**
	 * The adapter holds this same list, so results are cleared and added in place and then the
	 * adapter is notified; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Question> qustions;
	/**
	 * Last page number requested; it is raised before each request, so starting from 0 the first
	 * request sends p=1.
	 */
	private	int page;
	private	int lastpage;
	private int pagesize = 20;
	/**
	 * True while a request is in flight; getnosovequstion drops calls while it is set, and both
	 * callbacks clear it.
	 */
	private boolean isloading = false;
	private boolean loadoved = false;
	private ImageFetcher mImageFetcher;
	private int with;
	private int height;

	/**
	 * What 1 starts the first load as a top refresh; find() posts it 500 ms after the list is set
	 * up, so it runs after onCreate returns.
	 */
	private Handler  handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				getnosovequstion("1");
			}
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myanswer);

		find();
		init();

	}

	@SuppressWarnings("deprecation")
	private void find() {
		title = (TextView) findViewById(R.id.tv_message);
		title.setText("我的回答");
		back_btn = (Button) findViewById(R.id.back_btn);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setVisibility(View.INVISIBLE);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("osme", "onPullDownToRefresh");
				// Setting page to 0 makes the next call request page 1, and clearing isloading
				// lets the refresh through even if an earlier load has not returned.
				page=0;
				isloading = false;
				loadoved = false;
				getnosovequstion("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Tag "0" asks for the page after the current one and appends it to the list.
				getnosovequstion("0");
			}
		});
		// BOTH turns on pull-down and pull-up, which call the two listener methods above.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		qustions = new ArrayList<Question>();
		new ToolUtil();
		mImageFetcher = ToolUtil.getImageFetcher(this);
		mQuestionListAdapter = new AskQuestionListAdapter(this, qustions,mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mQuestionListAdapter);
		listview.setOnItemClickListener(this);
		handler.sendEmptyMessageDelayed(1, 500);
	}

	private void init() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				ScreenSwitch.finish(MyAnswer_Activity.this);
			}
		});
	}

	/**
	 * 获取最近回答:
	 * 根据tag的值1：顶部刷新，0：底部加载
	 */
	public void getnosovequstion(final String tag) {
		if (isloading)//正在加载时直接拦截
		{
			Log.i("osme", "拦截了");
		} else {
			if(tag.equals("1")){//如果是顶部则出现下拉的状态
				mPullToRefreshListView.setRefreshing(true);
			}
			// Example: after the first page, page is 1, so a pull-up raises it to 2 and sends p=2,
			// pg=20.
			page = page + 1;
			To8toParameters parameters = new To8toParameters();
			parameters.addParam("url", Confing.getuserinfolist);
			parameters.addParam("p", String.valueOf(page));
			parameters.addParam("pg", String.valueOf(pagesize));
			parameters.addParam("uid", To8toApplication.uid);
			parameters.addParam("type", String.valueOf(3));
			parameters.addParam("requestype", "get");
			// Set before dorequest so a second pull while this one is pending is dropped.
			isloading = true;
			To8toRequestInterfaceImp requestInterfaceImp = new To8toRequestInterfaceImp();
			requestInterfaceImp.dorequest(parameters, new To8toResponseListener() {
				@Override
				public void onException(Exception e, String tag) {
					Log.i("osme", e.getMessage());
					// Rolls back the increment made before the request so the same page is asked
					// for again next time; the tag checked here is the callback's own argument.
					page --;
					if(tag.equals("1")){
						page = lastpage;
					}
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
				}

				@Override
				public void onComplete(JSONObject json, String tag) {
					Log.i("osme", json.toString());
					mPullToRefreshListView.onRefreshComplete();//成功之后停止刷新
					isloading = false;//成功之后得标志重置
					List<MyQuestion> datas = JsonParserUtils.getmyquestions(json);
					Log.i("osme", "大小："+ datas.size());
					// With pagesize 20, a reply of 12 items marks the server as having no more
					// pages.
					if(datas.size()<pagesize){
						loadoved=true;//大小小于一页即可认为是服务端没有更多数据了
					}
					// A top refresh replaces the list and a bottom load appends. MyQuestion items
					// go into a List<Question>, so MyQuestion must extend Question.
					if(tag.equals("1")){
						qustions.clear();
					}
					Log.i("osme", "大小s："+qustions.size());
					qustions.addAll(datas);
					Log.i("osme", "大小s："+qustions.size());
					Log.i("osme", "高度sss:"+listview.getLayoutParams().height);
					mQuestionListAdapter.notifyDataSetChanged();
					Log.i("osme", "高度:"+listview.getLayoutParams().height);
				
				}
			}, this, tag);
		}
	}

	//点击每个条目
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Row positions run one ahead of qustions, so the tapped item is read at position - 1.
		Question qst = qustions.get(position - 1);
		Intent intent = new Intent(this, AskQuestionsCon_Activity.class);
		intent.putExtra("type", "网友提问");
		intent.putExtra("title", qst.getSubject());
		intent.putExtra("user_time", qst.getAsk_username() + " | "+ qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);
		MyAnswer_Activity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
