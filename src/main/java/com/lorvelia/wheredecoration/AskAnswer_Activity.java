/*
 * Shows one question's conversation thread as chat bubbles and lets the signed-in user answer,
 * follow up, invite acceptance or accept an answer. info reads the question and answer ids from
 * the launching intent, works out whether the viewer is the asker, the answerer or someone else,
 * and sets up the bottom bar and the top-right button. loadetaile then fetches the thread and
 * builds every bubble by hand into answer_ask. submit draws the outgoing text or picture bubble
 * with a spinner before ask posts it, and the response hides the spinner, marks a failure or
 * adopts the new answer id. Login, camera and gallery results come back through onActivityResult,
 * onNewIntent reloads the thread or appends a pushed message, and the current ids are mirrored
 * into static fields of the application class.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.adapter.AnwserAdapter;
import com.lorvelia.api.FileItem;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Answers;
import com.lorvelia.bean.AnswersMessage;
import com.lorvelia.bean.PicUrl;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.ToolUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, top-right, xc and send buttons all arrive in one onClick
 * and are told apart by view id.
 */
public class AskAnswer_Activity extends FragmentActivity implements
		OnClickListener {

	LinearLayout answer_ask;
	/**
	 * popupWindow is the picture-source sheet opened by xc and popupWindow_cainei is the
	 * acceptance confirmation; both are built once in info and only shown or dismissed afterwards.
	 */
	private PopupWindow popupWindow,popupWindow_cainei;
	private Button xc;
	/**
	 * One progress dialog per request kind: dialog for loading the thread, dialog1 for the invite
	 * request, dialog2 for the accept request.
	 */
	private Dialog dialog,dialog1,dialog2;
	private ScrollView scrollView;
	private String type;
	private PicUrl mPicUrl;
	private Button answer_btn_sumbit;
	private RelativeLayout ask_answer_relative;
	LinearLayout linearBottom;
	private List<Answers> answers;
	TextView tv_message;
	/**
	 * Static, so a title set by one instance stays for later instances in the same process;
	 * loadetaile only derives a title from the first message while this is still "".
	 */
	private static String ask_tit="";
	private EditText answer_con;
	private String url;
	/**
	 * Request code for the login screen that submit opens; onActivityResult matches it to resend
	 * the pending answer.
	 */
	private int loginrequestCode = 2;
	private Boolean ismineAsk = false;// 判断是否是自己问的
	private Boolean ismineAnswer = false;// 判断是否是自己回答的
	private String ask_id ="";// 记录问题的ID
	/**
	 * "0" means no answer is chosen yet; the role checks, the bottom bar choice and the login
	 * lookup all compare against it, and it is sent with every load, invite and accept request.
	 */
	private String answer_id = "0";// 好的回答的ID
	private String answer_uid = "";// 好的回答的ID uid
	private String ask_uid = "";// 提问题的人uid
	/**
	 * Load guard: loadetaile runs only while this is false and sets it at once, so a reload needs
	 * it cleared first.
	 */
	private Boolean isdata = false;
	/**
	 * Set by the camera and gallery results, read by submit("2") for the preview and by ask for
	 * the upload, which then sets it back to null.
	 */
	private File file;// 提交的文件
	// 发送中的加载框
	private ProgressBar progressBar = null;
	/**
	 * ask sends it only when the viewer is not the asker; a first successful answer switches it to
	 * 2 so later texts reply on that answer.
	 */
	private int reply_type = 1;// 1新回答，2按已有回答id回复
	/**
	 * Epoch milliseconds of the latest message; compared with the current or pushed time to decide
	 * whether a new time label is needed.
	 */
	private long lasttime = 0;// 记录上一次发送时间的时间参数（毫秒）


	private AnwserAdapter mAnwserAdapter;
	private ListView listView;
	public InputMethodManager imm;

	private TextView back_btn;
	private TextView btn_save;
    private AsnycImageLoader loader=null;
    private String clickType="0"; //0正常进入   1我的消息中心进入
	/**
	 * onClick dispatches btn_save by this value; when the viewer is both asker and answerer the
	 * answerer check runs last and leaves it at 2.
	 */
	private int cainaType=0;// btn按钮的采纳功能  0 不可使用 1 我的问题  2 我的回答
    private Boolean iscainaType=false;//问题已被采纳
	private ImageFetcher mImageFetcher;
	/**
	 * 1-based count of picture bubbles drawn so far; it becomes each thumbnail's id or tag and the
	 * insert position in mPicUrlList.
	 */
	private int PicUrl_position = 0;
	/**
	 * Every picture of the thread in display order, passed whole to ToviewBigpic so it can page
	 * through them from the tapped one.
	 */
	private List<PicUrl> mPicUrlList;
	/**
	 * createView assigns the text-bubble set (linearLayout, linearLayout1, linearLayout4,
	 * textView, textView1, relativeLayout1, image, yimage) and createImageView the picture set
	 * (linearLayout2, linearLayout3, linearLayout5, textView2, relativeLayout2, image2, yimage2).
	 * Callers fill the latest set and add its outer layout to answer_ask, so a set must be rebuilt
	 * before the next bubble because a view can only have one parent.
	 */
	LinearLayout linearLayout=null;
	LinearLayout linearLayout1=null;
	LinearLayout linearLayout2=null;
	LinearLayout linearLayout3=null;
	LinearLayout linearLayout4=null;
	LinearLayout linearLayout5=null;
	RelativeLayout relativeLayout1=null;
	RelativeLayout relativeLayout2=null;
	/**
	 * Hidden failure label of the most recent outgoing bubble; ask shows "发送失败" in it when the
	 * server status is not "1".
	 */
	TextView textRest=null;
	TextView textView=null;
	TextView textView1=null;
	TextView textView2=null;
	TextView textView3=null;
	TextView textView4=null;
	/**
	 * The latest time label; loadetaile removes it again when a group turns out to be a status
	 * entry.
	 */
	TextView textdata=null;
	ImageView image=null;
	ImageView image2=null;
	ImageView image3=null;
	ImageView image4=null;
	ImageView yimage=null;//箭头
	ImageView yimage2=null;
	/**
	 * Parallel arrays: entry i of answer_uid_arr is the author of answer id i of answer_id_arr,
	 * which is how onActivityResult finds the signed-in user's own answer.
	 */
	private String[] answer_uid_arr=null;
	private String[] answer_id_arr=null;
    // 图片数组
    public int[] imgArr = { R.drawable.y, R.drawable.img1, R.drawable.img2,
            R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6 };
	/**
	 * requestWindowFeature has to run before setContentView, so the no-title flag and the
	 * hidden-keyboard mode are set first; info then does all view wiring and starts the first
	 * load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askansweractivity);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		info();
	}

	/**
	 * An activity only receives touches that no view consumed, so a tap on empty space hides the
	 * keyboard of whichever view holds focus; the event still goes on to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
        switch(event.getAction()){  
            //按下  
            case MotionEvent.ACTION_DOWN:  
                System.out.println("down");  
                //有焦点时隐藏软键盘  
                if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ){  
                      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                }  
                  
                break;  
              
            default:  
                break;  
        }  
          
        return super.onTouchEvent(event);  
          
    }  
	 /**
	  * Handler 
	  * **/
	 private Handler handler = new Handler(){
		 // Message 1 is sent 500 ms after a login result in onActivityResult, so the text still in
		 // the box is submitted again once the login screen has closed. The same handler runs the
		 // posted scroll-to-bottom runnables.
		 @Override
			public void handleMessage(Message msg) {
				//1 提交回答
				if(msg.what==1){
					submit("1");
				}
			}
	 };
	/**
	 * Reads everything from getIntent, which lets onNewIntent call it again after setIntent to
	 * rebuild listeners, popups, dialogs and the picture list; it ends with loadetaile.
	 */
	private void info() {

		btn_save=(TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_save.setVisibility(View.INVISIBLE);
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		//布局变化时让界面滚到最底部
		ask_answer_relative=(RelativeLayout) findViewById(R.id.ask_answer_relative);
		// Every layout pass of the thread container, such as a bubble being added or the keyboard
		// resizing the window, posts a scroll to the bottom; posting lets the scroll run after the
		// pass has measured the new content.
		ask_answer_relative.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		linearBottom=(LinearLayout) findViewById(R.id.linearBottom);
		answer_ask = (LinearLayout) findViewById(R.id.answer_ask);
		// Tapping the thread area itself hides the keyboard.
		answer_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});
		tv_message = (TextView) findViewById(R.id.tv_message);

		answer_con = (EditText) findViewById(R.id.answer_con);
		answer_btn_sumbit = (Button) findViewById(R.id.answer_btn_sumbit);
		answer_btn_sumbit.setOnClickListener(this);
		xc = (Button) findViewById(R.id.xc);
		xc.setOnClickListener(this);
			
		// ask_id is taken without a null check and mirrored into the application class so its
		// static field always names the open question.
		ask_id = getIntent().getStringExtra("ask_id");// 获取问题的id
		To8toApplication.ask_id=ask_id;
		// Each optional extra replaces its default only when present, so answer_id stays "0" and
		// the uids stay "" when the caller leaves them out.
		if(getIntent().getStringExtra("ask_uid")!=null){
		ask_uid = getIntent().getStringExtra("ask_uid");// 提问者的uid
		}
		if(getIntent().getStringExtra("answer_id")!=null){//如果不是自己回答的问题可以不用传回答id值 因为回答问题的时候后台会产生新的回答id
		answer_id = getIntent().getStringExtra("answer_id");//获取回答id
		}
		if(getIntent().getStringExtra("answer_uid")!=null){
		answer_uid=getIntent().getStringExtra("answer_uid");//获取回答人的uid
		}
		if(getIntent().getStringExtra("ask_tit")!=null){
		ask_tit=getIntent().getStringExtra("ask_tit");//获取问题标题
		tv_message.setText(ask_tit);
		}
		if(getIntent().getStringExtra("clicktype")!=null){//判断是否是从消息中心点击进入
		clickType=getIntent().getStringExtra("clicktype");//获取进入方式
		}
		//判断是否是自己的提问
		if (getIntent().getStringExtra("ask_uid")!=null&&getIntent().getStringExtra("ask_uid").equals(To8toApplication.uid)) {
			ismineAsk = true;
			btn_save.setText("采纳答案");
			btn_save.setVisibility(View.VISIBLE);
			cainaType=1;
		} else {
			ismineAsk = false;
		}
		//判断是否是自己的回答
		if (getIntent().getStringExtra("answer_uid")!=null&&getIntent().getStringExtra("answer_uid").equals(To8toApplication.uid)&&!answer_id.equals("0")) {
			ismineAnswer = true;
			btn_save.setText("邀请采纳");
			btn_save.setVisibility(View.VISIBLE);
			cainaType=2;
		} else {
			ismineAnswer = false;
		}
		// The loader is created before loadetaile so every avatar and thumbnail goes through
		// loadImage.
		loader = new AsnycImageLoader();	
		To8toApplication.answer_id=answer_id;//答案Id
		if(getIntent().getStringArrayExtra("answer_uid_arr")!=null){
			answer_uid_arr=getIntent().getStringArrayExtra("answer_uid_arr");//全部回答人uid集合
		}
		if(getIntent().getStringArrayExtra("answer_id_arr")!=null){
			answer_id_arr=getIntent().getStringArrayExtra("answer_id_arr");//回答id集合
		}
		if(ismineAsk){//我的提问
			btn_save.setVisibility(View.VISIBLE);
		}
		Log.i("osmd", "ismineAsk "+ismineAsk+" ismineAnswer "+ismineAnswer+" answer_id "+answer_id);
		// Three viewer cases set the bottom bar. Someone else's thread with answer_id "12" hides
		// it, since that viewer can neither answer nor reply; answer_id "0" lets them post a first
		// answer with reply_type 1; the answerer with answer_id "12" replies on that answer with
		// reply_type 2. The asker matches none of them and keeps the bar, because ask posts
		// follow-ups through its own url.
		if (ismineAsk == false && ismineAnswer == false && answer_id.equals("0")==false) {//如果不是我的提问也不是我的回答，并且已经有了好的回答了
			linearBottom.setVisibility(View.GONE);
		} else if(ismineAsk==false && ismineAnswer==false && answer_id.equals("0")){//如果不是我的提问也不是我的回答
			answer_btn_sumbit.setText("回答");
			reply_type = 1;

		}else if (ismineAsk==false && ismineAnswer==true) {//如果不是我的提问是我的回答
				answer_btn_sumbit.setText("回答");
				if(answer_id.equals("")){
					reply_type=1;
				}else{
				reply_type = 2;
				}
		}
		// 创建 pupupwindow 显示拍照或选择拍照
		createPopupWindow();
		/***采纳问题弹出层**/
		cainaAskWindow();
		//创建加载框
		dialog = new ToolUtil().createDialog(AskAnswer_Activity.this, "玩命加载中..");
		dialog1 = new ToolUtil().createDialog(AskAnswer_Activity.this, "邀请中..");
		dialog2 = new ToolUtil().createDialog(AskAnswer_Activity.this, "正在提交..");
		mImageFetcher = new ToolUtil().getImageFetcher(this);
		// Created before loadetaile, which adds one entry per picture message it draws.
		mPicUrlList = new ArrayList<PicUrl>();
		loadetaile();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Log.i("osmd", clickType+" clicktype");

			// Coming from the message centre, back reopens that screen with clicktype "1" before
			// this one finishes.
			if(clickType.equals("1")){//判断是否是从消息中心进入的
				Bundle bundle=new Bundle();
				bundle.putString("clicktype", "1");
				
				ScreenSwitch.switchActivity(AskAnswer_Activity.this,
						MessageCenter_Activity.class,bundle);
			}
			finish();
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_save:
			// cainaType 2 sends the invitation straight away, 1 asks for confirmation in a popup
			// first, and 0 does nothing.
			if (cainaType==2) {// 邀请采纳
				PostYqCainaAskOneAnswer();
			} else if(cainaType==1){// 采纳功能
				//隐藏键盘
				InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imms.hideSoftInputFromWindow(v.getWindowToken(),0);
				this.popupWindow_cainei.showAtLocation(v, Gravity.CENTER, 0, 0);// 显示弹出层
			}
			break;
		case R.id.xc:
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			// Opens the picture-source sheet over the whole screen; its camera and gallery buttons
			// are handled by IOnClickListener.
			this.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 显示弹出层
																		
			break;
		case R.id.answer_btn_sumbit:// 提交回答
			// Sends the typed text; submit itself checks for empty input and for a missing login.
			submit("1");
			break;
		default:
			break;
		}
	}
	/**
	 * Login results are handled first; the camera (3023) and gallery (3024) codes then go through
	 * the switch, and every path that does not return ends in super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty uid after the login screen means the user did not sign in, so only a toast is
		// shown and nothing is resent.
		if (requestCode == loginrequestCode) {
			if (To8toApplication.uid.equals("")) {

				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
			}else {
				// If the account that just signed in owns the question, the screen closes instead
				// of sending the pending answer.
				if (ask_uid.equals(To8toApplication.uid)) {
					finish();
					ScreenSwitch.finish(this);
				}else{
					// 登录成功的时候对当前按钮的状体进行判断
					Log.i("osmd", answer_uid_arr+" ------ answer_uid_arr []");
						 // Start as a new answer, then look the signed-in uid up in
						 // answer_uid_arr. A match means this user already answered, so the
						 // pending text becomes a reply on answer_id_arr at the same index, and
						 // the thread is cleared and reloaded with that id.
						 reply_type=1;
					if(answer_uid_arr!=null)
						for(int i=0;i<answer_uid_arr.length;i++){
							Log.i("osmd", answer_uid_arr[i]+" ------ answer_uid_arr []---"+To8toApplication.uid);
							if(To8toApplication.uid.equals(answer_uid_arr[i])){
								reply_type=2;//2追问，回复
								answer_uid=To8toApplication.uid;//登陆人的UID
								answer_id=answer_id_arr[i];//登陆人的ID
								To8toApplication.answer_id=answer_id;
								//清空后重新加载
								answer_ask.removeAllViews();
								isdata=false;
								loadetaile();
							}
						}
						// The resend goes through handler message 1 after 500 ms and calls
						// submit("1") with the text still in the box.
						handler.sendEmptyMessageDelayed(1, 500);
			}	
		}
	}
		
			switch(requestCode){

				case 3023:
					// The camera result is read from ToolUtil.file; its path goes through
					// ToolUtil.getFilePath, a null or empty result drops the picture, and any
					// other becomes the attachment.
					if (resultCode == RESULT_OK) {

					if (ToolUtil.file.exists()) {
						String filePath = ToolUtil.getFilePath(
								ToolUtil.file.getPath(), null);
						if (filePath == null || "".equals(filePath)) {
							return;
						}
						file = new File(filePath);
						submit("2");
					} else {
						Toast.makeText(AskAnswer_Activity.this, "拍照失败，请在试一次",
								Toast.LENGTH_LONG).show();

					}

				} else {
					return;
				}
				break;
				case 3024: 
				if (data != null) {

					// The picked item is queried through the content resolver for its media
					// columns.
					Uri myUri = data.getData();
					Cursor cursor = getContentResolver().query(myUri, null,
							null, null, null);
					cursor.moveToFirst();
					// The _data column of the first row of the picked item is taken as the file path.
					file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
					cursor.close();
					if (file.exists()) {
						Bitmap mbt = BitmapFactory.decodeFile(file.toString());
						// A picture larger than 1200 px on either side is swapped for the path
						// returned by ToolUtil.getFilePath before sending. The whole bitmap is
						// decoded just to read its size; a file that does not decode is sent as it is.
						if (mbt != null && (mbt.getHeight() > 1200
								|| mbt.getWidth() > 1200)) {
								file = new File(ToolUtil
										.getFilePath(file.getPath(), null));
						}
					}
					// Only a file that exists is sent; submit("2") draws its preview and ask
					// uploads it.
					if (file.exists()) {
						submit("2");
					}

				} else {
					return;
				}
				break;
				default:
				break;
			}
		// Reached by every request code except the early returns.
		super.onActivityResult(requestCode, resultCode, data);
	}
	 /**
	    * 加载详情
	    */
	   public void loadetaile(){	
		   	// isdata is set before the request and only onActivityResult and onNewIntent clear it,
		   	// so repeated calls do not stack a second copy of the thread.
		   	if(!isdata){
		   	isdata=true;
		   	dialog.show();
	    	To8toParameters parameters=new To8toParameters();
			parameters.addParam("url", Confing.getAboutAnwers);
			parameters.addParam("ask_id", ask_id);
			parameters.addParam("answer_id",answer_id);//好的回答id
			// A signed-out viewer is sent as uid "0", so the request always carries a uid.
			if(To8toApplication.uid.equals("")){
				parameters.addParam("uid","0");//当前登录人
			}else{
				parameters.addParam("uid",To8toApplication.uid);//当前登录人
			}
			parameters.addParam("requestype","get");
			new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
				
				@Override
				public void onException(Exception e, String tag) {
					com.tencent.mm.sdk.platformtools.Log.i("osme",""+e.getMessage());
					dialog.dismiss();
					Log.i("osme", e.getMessage()+" 4 异常");
				}
				
				@Override
				public void onComplete(JSONObject json, String tag) {
					Log.i("osmd", "AskAnswer_Activity JSON: "+json.toString());
					List<Answers> answer=JsonParserUtils.getAnswers(json);
					// Group dates carry a two-digit year and no seconds, so "20" is put in front
					// and ":00" after to fit the yyyy-MM-dd HH:mm pattern of getTimeMillis;
					// lasttime comes from the last group.
					lasttime=getTimeMillis("20"+answer.get(answer.size()-1).getDate()+":00");//补全年份
					// Each group gets a centred time label with its date and tag j, then its
					// messages in order.
					for(int j=0;j<answer.size();j++){
						List<AnswersMessage> message=answer.get(j).getMessage();
						//聊天时间
						textdata=new TextView(AskAnswer_Activity.this);
						LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 14));
						lp.gravity=Gravity.CENTER_HORIZONTAL;
						textdata.setLayoutParams(lp);
						textdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						textdata.setTextColor(getResources().getColor(R.color.baise));
						textdata.setBackgroundResource(R.drawable.answers_time);
						textdata.setPadding(ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5), ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5));
						textdata.setGravity(Gravity.CENTER);
						textdata.setText(answer.get(j).getDate());
						textdata.setTag(j);
						
						answer_ask.addView(textdata);		

						for(int k=0;k<message.size();k++){
							// The title is derived only from the first message and only when no
							// ask_tit was given: "我的提问" for the asker, otherwise the first
							// sender's nick with "的提问".
							if(k==0&&ask_tit.equals("")){
								if(To8toApplication.uid.equals(ask_uid)){
									tv_message.setText("我的提问");
								}else{
									tv_message.setText(message.get(0).getNick()+"的提问");
								}
							}
							// Status entries draw no bubble and remove the group's time label:
							// "-4" is an invitation already sent, which shows btn_save to the
							// answerer, and "-3" an accepted question, which hides it and sets
							// iscainaType. "-1" (acceptance) and "-2" (invitation) still get
							// bubbles below.
							if(message.get(k).getId().equals("-4")){//问题已邀请
								//显示好的回答问题
								answer_ask.removeView(textdata);
								if(answer_uid.equals(To8toApplication.uid)&&answer_id.equals("0")==false){
									btn_save.setVisibility(View.VISIBLE);
								}
								
							}else if(message.get(k).getId().equals("-3")){//代表该问题已被采纳
								//隐藏好的回答问题
								answer_ask.removeView(textdata);
								btn_save.setVisibility(View.INVISIBLE);
								iscainaType=true;//已被采纳
							}else{//正常问题回答 一问一答
							 //获取对象的textview对象
							createView();
							// The avatar url gets "_120" before its extension by cutting the last
							// four and last three characters, e.g. "face.jpg" becomes
							// "face_120.jpg"; this assumes a three-letter extension.
							String headerurl=message.get(k).getHeadphoto().substring(0, message.get(k).getHeadphoto().length()-4)+"_120."+ message.get(k).getHeadphoto().substring(message.get(k).getHeadphoto().length()-3, message.get(k).getHeadphoto().length());
							if(message.get(k).getHeadphoto().startsWith("http://img")){
								image.setImageDrawable(getResources().getDrawable(imgArr[(int) ((Math.random()*5)+1)]));
							}else{
								loadImage(headerurl,image);
							}
							//我的头像
							if(message.get(k).getId().equals("-1")){//采纳功能
								String headPhoto=message.get(k).getHeadphoto();
								// In the first group an accepted notice takes its avatar from the
								// first message of the second group, when there is one.
								if(j==0&&answer.size()>1){//第一组时取第二组第一条的头像
									headPhoto=answer.get(1).getMessage().get(0).getHeadphoto();
								}
								Log.i("osmd", headPhoto+" is ");
								String headerurls=headPhoto.substring(0, headPhoto.length()-4)+"_120."+ headPhoto.substring(headPhoto.length()-3, headPhoto.length());
								if(headPhoto.startsWith("http://img")){
									image.setImageDrawable(getResources().getDrawable(imgArr[(int) ((Math.random()*5)+1)]));
								}else{
									loadImage(headerurls,image);
								}
								}
							//回复中的图片
							ImageView images=null;
							// A message with an image gets a picture row built by createImageView
							// and an 80 dp thumbnail that stays null otherwise.
							if(message.get(k).getImage()!=null&&message.get(k).getImage().equals("")==false){//显示图片 并加载大图
								//获取图片的textview对象
								createImageView();
								images=new ImageView(AskAnswer_Activity.this);
								images.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 80), ToolUtil.dip2px(AskAnswer_Activity.this, 80)));
								// The thumbnail url gets "_s" before the extension the same way,
								// e.g. "pic.png" becomes "pic_s.png", while the list keeps the
								// full name for the large view.
								loadImage(message.get(k).getImage().substring(0, message.get(k).getImage().length()-4)+"_s."+message.get(k).getImage().substring(message.get(k).getImage().length()-3, message.get(k).getImage().length()),
										images);
								//获取详细地址
								PicUrl_position++;
								mPicUrl = new PicUrl();
								mPicUrl.setFilename(message.get(k).getImage());
								mPicUrl.setPosition(""+ PicUrl_position);
								mPicUrlList.add(PicUrl_position - 1, mPicUrl);
								
								//点击事件
								images.setId(PicUrl_position);
								images.setClickable(true);
								final ImageView finalImage=images;
								images.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Bundle bundle=new Bundle();
										bundle.putSerializable("filenamelist", (Serializable)mPicUrlList);
										bundle.putString("position", finalImage.getId()+"");
										ScreenSwitch.switchActivity(
												AskAnswer_Activity.this, ToviewBigpic.class,bundle);
									}
								});
								//我的头像
								String headerurl1 =message.get(k).getHeadphoto().substring(0, message.get(k).getHeadphoto().length()-4)+"_120."+ message.get(k).getHeadphoto().substring(message.get(k).getHeadphoto().length()-3, message.get(k).getHeadphoto().length());
								if(message.get(k).getHeadphoto().startsWith("http://img")){
									loadImage(message.get(k).getHeadphoto(), image2);
									image.setImageDrawable(getResources().getDrawable(imgArr[(int) ((Math.random()*5)+1)]));
								}else{
									loadImage(headerurl1, image2);
								}
							}
							
						
							//屏蔽式显示回答信息
							if(ask_uid.equals(To8toApplication.uid)){//如果是我的提问
								//显示提问内容
								if(message.get(k).getId().equals("-1")){//采纳回答提示信息
									linearLayout.setGravity(Gravity.RIGHT);
									linearLayout.addView(textView);
									linearLayout1.setGravity(Gravity.RIGHT);
									
									linearLayout4.setBackgroundResource(R.drawable.my_ask);

									ImageView img=new ImageView(AskAnswer_Activity.this);
									LinearLayout.LayoutParams imgLp=new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 43), ToolUtil.dip2px(AskAnswer_Activity.this, 48));
									imgLp.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0);
									imgLp.gravity=Gravity.CENTER_VERTICAL;
									img.setLayoutParams(imgLp);
									img.setImageResource(R.drawable.caina);
									linearLayout4.addView(img);
									LinearLayout.LayoutParams textLp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
									textLp.gravity=Gravity.CENTER_VERTICAL;

									textView1.setText("太给力了，你的回答完美解决了我的问题！");
									textView1.setLayoutParams(textLp);
									linearLayout4.addView(textView1);
									linearLayout1.addView(linearLayout4);
									linearLayout.addView(linearLayout1);
									relativeLayout1.addView(image);
									relativeLayout1.addView(yimage);
									linearLayout.addView(relativeLayout1);
									
									btn_save.setVisibility(View.INVISIBLE);
								}else if(message.get(k).getId().equals("-2")){//邀请回答提示信息
									linearLayout.setGravity(Gravity.LEFT);
									
									relativeLayout1.addView(image);//增加头像
									relativeLayout1.addView(yimage);
									linearLayout.addView(relativeLayout1);
									linearLayout1.setGravity(Gravity.LEFT);
									
									linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);
									textView1.setText("亲，我的回答你满意吗？给个好评吧，或者你可以继续问我哦");
									
									linearLayout4.addView(textView1);
									linearLayout1.addView(linearLayout4);
									linearLayout.addView(linearLayout1);
									linearLayout.addView(textView);
								}else{
								// The sender is compared with the signed-in uid. Text and picture
								// are separate rows, so one message can produce both, and empty
								// content adds nothing to the text row.
								if(To8toApplication.uid.equals(message.get(k).getUid())){
									//显示提问内容
									if(message.get(k).getContent()!=null&&message.get(k).getContent().equals("")==false){//如果问题有内容的显示
										linearLayout.setGravity(Gravity.RIGHT);
										linearLayout.addView(textView);
										linearLayout1.setGravity(Gravity.RIGHT);
										linearLayout4.setBackgroundResource(R.drawable.my_ask);
										
										textView1.setText(message.get(k).getContent());
										linearLayout4.addView(textView1);
										linearLayout1.addView(linearLayout4);
										linearLayout.addView(linearLayout1);
										relativeLayout1.addView(image);//增加头像
										relativeLayout1.addView(yimage);
										linearLayout.addView(relativeLayout1);									
									}

									//显示图片
									if(!message.get(k).getImage().equals("")) {
										linearLayout2.setGravity(Gravity.RIGHT);
										linearLayout2.addView(textView2);
										linearLayout3.setGravity(Gravity.RIGHT);
										linearLayout5.setBackgroundResource(R.drawable.my_ask);
										linearLayout5.addView(images);
										linearLayout3.addView(linearLayout5);
										linearLayout2.addView(linearLayout3);
										//添加头像自己的
										relativeLayout2.addView(image2);
										relativeLayout2.addView(yimage2);
										linearLayout2.addView(relativeLayout2); 
									}	
								}else{//别人的
									if(message.get(k).getContent()!=null &&message.get(k).getContent().equals("")==false){//如果问题有内容的显示
										linearLayout.setGravity(Gravity.LEFT);
										relativeLayout1.addView(image);//增加头像
										relativeLayout1.addView(yimage);
										linearLayout.addView(relativeLayout1);
										linearLayout1.setGravity(Gravity.LEFT);
										linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);
										textView1.setText(message.get(k).getContent());
										linearLayout4.addView(textView1);
										linearLayout1.addView(linearLayout4);
										linearLayout.addView(linearLayout1);
										linearLayout.addView(textView);
									}	

									//显示图片
									if(message.get(k).getImage()!=null&&!message.get(k).getImage().equals("")) {

										linearLayout2.setGravity(Gravity.LEFT);
										relativeLayout2.addView(image2);//增加头像
										relativeLayout2.addView(yimage2);
										linearLayout2.addView(relativeLayout2);
										linearLayout3.setGravity(Gravity.LEFT);
										linearLayout5.setBackgroundResource(R.drawable.wy_ask_bg);
										linearLayout5.addView(images);
										linearLayout3.addView(linearLayout5);
										linearLayout2.addView(linearLayout3);
										linearLayout2.addView(textView2);
									}		
								}
								}
							}else if(message.get(k).getId().equals("-1")){//采纳回答提示信息
									linearLayout.setGravity(Gravity.LEFT);
									relativeLayout1.addView(image);//增加头像
									relativeLayout1.addView(yimage);
									linearLayout.addView(relativeLayout1);
									linearLayout1.setGravity(Gravity.LEFT);
									linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);

									LinearLayout.LayoutParams textLp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
									textLp.gravity=Gravity.CENTER_VERTICAL;
									textView1.setText("太给力了，你的回答完美解决了我的问题！");
									textView1.setLayoutParams(textLp);
									linearLayout4.addView(textView1);
									ImageView img1=new ImageView(AskAnswer_Activity.this);
									LinearLayout.LayoutParams imgLp1=new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 43), ToolUtil.dip2px(AskAnswer_Activity.this, 48));
									imgLp1.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0);
									imgLp1.gravity=Gravity.CENTER_VERTICAL;
									img1.setLayoutParams(imgLp1);
									img1.setImageResource(R.drawable.caina);
									linearLayout4.addView(img1);
									linearLayout1.addView(linearLayout4);
									linearLayout.addView(linearLayout1);
									linearLayout.addView(textView);
									btn_save.setVisibility(View.INVISIBLE);
							}else if(answer_uid.equals(To8toApplication.uid)){//如果是我的回答
								//显示我的回答
								if(message.get(k).getId().equals("-2")){//邀请回答提示信息
								TextView yqTextview=new TextView(AskAnswer_Activity.this);
								yqTextview.setText("已通知提问者对您的回答进行评价，请稍后...");
								
								linearLayout.setGravity(Gravity.CENTER);
								
								LinearLayout.LayoutParams yqlp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								yqlp.gravity=Gravity.CENTER_HORIZONTAL;
								yqTextview.setLayoutParams(yqlp);
									yqTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
									yqTextview.setTextColor(getResources().getColor(R.color.title_color));
									yqTextview.setBackgroundResource(R.color.huise);
									yqTextview.setPadding(ToolUtil.dip2px(AskAnswer_Activity.this, 12), ToolUtil.dip2px(AskAnswer_Activity.this, 5), ToolUtil.dip2px(AskAnswer_Activity.this, 12), ToolUtil.dip2px(AskAnswer_Activity.this, 5));
									yqTextview.setGravity(Gravity.CENTER);
								linearLayout.addView(yqTextview);
								btn_save.setText("已邀请");
								btn_save.setClickable(false);
								btn_save.setTextColor(getResources().getColor(R.color.title_color));
								btn_save.setVisibility(View.VISIBLE);
								}else{
									// Compared with answer_uid rather than the signed-in uid; the
									// enclosing check makes the two equal here.
									if(answer_uid.equals(message.get(k).getUid())){
										//显示提问内容
										if(message.get(k).getContent()!=null && !message.get(k).getContent().equals("")){
											linearLayout.setGravity(Gravity.RIGHT);
											linearLayout.addView(textView);
											linearLayout1.setGravity(Gravity.RIGHT);
											linearLayout4.setBackgroundResource(R.drawable.my_ask);
											textView1.setText(message.get(k).getContent());
											linearLayout4.addView(textView1);
											linearLayout1.addView(linearLayout4);
											linearLayout.addView(linearLayout1);
											relativeLayout1.addView(image);//增加头像
											relativeLayout1.addView(yimage);
											linearLayout.addView(relativeLayout1);	
										}

										//显示图片
										if(message.get(k).getImage()!=null && !message.get(k).getImage().equals("")) {
											linearLayout2.setGravity(Gravity.RIGHT);
											linearLayout2.addView(textView2);
											linearLayout3.setGravity(Gravity.RIGHT);
											linearLayout5.setBackgroundResource(R.drawable.my_ask);
											linearLayout5.addView(images);
											linearLayout3.addView(linearLayout5);
											linearLayout2.addView(linearLayout3);
											
											relativeLayout2.addView(image2);//增加头像
											relativeLayout2.addView(yimage2);
											linearLayout2.addView(relativeLayout2); 
										}
									}else{//别人发出的
										//显示提问内容 或图片地址 内容可以不用显示
										if(message.get(k).getContent()!=null &&!message.get(k).getContent().equals("")){
											linearLayout.setGravity(Gravity.LEFT);
											relativeLayout1.addView(image);//增加头像
											relativeLayout1.addView(yimage);
											linearLayout.addView(relativeLayout1);
											linearLayout1.setGravity(Gravity.LEFT);
											linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);
											textView1.setText(message.get(k).getContent());
											linearLayout4.addView(textView1);
											linearLayout1.addView(linearLayout4);
											linearLayout.addView(linearLayout1);
											linearLayout.addView(textView);
										}		
										//显示图片
										if(message.get(k).getImage()!=null && !message.get(k).getImage().equals("")) {
											linearLayout2.setGravity(Gravity.LEFT);
											
											relativeLayout2.addView(image2);//增加头像
											relativeLayout2.addView(yimage2);
											linearLayout2.addView(relativeLayout2);
											linearLayout3.setGravity(Gravity.LEFT);
											linearLayout5.setBackgroundResource(R.drawable.wy_ask_bg);
											linearLayout5.addView(images);
											linearLayout3.addView(linearLayout5);
											linearLayout2.addView(linearLayout3);
											linearLayout2.addView(textView2);
										}			
									}

							}
								}else{
							//显示问题的内容 或图片的地址 问题可以不用显示
							if(message.get(k).getId().equals("-2")){//邀请回答提示信息
								linearLayout.setGravity(Gravity.LEFT);
								relativeLayout1.addView(image);//增加头像
								relativeLayout1.addView(yimage);
								linearLayout.addView(relativeLayout1);
								linearLayout1.setGravity(Gravity.LEFT);
								linearLayout4.setBackgroundResource(R.drawable.wy_ask_answer);
								textView1.setText(Html.fromHtml("<b color='#0079ff'>答：</b>")+"亲，我的回答你满意吗？给个好评吧，或者你可以继续问我哦");
								linearLayout4.addView(textView1);
								linearLayout1.addView(linearLayout4);
								linearLayout.addView(linearLayout1);
								linearLayout.addView(textView);
							}else if(ask_uid.equals(message.get(k).getUid())){
							//显示提问内容
								if(message.get(k).getContent()!=null &&message.get(k).getContent().equals("")==false){
									linearLayout.setGravity(Gravity.LEFT);
									relativeLayout1.addView(image);//增加头像
									relativeLayout1.addView(yimage);
									linearLayout.addView(relativeLayout1);
									linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);
									textView1.setText(Html.fromHtml("<b color='#74b22b'>问：</b>")+message.get(k).getContent());
									linearLayout4.addView(textView1);
									linearLayout1.setGravity(Gravity.LEFT);
									linearLayout1.addView(linearLayout4);
									linearLayout.addView(linearLayout1);
									linearLayout.addView(textView);
								}	

								//显示图片
								if(message.get(k).getImage()!=null &&message.get(k).getImage().equals("")==false) {
									linearLayout2.setGravity(Gravity.LEFT);
									relativeLayout2.addView(image2);//增加头像
									relativeLayout2.addView(yimage2);
									linearLayout2.addView(relativeLayout2);
									linearLayout3.setGravity(Gravity.LEFT);
									linearLayout5.setBackgroundResource(R.drawable.wy_ask_bg);
									linearLayout5.addView(images);
									linearLayout3.addView(linearLayout5);
									linearLayout2.addView(linearLayout3);
									linearLayout2.addView(textView2);
								}	
								}else{//问题不是被提问者发出的
									//显示提问内容 或图片地址 内容可以不用显示
									if(message.get(k).getContent()!=null && message.get(k).getContent().equals("")==false){
										linearLayout.setGravity(Gravity.LEFT);
										relativeLayout1.addView(image);//增加头像
										relativeLayout1.addView(yimage);
										linearLayout.addView(relativeLayout1);
										linearLayout1.setGravity(Gravity.LEFT);
										linearLayout4.setBackgroundResource(R.drawable.wy_ask_answer);
										textView1.setText(Html.fromHtml("<b color='#0079ff'>答：</b>")+message.get(k).getContent());
										linearLayout4.addView(textView1);
										linearLayout1.addView(linearLayout4);
										linearLayout.addView(linearLayout1);
										linearLayout.addView(textView);
									}		
									//显示图片
									if(message.get(k).getImage()!=null && message.get(k).getImage().equals("")==false) {
										linearLayout.setGravity(Gravity.LEFT);
										relativeLayout2.addView(image2);//增加头像
										relativeLayout2.addView(yimage2);
										linearLayout2.addView(relativeLayout2);
										linearLayout3.setGravity(Gravity.LEFT);
										linearLayout5.setBackgroundResource(R.drawable.wy_ask_answer);
										linearLayout5.addView(images);
										linearLayout3.addView(linearLayout5);
										linearLayout2.addView(linearLayout3);
										linearLayout2.addView(textView2);
									}			
								}
							}
							//最后渲染数据
							answer_ask.addView(linearLayout);
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
							//如果有图片就可以渲染
							if(message.get(k).getImage()!=null &&message.get(k).getImage().equals("")==false)
								answer_ask.addView(linearLayout2);
								}
						}
					}
					
					Log.i("osmd", mPicUrlList+" mFilenameList "+mPicUrlList.size());
					dialog.dismiss();
				}
			}, this,"");	
		   	}
	   }

	// 提交
		private void submit(String kind) {
			// kind "1" sends the typed text and kind "2" the picture in file, and only text needs
			// a non-empty box. A signed-out user is sent to login with loginrequestCode and
			// nothing is drawn; onActivityResult resends afterwards.
			if (kind.equals("1") && answer_con.getText().toString().length() < 1) {
				Toast.makeText(AskAnswer_Activity.this, "请确认内容是否输入", Toast.LENGTH_LONG)
						.show();
			} else if (To8toApplication.uid.equals("")) {
				Intent intent = new Intent();
				intent.setClass(AskAnswer_Activity.this, LoginActivity.class);
				startActivityForResult(intent, loginrequestCode);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else {
			// lasttime and the parsed current time are both milliseconds. A new time label is added
			// whenever more than an hour has passed since lasttime.
			if (lasttime + 60 * 60 * 1000 < getTimeMillis(getDateTime()))
			{
				// 60 * 60 * 1000 is 3,600,000 ms: a last message at 14:00 and a send at 15:01 gets
				// a new label, a send at 14:59 does not.
				textdata=new TextView(this);
				LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 14));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				textdata.setLayoutParams(lp);
				textdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textdata.setTextColor(getResources().getColor(R.color.baise));
				textdata.setBackgroundResource(R.drawable.answers_time);
				textdata.setPadding(ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5), ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5));
				textdata.setGravity(Gravity.CENTER);
				// The label shows the current clock, turned into epoch milliseconds and formatted
				// by getStrTime.
				textdata.setText(getStrTime(getTimeMillis(getDateTime())+""));

				answer_ask.addView(textdata);
			}
			//文字提交
			if (kind.equals("1")) {
				// The bubble is drawn on the right before the request goes out; the response only
				// changes the spinner and failure label.
				createView();
				//添加头像自己的
				loadImage(
						To8toApplication.headurl,
						image);
				linearLayout.setGravity(Gravity.RIGHT);
				linearLayout.addView(textView);
				linearLayout1.setGravity(Gravity.RIGHT);
				linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

				//添加加载框
				textRest=new TextView(AskAnswer_Activity.this);
				LinearLayout.LayoutParams lp5=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp5.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);
				textRest.setText("");
				textRest.setLayoutParams(lp5);
				textRest.setVisibility(View.GONE);
				linearLayout1.addView(textRest);
				progressBar=new ProgressBar(this);
				LinearLayout.LayoutParams lp4=new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 40), ToolUtil.dip2px(AskAnswer_Activity.this, 40));
				lp4.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);
				progressBar.setLayoutParams(lp4);

				linearLayout1.addView(progressBar);
				linearLayout4.setBackgroundResource(R.drawable.my_ask);
				textView1.setText(answer_con.getText().toString());
				linearLayout4.addView(textView1);
				linearLayout1.addView(linearLayout4);
				linearLayout.addView(linearLayout1);
				relativeLayout1.addView(image);//增加头像
				relativeLayout1.addView(yimage);
				linearLayout.addView(relativeLayout1);
				answer_ask.addView(linearLayout);			
			}else if(kind.equals("2")){//图片回答
				// The picture is appended to mPicUrlList under the next position, like the
				// pictures loadetaile draws, so the large view can reach it.
				this.createImageView();
				//获取详细地址
				PicUrl_position++;
				mPicUrl = new PicUrl();
				mPicUrl.setFilename(file.getPath());
				mPicUrl.setPosition(""+ PicUrl_position);
				mPicUrlList.add(PicUrl_position - 1, mPicUrl);

				final ImageView images=new ImageView(this);
				images.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 80), ToolUtil.dip2px(AskAnswer_Activity.this, 80)));
				// The preview decodes the local file directly rather than loading a server url.
				images.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				images.setClickable(true);
				images.setTag(PicUrl_position);
				//点击事件
				images.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("filenamelist", (Serializable)mPicUrlList);
						bundle.putString("position", images.getTag()+"");
						ScreenSwitch.switchActivity(
								AskAnswer_Activity.this, ToviewBigpic.class,bundle);
					}
				});
				//添加头像自己的
				loadImage(
						To8toApplication.headurl,
						image2);

				linearLayout2.setGravity(Gravity.RIGHT);
				linearLayout2.addView(textView2);

				linearLayout3.setGravity(Gravity.RIGHT);
				linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

				//添加加载框
				textRest=new TextView(AskAnswer_Activity.this);
				LinearLayout.LayoutParams lp5=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp5.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);
				textRest.setText("");
				textRest.setLayoutParams(lp5);
				textRest.setVisibility(View.GONE);
				linearLayout3.addView(textRest);

				progressBar=new ProgressBar(this);
				LinearLayout.LayoutParams lp4=new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 40), ToolUtil.dip2px(AskAnswer_Activity.this, 40));
				lp4.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);
				progressBar.setLayoutParams(lp4);

				linearLayout3.addView(progressBar);
				linearLayout5.setBackgroundResource(R.drawable.my_ask);
				linearLayout5.addView(images);		
				linearLayout3.addView(linearLayout5);
				linearLayout2.addView(linearLayout3);

				//添加头像自己的
				relativeLayout2.addView(image2);
				relativeLayout2.addView(yimage2);
				linearLayout2.addView(relativeLayout2);

				answer_ask.addView(linearLayout2);
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			// Called after the bubble is in place; the current progressBar and textRest belong to
			// that bubble.
			ask(progressBar,textRest);
		}
	}

	/**
	 * 对问题进行追问 和对回答的回复
	 */
	public void ask(final ProgressBar proBar,final TextView textRest) {
		To8toParameters paramsters = new To8toParameters();
		// The asker posts follow-ups to submitAskAnswers keyed by reply_id, the answer id;
		// everyone else posts to submitAnswers with reply_type.
		if (ismineAsk) {// 如果是我自己提的问题
			// 调追问接口
			paramsters.addParam("url", Confing.submitAskAnswers);
			paramsters.addParam("reply_id", answer_id + "");// 当时自己提问的好的回答答案id
		} else {
			paramsters.addParam("url", Confing.submitAnswers);// 提交回答

			paramsters.addParam("reply_type", reply_type + "");// 类型 1一级回复，2二级回复
		}
		paramsters.addParam("uid", To8toApplication.uid);// 当前登录人
		paramsters.addParam("ask_id", ask_id);
		// 提交的图片
		if (file != null) {
			// A pending picture is sent alone with empty content, and file is cleared so the next
			// send is text; otherwise the typed text is sent and the box is emptied before the
			// response arrives.
			paramsters.addAttachment("filename", new FileItem(file));
			paramsters.addParam("content", "");
			file = null;
		} else {
			paramsters.addParam("filename", "");
			paramsters.addParam("content", answer_con.getText().toString());
			answer_con.setText("");
		}

		paramsters.addParam("requestype", "post");

		new To8toRequestInterfaceImp().dorequest(paramsters,
				new To8toResponseListener() {
					@Override
					public void onException(Exception e, String tag) {
						Log.i("osme", e.getMessage());
						Toast.makeText(AskAnswer_Activity.this, "提交失败,请重试!",
								Toast.LENGTH_LONG).show();
						Log.i("osme", e.getMessage()+" 3 异常");
					}

					@Override
					public void onComplete(JSONObject json, String tag) {

						Log.i("osmd", "回答问题:"
								+ json.toString());
						// The spinner goes away on any server response; an exception only shows a
						// toast and leaves it spinning.
						proBar.setVisibility(View.GONE);
						try {
							// lasttime becomes now on every response, so a further send within the
							// hour gets no new label.
							lasttime=getTimeMillis(getDateTime());
							if (json.getString("status").equals("1")) {// 回复成功
								// 获取自己的回复的id，下次直接按自己的id回复
								try {
								Log.i("osmd", "回答问题结果:"
										+ answer_id);
								// Only a first answer adopts the server's insert_id: while the
								// shared answer id is "0" or empty, the new id becomes answer_id,
								// replies switch to type 2 and btn_save turns into inviting
								// acceptance with cainaType 2.
								if (To8toApplication.answer_id.equals("0")
										|| To8toApplication.answer_id.equals("")) {// 取到回复的答案
									answer_id = json.getJSONObject("content")
											.getString("insert_id");
									To8toApplication.answer_id=answer_id;
									Log.i("osmd", "回答问题结果answer_id:"
											+ answer_id+"----"+To8toApplication.answer_id);
									reply_type = 2;// 表示是要通过好的回答id回复
									ismineAnswer = true;// 表示是我回复的
									btn_save.setText("邀请采纳");
									btn_save.setVisibility(View.VISIBLE);
									cainaType=2;
								}} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Log.i("osmd", "提交失败");
								// A non-"1" status leaves the bubble in place and reveals the red
								// failure text beside it.
								textRest.setVisibility(View.VISIBLE);
								textRest.setText(Html
										.fromHtml("<font color='#ff0000'>发送失败 </font>"));
							}
						} catch (JSONException e) {
							Log.i("osme", e.getMessage()+" 1 异常");
							e.printStackTrace();
						}
						// Result code 2 is set after every response, whether the status was
						// success or not.
						setResult(2);
					}
				}, AskAnswer_Activity.this,"");
	}

	
	
	/**
	 * 底部弹出框-选择图片
	 */
	private void createPopupWindow() {
		// 获取自定义布局文件popupwindow_item.xml的视图  
        View popupView = getLayoutInflater().inflate(R.layout.popupwindow_item, null); 
        
        // The sheet fills the screen; pop_layout is its backdrop, so a tap outside the buttons
        // dismisses it, as does btn_qx, while btn_pz and btn_xz dismiss it and start the camera or
        // gallery through ToolUtil.
        Button btn_qx=(Button) popupView.findViewById(R.id.btn_qx);
        Button btn_pz=(Button) popupView.findViewById(R.id.btn_pz);
        Button btn_xz=(Button) popupView.findViewById(R.id.btn_xz);

        RelativeLayout pop_layout=(RelativeLayout) popupView.findViewById(R.id.pop_layout);
        
        btn_qx.setOnClickListener(new IOnClickListener());
        btn_pz.setOnClickListener(new IOnClickListener());
        btn_xz.setOnClickListener(new IOnClickListener());
        pop_layout.setOnClickListener(new IOnClickListener());
    	// 创建PopupWindow实例  
        popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,  
                LayoutParams.FILL_PARENT,true);  
    	// 设置焦点和外部点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
      //添加半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is black with alpha 0xb0 of 0xff, about 69 % opaque, which dims the screen
        // behind the sheet.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopupLongAnimation); 
	}
	/**
	 * A single listener class serves the backdrop and all three buttons, told apart by view id.
	 */
	public class IOnClickListener implements OnClickListener {  

        @Override  
        public void onClick(View v) { 
                switch (v.getId()) {  
                case R.id.pop_layout://点击背景色关闭
                    popupWindow.dismiss();  
                	break;
                case R.id.btn_qx://取消按钮关闭	
	                popupWindow.dismiss();  
	                break;
                case R.id.btn_pz://拍照	
	                popupWindow.dismiss();  
	            	ToolUtil.paiZhao(AskAnswer_Activity.this);
	                break;
                case R.id.btn_xz://相册
	                popupWindow.dismiss();  
	               	ToolUtil.xiangce(AskAnswer_Activity.this);
	                break;
                default:  
                    break;  
                }  
        }  
	}
	/**
	 * 弹出框-采纳问题
	 */
	private void cainaAskWindow() {
		// 获取自定义布局文件caina_ask_window_item.xml的视图
		View popupView = getLayoutInflater().inflate(
				R.layout.caina_ask_window_item, null);

		// Same full-screen dimmed popup as the picture sheet; caina_btn_pz confirms and
		// caina_btn_xz cancels.
		Button caina_btn_pz = (Button) popupView
				.findViewById(R.id.caina_btn_pz);
		Button caina_btn_xz = (Button) popupView
				.findViewById(R.id.caina_btn_xz);
		RelativeLayout caina_pop_layout = (RelativeLayout) popupView
				.findViewById(R.id.caina_pop_layout);

		caina_btn_pz.setOnClickListener(new IOnClickListener_caina());
		caina_btn_xz.setOnClickListener(new IOnClickListener_caina());
		// 创建PopupWindow实例
		popupWindow_cainei = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// 设置焦点和外部点击
		popupWindow_cainei.setFocusable(true);
		popupWindow_cainei.setOutsideTouchable(true);
		// 添加半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow_cainei.setBackgroundDrawable(dw);
		popupWindow_cainei.setAnimationStyle(R.style.PopupLongAnimation);
		caina_pop_layout.setOnClickListener(new IOnClickListener_caina());


	}

	/**
	 * Confirming sends the accept request and dismisses at once; the result appears later as a
	 * bubble from PostCainaAskOneAnswer.
	 */
	public class IOnClickListener_caina implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.caina_pop_layout:// 点击背景色关闭
				popupWindow_cainei.dismiss();
				break;
			case R.id.caina_btn_pz:// 采纳问题
				PostCainaAskOneAnswer();//请求采纳问题
				popupWindow_cainei.dismiss();
				break;
			case R.id.caina_btn_xz:// 取消按钮关闭
				popupWindow_cainei.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 创建回复的参数
	 */
	private void createView() {
		// Creates a fresh set on every call so each bubble owns its views. linearLayout is the
		// horizontal row with 14 dp bottom padding; textView is a 40 dp by 1 px spacer;
		// linearLayout1 takes the leftover width through weight 1 and holds linearLayout4, the
		// bubble around textView1; relativeLayout1 stacks the avatar image with the arrow yimage,
		// both headpicheight square.
		linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(0, 0, 0,  ToolUtil.dip2px(AskAnswer_Activity.this, 14));
		textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				ToolUtil.dip2px(AskAnswer_Activity.this, 40),
				1));
		textView.setText(" ");
		linearLayout1 = new LinearLayout(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp2.setMargins( ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0,  ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);
		linearLayout1.setLayoutParams(lp2);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		// 手机提交之后显示的数据和 textview
		linearLayout4 = new LinearLayout(this);

		linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 水平排列
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		textView1 = new TextView(this);
		textView1.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView1.setTextColor(getResources().getColor(R.color.shenghei));

		relativeLayout1 = new RelativeLayout(this);
		relativeLayout1.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		image = new ImageView(this);
		image.setLayoutParams(new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		yimage = new ImageView(this);// 箭头
		yimage.setLayoutParams(new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		yimage.setImageDrawable(getResources().getDrawable(
				R.drawable.y));
	}
	/**
	 * 动态创建图片回复
	 */
	private void createImageView() {
		// The picture-row counterpart of createView with the same sizes: linearLayout2 row,
		// textView2 spacer, linearLayout3 weighted column, linearLayout5 bubble for the thumbnail,
		// relativeLayout2 holding image2 and yimage2.
		linearLayout2 = new LinearLayout(this);
		linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setPadding(0, 0, 0,  ToolUtil.dip2px(AskAnswer_Activity.this, 14));
		textView2 = new TextView(this);
		textView2.setLayoutParams(new LinearLayout.LayoutParams(
				 ToolUtil.dip2px(AskAnswer_Activity.this, 40),
				1));
		textView2.setText(" ");
		linearLayout3 = new LinearLayout(this);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp3.setMargins( ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0,  ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0);

		linearLayout3.setLayoutParams(lp3);
		linearLayout3.setOrientation(LinearLayout.VERTICAL);
		// 手机提交之后显示的数据和 textview
		linearLayout5 = new LinearLayout(this);

		linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 水平排列
		linearLayout5.setOrientation(LinearLayout.HORIZONTAL);

		relativeLayout2 = new RelativeLayout(this);
		relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		image2 = new ImageView(this);
		image2.setLayoutParams(new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		yimage2 = new ImageView(this);// 箭头
		yimage2.setLayoutParams(new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.headpicheight),
				getResources().getDimensionPixelSize(R.dimen.headpicheight)));
		yimage2.setImageDrawable(getResources().getDrawable(
				R.drawable.y));
	}

	// 获取时间
	public static long getTimeMillis(String datetime) {
		// Parses yyyy-MM-dd HH:mm in the device's default zone; parse reads only the leading part
		// of the text, so the ":00" seconds that callers append are ignored.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = format.parse(datetime);
		} catch (ParseException e) {
			Log.i("osme", e.getMessage()+" 2 异常");
			e.printStackTrace();
		}
		return date.getTime();
	}
	/**
	 * getDateTime stores each clock part here before joining them; being static they are shared by
	 * all instances.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String hour;
	private static String minute;
	private static String second;
	private static String mWay;
	/**
	 * Parts are not zero-padded, so month 3, day 5 at 9:07 gives "-3-5 9:7:00" after the year,
	 * which getTimeMillis still parses because the fields are separated by "-", " " and ":".
	 */
	public static String getDateTime() {
		final Calendar c = Calendar.getInstance();
		// The clock fields are read in GMT+8 whatever the device zone is. getTimeMillis then
		// parses them in the device's default zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		minute = String.valueOf(c.get(Calendar.MINUTE));

		String curDate = mYear + "-" + mMonth + "-" + mDay + " " + hour + ":"
				+ minute + ":00";
		return curDate;
	}
	/**
	 * Takes epoch milliseconds as a decimal string and formats them as yy-MM-dd HH:mm in the
	 * device zone; "" returns "" and any other non-number makes Long.valueOf throw.
	 */
	public static String getStrTime(String time) {
		String re_StrTime = "";
		if(time.equals("")){
			
		}else{
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
		long loc_time = Long.valueOf(time);
		re_StrTime = sdf.format(new Date(loc_time));
		}
		return re_StrTime;
	}
	/**
	 * A non-null drawable returned by loadDrawable is set at once; otherwise the callback sets the
	 * drawable it is given, on the same captured view.
	 */
	public void loadImage(String url,final ImageView imageView) {
		Drawable cacheImage=loader
				.loadDrawable(url,new AsnycImageLoader.ImageCallback() {
					public void imageLoaded(Drawable drawable) {
						imageView.setImageDrawable(drawable);

					}
				});
		if(cacheImage!=null){
			imageView.setImageDrawable(cacheImage);
		}

	}

	//重写消息机制 当启用的时候同时有更新数据
	@Override
	protected void onNewIntent(Intent intent) {
		// Three kinds of intent arrive here: one with messagetype rebuilds the whole screen, one
		// with clicktype switches to another thread, and any other appends a single pushed
		// message.
		Log.i("osme", " 进入 onNewIntent ");
		super.onNewIntent(intent);
		//根据传入的参数判断刷新方式
		if(intent.getStringExtra("messagetype")!=null){//不为空为应该是刷新加载成员变量
			isdata=false;
			//清空当前数据
			answer_ask.removeAllViews();
			setIntent(intent);
			info();
		}else if(intent.getStringExtra("clicktype")!=null){//判断是否是其他页面进入问题回答
			//我的当前回答数据
			ask_id = intent.getStringExtra("ask_id");// 获取问题的id
			// The clicktype branch repeats the role and bottom-bar logic of info on the new extras
			// instead of calling info, so listeners, popups and dialogs are kept.
			To8toApplication.ask_id=ask_id;
			if(intent.getStringExtra("ask_uid")!=null){
			ask_uid = intent.getStringExtra("ask_uid");// 提问者的uid
			}
			// Here a missing answer_id resets to "0" rather than keeping the previous thread's id,
			// and both uid arrays are dropped.
			answer_id = intent.getStringExtra("answer_id")!=null?intent.getStringExtra("answer_id"):"0";//获取回答id
			if(intent.getStringExtra("answer_uid")!=null){
			answer_uid=intent.getStringExtra("answer_uid");//获取回答人的uid
			}
			To8toApplication.answer_id=answer_id;		
			answer_uid_arr=null;
			answer_id_arr=null;			
		
			//判断是否是自己的提问
			if (intent.getStringExtra("ask_uid")!=null&&intent.getStringExtra("ask_uid").equals(To8toApplication.uid)) {
				ismineAsk = true;
				btn_save.setText("采纳答案");
				btn_save.setVisibility(View.VISIBLE);
				cainaType=1;
			} else {
				ismineAsk = false;
			}
			//判断是否是自己的回答
			if (intent.getStringExtra("answer_uid")!=null&&intent.getStringExtra("answer_uid").equals(To8toApplication.uid)&&answer_id.equals("0")==false) {
				ismineAnswer = true;
				btn_save.setText("邀请采纳");
				btn_save.setVisibility(View.VISIBLE);
				cainaType=2;
			} else {
				ismineAnswer = false;
			}
			
			// The bar is made visible first because the previous thread may have hidden it.
			linearBottom.setVisibility(View.VISIBLE);
			if (ismineAsk == false && ismineAnswer == false && answer_id.equals("0")==false) {//如果不是我的提问也不是我的回答，并且已经有了好的回答了
				linearBottom.setVisibility(View.GONE);
			} else if(ismineAsk==false && ismineAnswer==false && answer_id.equals("0")){//如果不是我的提问也不是我的回答
				answer_btn_sumbit.setText("回答");
				reply_type = 1;
			}else if (ismineAsk==false && ismineAnswer==true) {//如果不是我的提问是我的回答
					answer_btn_sumbit.setText("回答");
					if(answer_id.equals("")){
						reply_type=1;
					}else{
					reply_type = 2;
					}
			}
				// The old bubbles are cleared and isdata reset so loadetaile draws the new thread
				// from scratch.
				answer_ask.removeAllViews();	
				isdata=false;
				loadetaile();			
		}else{//新消息刷新
				//最新问题数据
				intent.getStringExtra("uid");
				// A pushed message carries its content, image, time and avatar as extras and is
				// drawn as someone else's message on the left.
				String content_in = intent.getStringExtra("content");
				String image_in = intent.getStringExtra("image");
				String puttime_in = intent.getStringExtra("puttime");
				String headphoto_in = intent.getStringExtra("headphoto");
				//聊天时间
				if(lasttime + 60 * 60 * 1000 < getTimeMillis(puttime_in))
				{
					// The hour test uses the pushed puttime (yyyy-MM-dd HH:mm) against lasttime,
					// while the label itself shows the current clock.
					textdata=new TextView(this);
					LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, ToolUtil.dip2px(AskAnswer_Activity.this, 8), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 14));
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					textdata.setLayoutParams(lp);
					textdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textdata.setTextColor(getResources().getColor(R.color.baise));
					textdata.setBackgroundResource(R.drawable.answers_time);
					textdata.setPadding(ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5), ToolUtil.dip2px(AskAnswer_Activity.this, 10), ToolUtil.dip2px(AskAnswer_Activity.this, 5));
					textdata.setGravity(Gravity.CENTER);
					textdata.setText(getStrTime(getTimeMillis(getDateTime())+""));

					answer_ask.addView(textdata);		
				}
				
				//显示最新的数据
				//判断图片如果不为空就显示图片
				if(image_in.equals("")){
					// An empty image extra means a text message; the avatar url goes to loadImage
					// unchanged.
					this.createView();

					loadImage(headphoto_in,image);
					linearLayout.setGravity(Gravity.LEFT);
					relativeLayout1.addView(image);//增加头像
					relativeLayout1.addView(yimage);
					linearLayout.addView(relativeLayout1);
					linearLayout1.setGravity(Gravity.LEFT);
					linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
					
					linearLayout4.setBackgroundResource(R.drawable.wy_ask_bg);

					textView1.setText(content_in);
					linearLayout4.addView(textView1);
					linearLayout1.addView(linearLayout4);
					linearLayout.addView(linearLayout1);
					linearLayout.addView(textView);
					answer_ask.addView(linearLayout);
				}else{
					// A picture message gets the next position in mPicUrlList and a tappable
					// thumbnail, like the pictures drawn by loadetaile.
					this.createImageView();
					final ImageView images=new ImageView(this);
					images.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 80), ToolUtil.dip2px(AskAnswer_Activity.this, 80)));
					//获取详细地址
					PicUrl_position++;
					mPicUrl = new PicUrl();
					mPicUrl.setFilename(image_in);
					mPicUrl.setPosition(""+ PicUrl_position);
					mPicUrlList.add(PicUrl_position - 1, mPicUrl);
					
					images.setClickable(true);
					images.setTag(PicUrl_position);
					//点击事件
					images.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putSerializable("filenamelist", (Serializable)mPicUrlList);
							bundle.putString("position", images.getTag()+"");
							ScreenSwitch.switchActivity(
									AskAnswer_Activity.this, ToviewBigpic.class,bundle);
						}
					});
					// The thumbnail url gets "_s" before the extension, the same way as in
					// loadetaile.
					loadImage(
							image_in.substring(0, image_in.length()-4)+"_s."+ image_in.substring(image_in.length()-3, image_in.length()),
							images);
					//添加发送者头像
					loadImage(
							headphoto_in,
							image2);

					linearLayout2.setGravity(Gravity.LEFT);

					//添加发送者头像
					relativeLayout2.addView(image2);
					relativeLayout2.addView(yimage2);
					linearLayout2.addView(relativeLayout2);

					linearLayout3.setGravity(Gravity.LEFT);
					linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

					linearLayout5.setBackgroundResource(R.drawable.wy_ask_bg);
					linearLayout5.addView(images);		
					linearLayout3.addView(linearLayout5);
					linearLayout2.addView(linearLayout3);
					linearLayout2.addView(textView2);
					answer_ask.addView(linearLayout2);
				}
			// The scroll runs after either kind of pushed bubble.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);	
				}
			});
				
			}
		
	}
	// 邀请采纳回答
			public void PostYqCainaAskOneAnswer() {
				// Posts the invitation for answer_id together with the asker's uid. On status "1"
				// a centred grey notice is appended and btn_save is locked as "已邀请", the same as
				// loadetaile draws for a "-2" entry; dialog1 closes on every outcome.
				dialog1.show();
				To8toParameters paramsters = new To8toParameters();
				paramsters.addParam("url", Confing.PostYqCainaAskOneAnswer);
				paramsters.addParam("uid", To8toApplication.uid);
				paramsters.addParam("ask_id", ask_id);
				paramsters.addParam("answer_id", answer_id);
				paramsters.addParam("ask_uid", ask_uid);
				paramsters.addParam("requestype", "post");
				new To8toRequestInterfaceImp().dorequest(paramsters,
						new To8toResponseListener() {
							@Override
							public void onException(Exception e, String tag) {
								Log.i("osme", e.getMessage());
								Toast.makeText(AskAnswer_Activity.this, "邀请失败!",
										Toast.LENGTH_LONG).show();
								dialog1.dismiss();
								Log.i("osme", e.getMessage()+" 3 异常");
							}
							@Override
							public void onComplete(JSONObject json, String tag) {

								try {
									if (json.getString("status").equals("1")) {
										
										linearLayout = new LinearLayout(AskAnswer_Activity.this);
										linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
												android.view.ViewGroup.LayoutParams.FILL_PARENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
										linearLayout.setOrientation(LinearLayout.HORIZONTAL);
										linearLayout.setPadding(0, 0, 0,  ToolUtil.dip2px(AskAnswer_Activity.this, 14));
										linearLayout.setGravity(Gravity.CENTER);
										
										TextView yqTextview=new TextView(AskAnswer_Activity.this);
										yqTextview.setText("已通知提问者对您的回答进行评价，请稍后...");
										
										LinearLayout.LayoutParams yqlp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
										yqlp.gravity=Gravity.CENTER_HORIZONTAL;
										yqTextview.setLayoutParams(yqlp);
										yqTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
										yqTextview.setTextColor(getResources().getColor(R.color.title_color));
										yqTextview.setBackgroundResource(R.color.huise);
										yqTextview.setPadding(ToolUtil.dip2px(AskAnswer_Activity.this, 12), ToolUtil.dip2px(AskAnswer_Activity.this, 5), ToolUtil.dip2px(AskAnswer_Activity.this, 12), ToolUtil.dip2px(AskAnswer_Activity.this, 5));
										yqTextview.setGravity(Gravity.CENTER);
										linearLayout.addView(yqTextview);
										answer_ask.addView(linearLayout);
										btn_save.setText("已邀请");
										btn_save.setClickable(false);
										btn_save.setTextColor(getResources().getColor(R.color.title_color));
										btn_save.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									Log.i("osme", e.getMessage()+" 1 异常");
									e.printStackTrace();
								}
								dialog1.dismiss();
							}
						}, AskAnswer_Activity.this,"");
			}
	// 采纳回答
	public void PostCainaAskOneAnswer() {
		// Posts the acceptance of answer_id. On status "1" the asker's acceptance bubble with the
		// caina icon is appended on the right using the signed-in avatar and btn_save is hidden;
		// dialog2 closes on every outcome.
		dialog2.show();
		To8toParameters paramsters = new To8toParameters();
		paramsters.addParam("url", Confing.PostCainaAskOneAnswer);
		paramsters.addParam("uid", To8toApplication.uid);
		paramsters.addParam("ask_id", ask_id);
		paramsters.addParam("answer_id", answer_id);
		paramsters.addParam("ask_uid", ask_uid);
		paramsters.addParam("requestype", "post");
		new To8toRequestInterfaceImp().dorequest(paramsters,
				new To8toResponseListener() {
					@Override
					public void onException(Exception e, String tag) {
						Log.i("osme", e.getMessage());
						Toast.makeText(AskAnswer_Activity.this, "邀请失败!",
								Toast.LENGTH_LONG).show();
						dialog2.dismiss();
						Log.i("osme", e.getMessage()+" 3 异常");
					}
					@Override
					public void onComplete(JSONObject json, String tag) {

						try {
							if (json.getString("status").equals("1")) {
								createView();
								//添加头像自己的
								loadImage(
										To8toApplication.headurl,
										image);
								linearLayout.setGravity(Gravity.RIGHT);
								linearLayout.addView(textView);
								linearLayout1.setGravity(Gravity.RIGHT);
								
								linearLayout4.setBackgroundResource(R.drawable.my_ask);
								
								ImageView img=new ImageView(AskAnswer_Activity.this);
								LinearLayout.LayoutParams imgLp=new LinearLayout.LayoutParams(ToolUtil.dip2px(AskAnswer_Activity.this, 43), ToolUtil.dip2px(AskAnswer_Activity.this, 48));
								imgLp.setMargins(ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0, ToolUtil.dip2px(AskAnswer_Activity.this, 5), 0);
								imgLp.gravity=Gravity.CENTER_VERTICAL;
								img.setLayoutParams(imgLp);
								img.setImageResource(R.drawable.caina);
								linearLayout4.addView(img);
								LinearLayout.LayoutParams textLp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
								textLp.gravity=Gravity.CENTER_VERTICAL;
								
								textView1.setText("太给力了，你的回答完美解决了我的问题！");
								textView1.setLayoutParams(textLp);
								linearLayout4.addView(textView1);
								linearLayout1.addView(linearLayout4);
								linearLayout.addView(linearLayout1);
								relativeLayout1.addView(image);//增加头像
								relativeLayout1.addView(yimage);
								linearLayout.addView(relativeLayout1);
								answer_ask.addView(linearLayout);
								btn_save.setVisibility(View.INVISIBLE);
								
							}
						} catch (JSONException e) {
							Log.i("osme", e.getMessage()+" 1 异常");
							e.printStackTrace();
						}
						dialog2.dismiss();
					}
				}, AskAnswer_Activity.this,"");
	}
}
