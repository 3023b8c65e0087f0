/*
 * Shows and posts comments for one item, whose id and kind ("anli" or any other value) come from
 * the launching intent. Each page of comments is fetched through To8toRequestInterfaceImp into one
 * shared list, and CommentAdapter draws that list. Pulling down reloads page 1, pulling up asks
 * for the next page, and a delayed handler message starts the first load. A layout listener
 * compares root heights to swap the collapsed comment bar for the input area while the keyboard is
 * up. After a successful post the comment count is raised and sent back with the position as
 * result code 2 when the user leaves.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Comment;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommmentActivity extends FragmentActivity {
	private ListView listView;
	private LinearLayout nocommentinfo;
	private PullToRefreshListView pullToRefreshListView;
	private int pageSize = 15;
	private List<Comment> comments;
	private CommentAdapter commentAdapter;
	private boolean isloading;
	private boolean loadoverd;
	private int page = 0;
	private LinearLayout commentbar;
	private LinearLayout comment;
	private int position;
	private int commentnumber;
	private boolean submitok;//表示评论成功了。
	private ImageFetcher imageFetcher;
	private EditText editText;
	/**
	 * Runs on the main thread. Message 3 loads page 1, message 1 shows the input area and focuses
	 * the text box, and message 2 shows the comment bar instead. The layout listener sends 1 and
	 * 2, and onCreate sends 3.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what==3){
				loaddata("1");

			}
			if(msg.what==1){
				comment.setVisibility(View.VISIBLE);
				editText.requestFocus();
				commentbar.setVisibility(View.GONE);
			}
			if(msg.what==2){
				comment.setVisibility(View.GONE);
				commentbar.setVisibility(View.VISIBLE);

			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);


		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.mpulltolistview);

		nocommentinfo=(LinearLayout) findViewById(R.id.nocommentinfo);
		listView=pullToRefreshListView.getRefreshableView();
		// BOTH turns on both pull gestures: pulling down maps to tag "1" (reload from page 1) and
		// pulling up to tag "2" (next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loaddata("1");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loaddata("2");

			}

		});
		// These two values come back unchanged in the result, except that commentnumber goes up by
		// one for each successful post.
		this.position=getIntent().getIntExtra("position", 0);
		this.commentnumber=getIntent().getIntExtra("commentnumber", 0);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Result 2 is set only after a successful post; otherwise the activity finishes
				// without setting a result. onBackPressed follows the same rule.
				if(submitok){
					Intent intent=new Intent();
					intent.putExtra("count", commentnumber);
					intent.putExtra("position", position);
					Log.i("osme", "即将调用");
					setResult(2,intent);
				}
				finish();


			}

		});
		findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
		commentbar=(LinearLayout) findViewById(R.id.commentbar);
		comment=(LinearLayout) findViewById(R.id.commentlayout);
		final View activityRootView = findViewById(R.id.rootview);
		editText=(EditText) findViewById(R.id.commentcontent);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The difference grows when the window shrinks under the keyboard. For example, a
				// root of 1920 and a content height of 1100 give 820, which is over 100, so
				// message 1 is sent. The listener fires on every layout pass, so messages 1 and 2
				// are sent again and again.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
					handler.sendEmptyMessage(1);

				} else {
					handler.sendEmptyMessage(2);

				}
			}
		});
		// The intent must carry "type", since equals is called on it. "anli" selects the anli
		// analytics events, endpoints and id parameter name here, in loaddata and in
		// submitcomment; any other value selects the zhuanti ones.
		if(getIntent().getStringExtra("type").equals("anli")){
			MobclickAgent.onEvent(CommmentActivity.this, "into_piccomment");
		}else{
			MobclickAgent.onEvent(CommmentActivity.this, "into_zhuanticomment");
		}
		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, Utils.dirname);
		// Set memory cache to 12.5% of app memory
		cacheParams.setMemCacheSizePercent(0.125f);

		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		DisplayMetrics disply = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disply);
		// The size used is the longer screen side, halved. For example, 1080x1920 gives
		// 1920 / 2 = 960 for the ImageFetcher.
		int DeviceHight = disply.heightPixels;
		int DeviceWidth = disply.widthPixels;
		if (DeviceHight <= DeviceWidth) {
			DeviceHight = DeviceWidth;
		}
		int ImageHight = DeviceHight / 2;
		imageFetcher = new ImageFetcher(this, ImageHight);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		imageFetcher.setImageFadeIn(false);

		// The adapter keeps this same list object, so loaddata changes it in place and then calls
		// notifyDataSetChanged.
		comments=new ArrayList<Comment>();
		commentAdapter=new CommentAdapter(comments, this);
		listView.setAdapter(commentAdapter);
		// Page 1 is loaded 400 ms after creation, through message 3.
		handler.sendEmptyMessageDelayed(3, 400);

		ImageView ca = (ImageView) CommmentActivity.this.findViewById(R.id.cancle);
		ca.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only hides the keyboard. The layout listener then sees the height drop
				// and sends message 2, which brings back the bar.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      
				imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

			}
		});
		final ImageView sub = (ImageView) CommmentActivity.this.findViewById(R.id.submit);

		sub.setClickable(true);
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty uid opens LoginActivity with request code 2. onActivityResult
				// sends the comment once login returns data.
				if(To8toApplication.uid==null||To8toApplication.uid.equals("")){
					Intent intent=new Intent(CommmentActivity.this, LoginActivity.class);
					startActivityForResult(intent, 2);
				}else{
					submitcomment();
				}

			}
		});
		((TextView)findViewById(R.id.tv_message)).setText("评论");
	}



	/**
	 * Tag "1" goes back to page 1 and clears loadoverd; any other tag moves page forward by one.
	 * page goes up before the request and back down on failure, so a failed page is asked for
	 * again on the next pull. For example, after page 2 has loaded, a pull-up requests page 3; if
	 * that fails, page returns to 2. onComplete tests the tag it is handed to decide between
	 * replacing and appending.
	 */
	public void loaddata(final String tag){
		if(tag.equals("1")){
			this.loadoverd=false;
		}
		if(isloading&&loadoverd){

		}else{
			// The increment runs for every tag, then tag "1" overwrites page with 1.
			page++;
			if(tag.equals("1")){
				pullToRefreshListView.setRefreshing();
				page=1;
			}
			To8toParameters parameters=new To8toParameters();
			// "pg" carries the page size (15) and "p" the page number, counted from 1.
			parameters.addParam("pg", String.valueOf(pageSize));
			// The anli endpoint takes the item id as "cid", the other endpoint as "id".
			if(getIntent().getStringExtra("type").equals("anli")){
				parameters.addParam("url",Confing.getcomment_anli);
				parameters.addParam("cid",getIntent().getStringExtra("id"));

			}else{
				parameters.addParam("url",Confing.getzhuanticomment);
				parameters.addParam("id",getIntent().getStringExtra("id"));

			}
			parameters.addParam("requestype","get");
			parameters.addParam("p", String.valueOf(page));


			new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
				@Override
				public void onComplete(JSONObject json, String tag) {

					isloading=false;
					List<Comment> mcomments=JsonParserUtils.getInstance().getZhutiComment(json);

					// A page shorter than pageSize marks the end of the data. For example, asking
					// for 15 and getting 9 sets loadoverd. For tag "1" the flag is cleared again
					// just below.
					if(mcomments!=null&&mcomments.size()<pageSize){
						loadoverd=true;
					}

					// A null parse result keeps the current list and shows the empty notice. A
					// list that is still empty after merging also shows it.
					if(mcomments!=null){
						if(tag.equals("1")){
							loadoverd=false;
							comments.clear();
						}
						comments.addAll(mcomments);
						nocommentinfo.setVisibility(View.GONE);
					}else{
						nocommentinfo.setVisibility(View.VISIBLE);
					}
					if(comments!=null&&comments.size()==0){
						nocommentinfo.setVisibility(View.VISIBLE);
					}
					commentAdapter.notifyDataSetChanged();
					// This stops the refresh indicator, whether setRefreshing or a pull gesture
					// started it.
					pullToRefreshListView.onRefreshComplete();

				}

				@Override
				public void onException(Exception ex, String tag) {
					Log.i("osme", ""+ex.getMessage());
					isloading=false;
					pullToRefreshListView.onRefreshComplete();
					// Rolls back the increment made before the request, so the same page is
					// requested next time.
					page--;


				}

			}, this,tag);
		}


	}
	/**
	 * Posts non-blank text as the current uid. Any reply closes the dialog. Status "1" closes the
	 * keyboard, reloads page 1, and counts the new comment for the result sent back; any other
	 * reply shows 提交失败.
	 */
	public void submitcomment(){

		if(checkparameters())
		{
			final Dialog progressDialog = new ToolUtil().createDialog(CommmentActivity.this, "正在提交");
			progressDialog.show();
			To8toParameters parameters=new To8toParameters();
			parameters.addParam("requestype", "post");
			if(getIntent().getStringExtra("type").equals("anli")){
				parameters.addParam("url", Confing.addcomment_anli);
				MobclickAgent.onEvent(CommmentActivity.this, "submit_piccomment");

			}else{
				parameters.addParam("url",Confing.addcomment_zhuanti);
				MobclickAgent.onEvent(CommmentActivity.this, "submit_zhuanticomment");

			}
			// "oid" is the item id from the intent, and "uid" is the logged-in user.
			parameters.addParam("oid",getIntent().getStringExtra("id"));
			parameters.addParam("uid",To8toApplication.uid);

			parameters.addParam("content", editText.getText().toString());
			new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
				@Override
				public void onComplete(JSONObject json, String requestTag) {

					progressDialog.dismiss();
					Log.i("osme", json.toString());
					try {
						// Only status "1" counts as success. A reply with no status throws
						// JSONException, which shows the same failure toast.
						if(json.getString("status").toString().equals("1")){
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      
							imm.hideSoftInputFromWindow(editText.getWindowToken(),0); 	
							// Reloading page 1 makes the new comment appear. submitok and
							// commentnumber then decide the result that is returned on exit.
							loaddata("1");
							submitok=true;
							Log.i("osme", "厚厚设为ture");
							commentnumber++;
						}else{
							new MyToast(CommmentActivity.this, "提交失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						new MyToast(CommmentActivity.this, "提交失败");
					}

				}

				@Override
				public void onException(Exception ex, String requestType) {
					// On a network exception only the dialog is closed; no message is shown.
					progressDialog.dismiss();

				}
			}, CommmentActivity.this, "");
		}else{
			new MyToast(CommmentActivity.this, "请输入评论内容");
		}

	}
	/**
	 * Whitespace counts as empty. For example, "  " trims to "" and returns false, so
	 * submitcomment shows 请输入评论内容 instead.
	 */
	public boolean checkparameters(){
		if(editText.getText().toString().trim().equals("")){
			return false;
		}
		return true;

	}
	@Override
	public void onBackPressed() {
		if(submitok){
			Intent intent=new Intent();
			intent.putExtra("count", commentnumber);
			intent.putExtra("position", position);

			setResult(2,intent);
		}
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 2 is the login screen. When it returns data and uid is now non-empty, the
		// comment typed before login is posted. uid must not be null at this point.
		if(requestCode==2&&data!=null){
			if(!To8toApplication.uid.equals("")){
				submitcomment();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Draws each Comment as a row with username, content and post time. It holds the activity's
	 * own list object, so it sees each change made by loaddata.
	 */
	class CommentAdapter extends BaseAdapter{
		List<Comment> comments;
		LayoutInflater layoutInflater;
		CommentAdapter(List<Comment> comments,Context context){
			this.comments=comments;
			this.layoutInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Android passes a recycled row when it has one. The three child views are looked up
			// again on each call.
			if(convertView==null){
				convertView=layoutInflater.inflate(R.layout.comment_item, null);
			}
			TextView username=(TextView) convertView.findViewById(R.id.username);
			TextView time=(TextView) convertView.findViewById(R.id.time);
			TextView content=(TextView) convertView.findViewById(R.id.content);
			Comment comment=comments.get(position);
			username.setText(comment.getUsername());
			content.setText(comment.getContent());
			time.setText(comment.getPutime());

			return convertView;
		}

	}

}
