/*
 * Hosts the question-and-answer home screen. Two fragments, AskQuestions_Left_Fragment and
 * AskQuestions_Right_Fragment, sit in separate containers, and the radio group decides which
 * container is visible. find reads the display size and then calls bindfragment, and init wires
 * the back, ask-a-question and tab listeners. onNewIntent rebinds both containers with fresh
 * fragment instances.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvelia.util.ToolUtil;

public class AskQuestions_Answers_Activity extends FragmentActivity {
	
	private Button back_btn,questions_login_btn,question_btn;
	private RadioGroup radiogroup;
	private RadioButton radiogroup_left,radiogroup_right;
	private LinearLayout questions_left,questions_right,wd_login_lyaout;
	private AskQuestions_Left_Fragment leftFragment;
	private Dialog dialog;
	private Boolean resume=false;
	//屏幕尺寸
	private int fragementwith,fragementheight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions_answers);
		resume=true;
		find();
		init();
	}
	private void find(){
		back_btn=(Button)findViewById(R.id.back_btn);
		questions_login_btn=(Button)findViewById(R.id.questions_login_btn);
		question_btn=(Button)findViewById(R.id.question_btn);
		radiogroup=(RadioGroup)findViewById(R.id.radiogroup);
		radiogroup_left=(RadioButton)findViewById(R.id.radiogroup_left);
		radiogroup_right=(RadioButton)findViewById(R.id.radiogroup_right);
		questions_left=(LinearLayout)findViewById(R.id.questions_left);
		questions_right=(LinearLayout)findViewById(R.id.questions_right);
		//得到屏幕的尺寸
		Display display = this.getWindowManager().getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		display.getMetrics(outMetrics); 
		int height = outMetrics.heightPixels; 
		fragementwith = outMetrics.widthPixels; 
		fragementheight=height-ToolUtil.dip2px(this, 80.0f);
		// bindfragment reads fragementheight and fragementwith, so it must run after they are
		// computed.
		bindfragment();
	}
	private void init(){
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AskQuestions_Answers_Activity.this.finish();
				ScreenSwitch.finish(AskQuestions_Answers_Activity.this);
			}
		});
		question_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the ask-a-question screen without finishing this one.
				ScreenSwitch.switchActivity(AskQuestions_Answers_Activity.this, AskToAskActivity.class, null);
			}
		});
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch swaps the backgrounds and text colours of both buttons so only the
				// checked one looks selected, and shows exactly one of the two containers.
				if(checkedId==R.id.radiogroup_left){
					//所有问题。
					radiogroup_left.setBackgroundResource(R.drawable.answers_roup_left_down);
					radiogroup_right.setBackgroundResource(R.drawable.answers_roup_right);
					radiogroup_left.setTextColor(getResources().getColor(R.color.white));
					radiogroup_right.setTextColor(getResources().getColor(R.color.zxzxup));
					questions_left.setVisibility(View.VISIBLE);
					questions_right.setVisibility(View.GONE);
				}else{
					//我的提问
					radiogroup_right.setBackgroundResource(R.drawable.answers_roup_right_down);
					radiogroup_left.setBackgroundResource(R.drawable.answers_roup_left);
					radiogroup_right.setTextColor(getResources().getColor(R.color.white));
					radiogroup_left.setTextColor(getResources().getColor(R.color.zxzxup));
					questions_left.setVisibility(View.GONE);
					questions_right.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Replaces whatever fragment sits in each container, so calling this again discards the old
	 * fragments in favour of new ones sized with the stored dimensions.
	 */
	public void bindfragment(){
		questions_left=(LinearLayout)findViewById(R.id.questions_left);
		questions_right=(LinearLayout)findViewById(R.id.questions_right);
		leftFragment=new AskQuestions_Left_Fragment(fragementheight,fragementwith);
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.questions_left,leftFragment);
		// commitAllowingStateLoss keeps each commit from throwing when it runs after the activity
		// state has been saved.
		transaction.commitAllowingStateLoss();
		
		AskQuestions_Right_Fragment mRight_Fragment=new AskQuestions_Right_Fragment(fragementheight,fragementwith);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.questions_right, mRight_Fragment);
		ft.commitAllowingStateLoss();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent delivered to an existing instance rebuilds both lists with fresh fragment
		// instances instead of keeping the old ones.
		bindfragment();
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag set in onCreate is only cleared here; nothing on this screen reloads on resume.
		if(resume){
			resume=false;
		}
		
	}
}
