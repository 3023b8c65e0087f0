/*
 * Personal center screen that links to collections, messages, the user's questions and answers,
 * cache clearing, feedback, about, and login and logout. Its panels follow To8toApplication.uid:
 * an empty uid shows the login panel, and any other value shows the logout panel. Each onResume
 * fetches the unread count and shows it on a badge. Items that need an account open LoginActivity
 * for a result when signed out. onActivityResult then opens the chosen screen once the uid is set.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;
import com.lorvelia.util.LoginManager;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.RemoveCachFile;
import com.lorvelia.util.ToolUtil;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
*
* @description:个人中心
**/
public class Personal_Center_Activity extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView	decoration_advice_btn;//装修咨询
	private Button back_btn;
	private LinearLayout collect_layout;//收藏
	private LinearLayout message_layout;//消息
	private LinearLayout question_layout;//我的提问
	private LinearLayout answer_layout;//我的回答
	private LinearLayout clear_image_layout;//清除图片缓存
	private LinearLayout opinion_layout;//意见反馈
	private LinearLayout about_layout;//关于我们
	private LinearLayout score_layout;//今日积分
	private Button sign_in_btn;//退出
	private Button login_in_btn;//登陆
	private LinearLayout personal;
	private LinearLayout sign_in_linear;
	private LinearLayout login_in_linear;
	private TextView collect_red_dots;
	private Vibrator vibrator;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_center);
		find();
		init();
	}
	

	private void find(){
		title = (TextView)findViewById(R.id.tv_message);
		title.setText("个人中心");
		// The shared title bar's btn_save view is reused as the consultation button, so its click
		// arrives under the R.id.btn_save case.
		decoration_advice_btn = (TextView)findViewById(R.id.btn_save);
		decoration_advice_btn.setText("装修咨询");
		back_btn = (Button)findViewById(R.id.back_btn);
		collect_red_dots = (TextView)findViewById(R.id.collect_red_dots);
		collect_layout =(LinearLayout)findViewById(R.id.collect_layout);
		message_layout =(LinearLayout)findViewById(R.id.message_layout);
		question_layout =(LinearLayout)findViewById(R.id.question_layout);
		answer_layout =(LinearLayout)findViewById(R.id.answer_layout);
		clear_image_layout =(LinearLayout)findViewById(R.id.clear_image_layout);
		opinion_layout =(LinearLayout)findViewById(R.id.opinion_layout);
	    about_layout = (LinearLayout)findViewById(R.id.about_layout);
	    score_layout = (LinearLayout)findViewById(R.id.score_layout);
	    sign_in_btn =(Button)findViewById(R.id.sign_in_btn);
	    login_in_btn =(Button)findViewById(R.id.login_in_btn);
	    personal = (LinearLayout)findViewById(R.id.personal);
	    sign_in_linear = (LinearLayout)findViewById(R.id.sign_in_linear);
	    login_in_linear = (LinearLayout)findViewById(R.id.login_in_linear);
	    vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the badge is refreshed after other screens have
		// changed the unread count.
		loadinfo();
	}
	
	private void init(){
		back_btn.setOnClickListener(this);
		decoration_advice_btn.setOnClickListener(this);
		collect_layout.setOnClickListener(this);
		message_layout.setOnClickListener(this);
		question_layout.setOnClickListener(this);
		answer_layout.setOnClickListener(this);
		clear_image_layout.setOnClickListener(this);
		opinion_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		score_layout.setOnClickListener(this);
		sign_in_btn.setOnClickListener(this);
		login_in_btn.setOnClickListener(this);
		// An empty uid means signed out. The same check runs again in onRestart, so the panels
		// match after a login or logout done elsewhere.
		if(To8toApplication.uid.equals("")){
			login_in_linear.setVisibility(View.VISIBLE);
			sign_in_linear.setVisibility(View.GONE);
		}else{
			sign_in_linear.setVisibility(View.VISIBLE);
			login_in_linear.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// With a clicktype extra, which onNewIntent also checks, going back first opens
			// MyActivity and then closes this screen.
			if(getIntent().getStringExtra("clicktype")!=null){
				ScreenSwitch.switchActivity(this,MyActivity.class,new Bundle());
			}
			finish();
			ScreenSwitch.finish(Personal_Center_Activity.this);
			break;
		case R.id.btn_save:
			ToolUtil.calltelephone("4000000000", this);
			break;
			
		case R.id.collect_layout:
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MyCollect_Activity.class, null);
			break;
		case R.id.message_layout:
			// When signed out, each item starts login with its own request code (2 messages, 3
			// questions, 4 answers, 5 plain login); onActivityResult uses that code to open the
			// screen the user picked.
			if(To8toApplication.uid.equals("")){
				ScreenSwitch.switchActivity(this,LoginActivity.class, null, 2);
				return;
			}
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MessageCenter_Activity.class, null);
			break;
		case R.id.question_layout:
			if(To8toApplication.uid.equals("")){
				ScreenSwitch.switchActivity(this,LoginActivity.class, null, 3);
				return;
			}
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, AskMyQuestion_Activity.class, null);
			break;
		case R.id.answer_layout:
			if(To8toApplication.uid.equals("")){
				ScreenSwitch.switchActivity(this,LoginActivity.class, null, 4);
				return;
			}
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MyAnswer_Activity.class, null);
			break;
		
		case R.id.clear_image_layout:
			MyToast myToast =new MyToast(Personal_Center_Activity.this, "已开始清除缓存");
			new RemoveCachFile().start();
			break;
			
		case R.id.opinion_layout:
			// Opens the feedback screen of the Umeng feedback library.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity(); 
			break;
			
		case R.id.about_layout:
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, AboutUs_Activity.class, null);
			break;
			
		case R.id.login_in_btn:
			ScreenSwitch.switchActivity(this,LoginActivity.class, null, 5);
			break;
			
		case R.id.sign_in_btn:
			// Logout clears the uid both in memory and in the stored login, clears the unread count
			// and its badge, then shows the login panel.
			sign_in_linear.setVisibility(View.GONE);
			login_in_linear.setVisibility(View.VISIBLE);
			To8toApplication.uid="";
			To8toApplication.allsum="";
			collect_red_dots.setVisibility(View.GONE);
			LoginManager loginManager = new LoginManager(Personal_Center_Activity.this);
			loginManager.removeLogin();
			Toast.makeText(Personal_Center_Activity.this, "成功退出", Toast.LENGTH_LONG).show();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 获取消息
	 * */
	public void loadinfo(){
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getUserInfo);
		// The uid is sent as stored, even when empty.
		parameters.addParam("uid", To8toApplication.uid);
		parameters.addParam("requestype", "get");
		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		imp.dorequest(parameters, new To8toResponseListener(){

			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme",e.getMessage()+" PushMessageReceivers 异常");

			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				try {
					// Reads content.allsum from the reply. If either key is missing, a
					// JSONException is thrown and caught below, and the badge is left as it was.
					To8toApplication.allsum = json.getJSONObject("content").getString("allsum");
					collect_red_dots.setText(To8toApplication.allsum);
				// This is a string comparison, so any value other than the text "0" shows the
				// badge, including an empty string.
				if(!To8toApplication.allsum.equals("0")){
					collect_red_dots.setVisibility(View.VISIBLE);
				}else{
					collect_red_dots.setVisibility(View.GONE);
				}
		
				} catch (JSONException e) {
					Log.i("osme",e.getMessage()+" PushMessageReceivers 异常");
					e.printStackTrace();
				}

			}
		}, this, "");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is handled. If the uid is still empty after login returns, a login
		// failure toast is shown and no screen is opened.
		if(resultCode==2){
			if(To8toApplication.uid.equals("")){
				Toast.makeText(Personal_Center_Activity.this, "登录失败", Toast.LENGTH_LONG).show();
				return;
			}
		// Request codes map to the screen opened after a successful login: 1 collections, 2
		// messages, 3 questions, 4 answers; 5 only switches to the logout panel.
		if(requestCode==1){
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MyCollect_Activity.class, null);
		}
		if(requestCode==2){
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MessageCenter_Activity.class, null);
		}
		if(requestCode==3){
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, AskMyQuestion_Activity.class, null);
		}
		if(requestCode==4){
			ScreenSwitch.switchactivity(Personal_Center_Activity.this, MyAnswer_Activity.class, null);
		}
		if(requestCode==5){
			sign_in_linear.setVisibility(View.VISIBLE);
			login_in_linear.setVisibility(View.GONE);
		}
		}
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Same panel choice as init, done again so the panels match the current uid when the
		// activity comes back from the stopped state.
		if(To8toApplication.uid.equals("")){
			login_in_linear.setVisibility(View.VISIBLE);
			sign_in_linear.setVisibility(View.GONE);
		}else{
			sign_in_linear.setVisibility(View.VISIBLE);
			login_in_linear.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent carrying clicktype shows the stored unread count at once without a network
		// call.
		if(intent.getStringExtra("clicktype")!=null){
			collect_red_dots.setVisibility(View.VISIBLE);
			collect_red_dots.setText(To8toApplication.allsum);
			// The pattern waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400 ms; a
			// repeat index of -1 plays it once.
			long[] pattern = {100,400,100,400};   // 停止 开启 停止 开启
			vibrator.vibrate(pattern,-1);
		}
	}
 
   }
