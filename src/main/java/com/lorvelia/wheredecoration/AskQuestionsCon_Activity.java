/*
 * Shows one question with its answers. onCreate reads ask_id and type from the intent and wires
 * the views, then loadetaile fetches the question detail from Confing.getquestionanserlist while a
 * loading dialog is shown. The JSON result feeds three places: the answer list adapter, the
 * question header (setnewstate) and the accepted-answer box (setAccessAnser). It also fills the
 * shared fields ask_uid, ask_tit, answer_id, answer_uid and the two answer arrays. The answer
 * button, a tap on an answer row or a tap on the accepted answer hands those fields to
 * AskAnswer_Activity. The resume flag makes onResume reload everything once a previous load has
 * finished.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.adapter.AskAnwserListAdapter;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.PicUrl;
import com.lorvelia.bean.Question;
import com.lorvelia.bean.QuestionDetaile;
import com.lorvelia.bean.QuestionNewState;
import com.lorvelia.bean.Wd_Anser;
import com.lorvelia.bean.Wd_User;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.ToolUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskQuestionsCon_Activity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView back_btn, tv_message, btn_save, ask_title,
			askQuestion_time, manyi_userNames;
	private TextView manyi_usertime, manyi_wd_about_item_anser,answer_btn;
	private ImageView askQuestion_img, manyi_answer_img;
	private LinearLayout manyi_answer,linearBottom;
	private ListView answerlistview, listView;

	/**
	 * ask_id and type come from the intent; ask_uid, ask_tit, answer_id and answer_uid stay null
	 * until a load completes, and that is what the answer button passes on if tapped earlier.
	 */
	private String ask_id, type, ask_uid, answer_id, answer_uid,ask_tit;
	private List<Wd_Anser> wd_ansers;
	private List<PicUrl> mPicUrlList;
	private Wd_User wdUser;
	private Question mQuestion;
	private QuestionNewState mQuestionNewState;
	// 请求结果的采集
	private Wd_Anser accessAnser;
	private Dialog dialog;
	private Dialog pdlog;
	private AskAnwserListAdapter askAnwserListAdapter;
	//不要重复加载
	private Boolean resume = false;
	
	/**
	 * Each array holds one entry per answer plus a last slot. onComplete sets that slot to "-1",
	 * and setAccessAnser overwrites it with the accepted answer's uid or id. With no answers,
	 * setAccessAnser creates one-element arrays instead, and with neither answers nor an accepted
	 * answer the arrays are left untouched.
	 */
	private String [] answer_uid_arr=null;
	private String [] answer_id_arr=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise the window
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askquestionscon_activity);
		resume = true;
		info();
	}

	private void info() {
		ask_id = this.getIntent().getStringExtra("ask_id");
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setVisibility(View.INVISIBLE);
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tv_message = (TextView) findViewById(R.id.tv_message);
		// 类型为1时返回跳转到问题列表页，否则关闭页面
		type = this.getIntent().getStringExtra("type");
		Log.i("osmd", "----------- " + type + " ----------");
		
		linearBottom=(LinearLayout)findViewById(R.id.linearBottom);
		ask_title = (TextView) findViewById(R.id.ask_title);
		askQuestion_time = (TextView) findViewById(R.id.askQuestion_time);
		askQuestion_img = (ImageView) findViewById(R.id.askQuestion_img);
		manyi_answer_img = (ImageView) findViewById(R.id.manyi_answer_img);
		manyi_userNames = (TextView) findViewById(R.id.manyi_userNames);
		manyi_usertime = (TextView) findViewById(R.id.manyi_usertime);
		manyi_wd_about_item_anser = (TextView) findViewById(R.id.manyi_wd_about_item_anser);
		manyi_answer = (LinearLayout) findViewById(R.id.manyi_answer);
		
		answer_btn=(TextView)findViewById(R.id.answer_btn);
		answer_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the state from the last load: answer_id is "0" and answer_uid is empty
				// when the current user has neither an answer of their own nor the accepted
				// answer.
				Bundle mBundle=new Bundle();
				mBundle.putString("ask_id", ask_id);
				mBundle.putString("ask_uid", ask_uid);
				mBundle.putString("ask_tit", ask_tit);
				mBundle.putString("answer_id", answer_id);
				mBundle.putString("answer_uid", answer_uid);
				mBundle.putStringArray("answer_uid_arr", answer_uid_arr);
				mBundle.putStringArray("answer_id_arr",answer_id_arr);
				ScreenSwitch.switchActivity(AskQuestionsCon_Activity.this, AskAnswer_Activity.class, mBundle);
			}
		});

		// answerlistview
		mPicUrlList = new ArrayList<PicUrl>();
		wd_ansers = new ArrayList<Wd_Anser>();
		answerlistview = (ListView) findViewById(R.id.answerlistview);

		ToolUtil mToolUtil = new ToolUtil();
		// mImageFetcher must be set here, before the adapter is built with it and before
		// setnewstate or setAccessAnser load images through it.
		mImageFetcher = mToolUtil.getImageFetcher(this);
		askAnwserListAdapter = new AskAnwserListAdapter(this, wd_ansers,
				mImageFetcher);
		Log.i("osmd", answerlistview + " listview " + askAnwserListAdapter+" askAnwserListAdapter ");
		answerlistview.setAdapter(askAnwserListAdapter);
		answerlistview.setOnItemClickListener(this);
		// 初始化dialog
		dialog = new ToolUtil().createDialog(this, "玩命加载中..");
		// The dialog has to exist before this call, because loadetaile shows it straight away.
		loadetaile();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			resume = true;
			if (type.equals("1")) {
				Log.i("osme", "详细问提跳转到问题列表页！");
				ScreenSwitch.switchActivity(this,
						AskQuestions_Answers_Activity.class, null);
				this.finish();
			} else {
				Log.i("osme", "关闭详细问提页！");
				this.finish();
				ScreenSwitch.finish(this);
			}

			break;

		}
	}

	/**
	 * Shows the loading dialog and sends a GET with ask_id; the dialog is dismissed on both the
	 * exception and the completion path. Answers are appended to wd_ansers, so a reload must clear
	 * the list first, as onResume does.
	 */
	public void loadetaile() {
		dialog.show();
		To8toParameters params = new To8toParameters();
		params.addParam("url", Confing.getquestionanserlist);
		params.addParam("ask_id", ask_id);
		params.addParam("requestype", "get");
		new To8toRequestInterfaceImp().dorequest(params,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String requestType) {
						com.tencent.mm.sdk.platformtools.Log.i("osme", "" + e.getMessage());
						dialog.dismiss();

					}

					@Override
					public void onComplete(JSONObject json, String requestType) {
						// 得到返回的json数据。并且解析。填充到相应的模块
						Log.i("osme", "++++++ " + json.toString());
						QuestionDetaile qdt = JsonParserUtils
								.getQuestionDetaile(json);// 解析json数据
						// 问题列表的解析
						if(qdt.getMansers()!=null)
						wd_ansers.addAll(qdt.getMansers());
						accessAnser =qdt.getAccessAnser();
						wdUser = qdt.getmWd_User();
						mQuestionNewState = qdt.getmQuestionNewState();
						// Reset before the loop: "0" and an empty uid mean the current user has no
						// answer of their own on this question.
						answer_id="0";
						answer_uid="";
						//设置answer_uid_arr的值
						if (wd_ansers != null && wd_ansers.size() > 0){
							// Sized one larger than the answer count; for example, three answers
							// give arrays of length 4, with indexes 0 to 2 for the answers and
							// index 3 for the accepted-answer slot.
							answer_uid_arr=new String[wd_ansers.size()+1];
							answer_id_arr=new String[wd_ansers.size()+1];
							for (int i = 0; i <wd_ansers.size() ; i++) {
								answer_uid_arr[i]=wd_ansers.get(i).getUid();
								answer_id_arr[i]=wd_ansers.get(i).getAnid();
								// If the current user wrote several answers, the last one in list
								// order is kept.
								if(wd_ansers.get(i).getUid().equals(To8toApplication.uid)){
									answer_id=wd_ansers.get(i).getAnid();
									answer_uid=wd_ansers.get(i).getUid();
								}
							}
							answer_uid_arr[wd_ansers.size()]="-1";
							answer_id_arr[wd_ansers.size()]="-1";
							askAnwserListAdapter.notifyDataSetChanged();
						}
						if (mQuestionNewState != null)
							setnewstate();
						// Runs after the loop, so the user's accepted answer wins over another own answer.
						if (accessAnser != null) {
							Log.i("osme", accessAnser.getContent()+ accessAnser.getAdd_content());
							setAccessAnser();
						}
						dialog.dismiss();
						// The flag is cleared only on success, so only then does the next onResume
						// reload.
						resume = false;
					}
				}, AskQuestionsCon_Activity.this, "");

	}

	public void setnewstate() {
		if (mQuestionNewState.getFilename() != null
				&& !mQuestionNewState.getFilename().equals("")
				&& mQuestionNewState.getFilename().contains("http://")) {
			// The list is rebuilt on each call so a reload does not add duplicates; it holds the
			// single full-size picture that ToviewBigpic opens at position "1".
			mPicUrlList.clear();
			PicUrl mPicUrl = new PicUrl();
			mPicUrl.setFilename(mQuestionNewState.getFilename());
			mPicUrl.setPosition("1");
			mPicUrlList.add(mPicUrl);
			mImageFetcher.loadImage(mQuestionNewState.getFilename().substring(
					0,
					mQuestionNewState.getFilename().length()
							- 4)
					+ "_s."
					+ mQuestionNewState.getFilename().substring(
							mQuestionNewState.getFilename().length() - 3,
							mQuestionNewState.getFilename().length()),
					askQuestion_img);
			askQuestion_img.setVisibility(View.VISIBLE);
			askQuestion_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("filenamelist",
							(Serializable) mPicUrlList);
					bundle.putString("position", "1");
					ScreenSwitch.switchActivity(
							AskQuestionsCon_Activity.this, ToviewBigpic.class,
							bundle);
				}
			});
		}
		// Direction is shown when it is non-empty; the subject is shown only when direction is
		// empty.
		if (mQuestionNewState.getDirection().equals("")) {
			ask_title.setText(mQuestionNewState.getSubject());
		} else {
			ask_title.setText(mQuestionNewState.getDirection());
		}

		askQuestion_time.setText(mQuestionNewState.getPutdate());
		// When the asker is the current user the bottom bar is hidden; otherwise the heading uses
		// wdUser's name, so wdUser must be non-null on this branch.
		if (mQuestionNewState.getUid() != null
				&& mQuestionNewState.getUid().equals(To8toApplication.uid)) {
			tv_message.setText("我的提问");
			ask_tit = "我的提问";
			linearBottom.setVisibility(View.GONE);
		} else {
			Log.i("osmd", tv_message+ " tv_message "+wdUser.getName() + " wdUser.getName() ----------");
			tv_message.setText(wdUser.getName() + "的提问");
			ask_tit = wdUser.getName() + "的提问";
			linearBottom.setVisibility(View.VISIBLE);
		}
		// 问题的提交者uid的赋值
		ask_uid = mQuestionNewState.getUid();
	}

	private ImageFetcher mImageFetcher;
	

	/**
	 * Placeholder avatars: setAccessAnser picks index (int)(Math.random()*5)+1, which ranges from
	 * 1 to 5.
	 */
	public int [] imgArr= new int []{R.drawable.y,R.drawable.img1,R.drawable.img2,R.drawable.img3,R.drawable.img4,R.drawable.img5,R.drawable.img6};
	
	/**
	 * Shows the accepted-answer box and fills it from accessAnser. It then records that answer in
	 * the last slot of both answer arrays and makes the box open it in AskAnswer_Activity.
	 */
	public void setAccessAnser() {
		manyi_answer.setVisibility(View.VISIBLE);
		if (!accessAnser.getHeadphoto().equals("")) {

			String headerurl = accessAnser.getHeadphoto().substring(0,
					accessAnser.getHeadphoto().length() - 4)
					+ "_120."
					+ accessAnser.getHeadphoto().substring(
							accessAnser.getHeadphoto().length() - 3,
							accessAnser.getHeadphoto().length());
			//####判断当前用户是否有头像
			if(accessAnser.getHeadphoto().startsWith("http://img")){
				manyi_answer_img.setImageDrawable(getResources().getDrawable(imgArr[(int)(Math.random()*5)+1]));
			}else{
				mImageFetcher.loadImage(headerurl, manyi_answer_img);
			}
			
		}
		manyi_userNames.setText(accessAnser.getName());
		// An answer with empty text is shown with a picture label in place of its content.
		if (accessAnser.getContent().equals("")) {
			manyi_wd_about_item_anser.setText("[图片]");
		} else {
			manyi_wd_about_item_anser.setText(accessAnser.getContent());
		}

		manyi_usertime.setText(accessAnser.getAnswerdate());
		// answer_id and answer_uid change only when the current user wrote the accepted answer,
		// otherwise they keep the loop's values (the user's own answer, if any).
		if (accessAnser.getUid().equals(To8toApplication.uid)) {
			answer_uid = accessAnser.getUid();
			answer_id = accessAnser.getAnid();
			manyi_userNames.setText("我");
			manyi_userNames.setTextColor(getResources().getColor(R.color.touch_btn_up));
			manyi_answer.setBackgroundResource(R.drawable.list_item_text_anwser);
		} else {
			manyi_userNames.setText(accessAnser.getName());
		}
		//采纳答案uid的记录
		if(answer_uid_arr!=null){
			// Overwrites the slot that onComplete set to "-1".
			answer_uid_arr[answer_uid_arr.length-1]=accessAnser.getUid();
		}else{
			// No answers were loaded, so the arrays hold only the accepted answer.
			answer_uid_arr=new String[1];
			answer_uid_arr[0]=accessAnser.getUid();
		}
		//采纳答案id的记录
		if(answer_id_arr!=null){
			answer_id_arr[answer_id_arr.length-1]=accessAnser.getAnid();
		}else{
			answer_id_arr=new String[1];
			answer_id_arr[0]=accessAnser.getAnid();
		}
			
		manyi_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskQuestionsCon_Activity.this,
						AskAnswer_Activity.class);
				// This passes the accepted answer's own id and uid rather than answer_id and
				// answer_uid, unlike the answer button.
				intent.putExtra("ask_id", ask_id);
				intent.putExtra("answer_id", accessAnser.getAnid());
				intent.putExtra("ask_uid", ask_uid);
				intent.putExtra("answer_uid", accessAnser.getUid());
				intent.putExtra("ask_tit", ask_tit);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes wd_ansers directly, the same list the adapter was built on.
		Wd_Anser qst = wd_ansers.get(position);
		Intent intent = new Intent(this, AskAnswer_Activity.class);
		intent.putExtra("ask_id", ask_id);
		intent.putExtra("answer_id", qst.getAnid());
		intent.putExtra("ask_uid", ask_uid);
		intent.putExtra("answer_uid", qst.getUid());
		intent.putExtra("ask_tit", ask_tit);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while the first load is pending; after that, each return to this screen empties
		// the list, refreshes the adapter and loads again. Clearing first matters because
		// loadetaile appends.
		if (!resume) {
			wd_ansers.clear();
			askAnwserListAdapter.notifyDataSetChanged();
			loadetaile();
			resume = false;
		}

	}

}
