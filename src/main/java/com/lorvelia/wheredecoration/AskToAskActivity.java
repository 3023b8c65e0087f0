/*
 * Lets a user write a question, optionally attach a photo from the camera or gallery, and submit
 * it. Submitting first rejects text shorter than 4 characters, then sends a user without a uid to
 * LoginActivity and retries from onActivityResult. Otherwise loadabout searches for related
 * questions with the text. If any come back, they go to AskAboutQuestionActivity in the bundle bd
 * and this activity finishes. If none come back, ask() posts the question with the attached file,
 * and on status "ok" the handler opens AskQuestionsCon_Activity with the returned ask_id. The
 * field file is set by the image results and read by submit and ask, while bd is built in submit
 * and extended in loadabout.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.api.FileItem;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.AboutQuestion;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.LoginManager;
import com.lorvelia.util.ToolUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskToAskActivity extends FragmentActivity implements OnClickListener{
	private PopupWindow popupWindow;
	private EditText mEditText;
	private Dialog dialog;
	/**
	 * Request code for the login screen; onActivityResult compares against it before its switch,
	 * and no switch case matches 2.
	 */
	private int loginrequestCode=2;
	/**
	 * Copied into bd as "qq" and "sina" on each submit.
	 */
	private boolean qqbinded,sinabinded;
	private ProgressDialog pdlog;
	/**
	 * Request codes whose results store uid and headurl globally and save the login when data is
	 * present and resultCode is 2.
	 */
	public static final int qq_requst=3,sina_requst=4;
	private ImageView selectimg,bindqqimg,bindsinaimg;
	/**
	 * The attached image; null means no attachment, and submit then stores an empty "filepath".
	 */
	private File file;
	/**
	 * Built fresh by each submit with title, qq, sina and filepath; loadabout adds the related
	 * list before passing it on.
	 */
	private Bundle bd;
	/**
	 * Search paging state; page is incremented before use, so it is 1-based in the request.
	 */
	private int page=0,pagesize=15;
	private String askid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toaskactivity);
		TextView submit=(TextView)findViewById(R.id.btn_save);
		askid=getIntent().getStringExtra("askid");
		submit.setText("提交");
		selectimg=(ImageView)findViewById(R.id.selectimg);
		selectimg.setOnClickListener(this);
		submit.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mEditText=(EditText)findViewById(R.id.wd_coment);
		mEditText.requestFocus();
		// Built once here and reused each time selectimg is tapped.
		createPopupWindow();
		// One progress dialog is shared by loadabout and ask, and each of their outcomes dismisses
		// it.
		dialog=new ToolUtil().createDialog(this, "正在提交..");
		((TextView)findViewById(R.id.tv_message)).setText("提问");
	}
	private void submit(){
		// Counts characters of the raw text, so 3 characters are rejected and 4 pass.
		if(mEditText.getText().toString().length()<4){
			Toast.makeText(this, "请确认内容不少于4个字", Toast.LENGTH_LONG).show();
		}else{
			// An empty global uid means no login; after LoginActivity returns, onActivityResult
			// calls submit again.
			if(To8toApplication.uid.equals("")){
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);	
				startActivityForResult(intent, loginrequestCode);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				bd=new Bundle();
				bd.putString("title", mEditText.getText().toString());
				bd.putBoolean("qq", qqbinded);
				bd.putBoolean("sina", sinabinded);
				if(file!=null)
				   bd.putString("filepath",file.getPath());
				else
					bd.putString("filepath","");
				// Each submit searches from the first page.
				page=0;
				loadabout("1");
			}
		}
	}
	public void loadabout(String tag){
		// Only tag "1", which submit passes, shows the dialog here.
		if(tag.equals("1"))
			dialog.show();
		// submit() sets page to 0, so its call requests p=1 with 15 per page, and every further
		// call moves on one page.
		page++;
		To8toParameters parameters=new To8toParameters();
		parameters.addParam("url", Confing.getAboutquestion);
		parameters.addParam("requestype","get");
		parameters.addParam("q",mEditText.getText().toString());
		parameters.addParam("perpage",String.valueOf(pagesize) );
		parameters.addParam("p", String.valueOf(page));
		// If the search fails, onException only dismisses the dialog, so the question is not
		// posted.
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				dialog.dismiss();
			}
			
			@Override
			public void onComplete(JSONObject json, String tag) {
			    final	List<AboutQuestion> abt=JsonParserUtils.getaboutquestions(json);
			    Log.i("osmd", abt.size()+" size ");
			    Log.i("osmd", tag+" tag ");
			    // No related questions means the question is posted directly; the dialog stays up
			    // because ask shows it again.
			    if(abt.size()==0){
			    	ask();
			    }
			    else{
			    	dialog.dismiss();
			    	// Cast to Serializable so the list can ride in bd beside the fields submit put
			    	// there.
			    	bd.putSerializable("abt",(Serializable)abt );
			    	ScreenSwitch.switchActivity(AskToAskActivity.this, AskAboutQuestionActivity.class, bd);
			    	// Finishing means back from the related-questions screen does not return to
			    	// this form.
			    	finish();
			    }
			}
		}, this, "");
	}
	/**
	 * Posts uid and content, adding the image as the "filename" attachment when one is set.
	 */
	public void ask(){
		To8toParameters paramsters=new To8toParameters();
		paramsters.addParam("url",Confing.submitask);
		paramsters.addParam("uid",To8toApplication.uid);
		paramsters.addParam("content",mEditText.getText().toString());
		if(file!=null){
			// Checks the path again at send time, so a file deleted since selection is simply left
			// out.
			File files=new File(file.getPath());
			if(files.exists())
				paramsters.addAttachment("filename", new FileItem(files));
		}
		dialog.show(); 
		paramsters.addParam("requestype", "post");
		new To8toRequestInterfaceImp().dorequest(paramsters, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme", e.getMessage());
				Toast.makeText(AskToAskActivity.this, "提交失败,请重试!", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
			
			@Override
			public void onComplete(JSONObject json, String tag) {
				Log.i("osme", "提问:"+json.toString());
				try {
					// A reply without "status" throws here and reaches the outer catch, which only
					// dismisses the dialog.
					if(json.getString("status").equals("ok")){
						try {
							// Stored in a field because the handler reads it later, when opening
							// the question.
							ask_id=json.getString("ask_id");
							Toast.makeText(AskToAskActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
							// Result code 2 reports a successful question to whichever screen
							// started this one.
							setResult(2);
							dialog.dismiss();
							// Message 1 opens the new question 500 ms later and then finishes this
							// activity.
							handler.sendEmptyMessageDelayed(1, 500);
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}else{
						dialog.dismiss();
						Toast.makeText(AskToAskActivity.this, "提问失败!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}, this, "");
	}
	// Opens the submitted question shortly after a successful submission
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		if(msg.what==1){
			Intent intent=new Intent();
			intent.setClass(AskToAskActivity.this, AskQuestionsCon_Activity.class);
			intent.putExtra("ask_id", ask_id);
			intent.putExtra("type", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		}
		}
	};
	private String ask_id;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			ScreenSwitch.finish(this);
			break;
		case R.id.btn_save:
			submit();
			break;

		case R.id.selectimg:
			// The focused edit text may have the keyboard open; hiding it lets the popup show at
			// the bottom.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==loginrequestCode)
		{ 
			// Success is judged by the global uid, not resultCode; a non-empty uid reruns submit,
			// which now reaches the search.
			if(!To8toApplication.uid.equals("")){
				submit();
			}else{
				Toast.makeText(AskToAskActivity.this, "登录失败",Toast.LENGTH_LONG).show();
			}
		}
		switch (requestCode) {
		case qq_requst:
			if(data!=null&&resultCode==2){
				To8toApplication.uid=data.getStringExtra("uid");
				To8toApplication.headurl=data.getStringExtra("headurl");
				// Saved as one string, username, headurl and uid joined by "&".
				new LoginManager(AskToAskActivity.this).saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
			}
			break;
		case sina_requst:
			if(data!=null&&resultCode==2){
				To8toApplication.uid=data.getStringExtra("uid");
				To8toApplication.headurl=data.getStringExtra("headurl");
				new LoginManager(AskToAskActivity.this).saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
			}
			break;
		// Camera result
		case 3023:
			if (resultCode == Activity.RESULT_OK) {
				// The camera case reads the photo from ToolUtil.file and replaces file with the
				// path from ToolUtil.getFilePath.
				if(ToolUtil.file.exists()){
				String path=ToolUtil.getFilePath(ToolUtil.file.getPath(),null);
				if(path!=null&&!"".equals(path)){
					file=new File(path);
					selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				}else{
					// Returning here, as in the other early returns, skips super.onActivityResult
					// below.
					return;
				}
				}else{
					Toast.makeText(this, "拍照失败，请在试一次", Toast.LENGTH_LONG).show();
				}
			} else {
				return;
			}
			break;
		// Gallery result
		case 3024:
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The content row's _data column is read as the file path.
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
				file = new File(filePath);
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
					// Images over 1200 px on either side are swapped for the path from
					// ToolUtil.getFilePath. A file that does not decode is kept as it is.
					if (bitmap != null && (bitmap.getHeight() > 1200 || bitmap.getWidth() > 1200)) {
						file = new File(ToolUtil.getFilePath(file.getPath(),null));
					}
				}
				// Checked again because file may have been replaced by the resized path above.
				if (file.exists()) {
					selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				}
			} else {
				return;
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void createPopupWindow(){
		View view = getLayoutInflater().inflate(R.layout.popupwindow_item,null);
		Button btn_qx = (Button)view.findViewById(R.id.btn_qx);
		Button btn_pz = (Button)view.findViewById(R.id.btn_pz);
		Button btn_xz = (Button)view.findViewById(R.id.btn_xz);
		RelativeLayout pop_layout = (RelativeLayout) view.findViewById(R.id.pop_layout);
		btn_qx.setOnClickListener(new IOnClickListener());
		btn_pz.setOnClickListener(new IOnClickListener());
		btn_xz.setOnClickListener(new IOnClickListener());
		// Because the popup fills the screen, a tap on this backdrop layout closes it like the
		// cancel button.
		pop_layout.setOnClickListener(new IOnClickListener());
		
		// Full-screen and focusable, so the popup takes all touches until it is dismissed.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// ARGB colour with alpha 0xb0, so the screen behind shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.PopupLongAnimation);
	}
	/**
	 * Every button dismisses the popup first; the camera and gallery buttons then hand off to
	 * ToolUtil with this activity.
	 */
	public class IOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_layout:
			case R.id.btn_qx:
				popupWindow.dismiss();
				break;
			case R.id.btn_pz:
				 popupWindow.dismiss();
				 ToolUtil.paiZhao(AskToAskActivity.this);
				break;
			case R.id.btn_xz:
				popupWindow.dismiss();
				ToolUtil.xiangce(AskToAskActivity.this);
				break;
			default:
				break;
			}
		}
		
	}
}
