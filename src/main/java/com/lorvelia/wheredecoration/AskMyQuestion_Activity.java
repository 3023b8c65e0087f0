/*
 * Shows the current user's own questions in a title-less activity: it measures the display, places
 * one AskQuestions_Right_Fragment in the myquestion container with the display width and a reduced
 * height, hides the save button, and closes itself from the back button.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelia.util.ToolUtil;

public class AskMyQuestion_Activity extends FragmentActivity {
	private TextView title;
	private Button back_btn;
	private LinearLayout myquestion;
	//屏幕尺寸
	private int fragementwith,fragementheight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myquestion);
		find();
		init();
	}
	private void find(){
		title=(TextView)findViewById(R.id.tv_message);
		title.setText("我的提问");
		back_btn=(Button)findViewById(R.id.back_btn);
		Button btn_save=(Button)findViewById(R.id.btn_save);
		btn_save.setVisibility(View.INVISIBLE);
		myquestion=(LinearLayout)findViewById(R.id.myquestion);
		//得到屏幕的尺寸
		Display display = this.getWindowManager().getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		display.getMetrics(outMetrics); 
		int height = outMetrics.heightPixels; 
		fragementwith = outMetrics.widthPixels; 
		// The fragment is given the display height less 90 dp, converted to pixels with
		// ToolUtil.dip2px, and the full display width in pixels.
		fragementheight=height-ToolUtil.dip2px(this, 90.0f);
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		AskQuestions_Right_Fragment my=new AskQuestions_Right_Fragment(fragementheight,fragementwith);
		transaction.replace(R.id.myquestion,my);
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved, at the cost of the change possibly being lost on restore.
		transaction.commitAllowingStateLoss();
	}
	private void init(){
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes first, then lets ScreenSwitch.finish apply its own closing step for
				// this activity.
				AskMyQuestion_Activity.this.finish();
				ScreenSwitch.finish(AskMyQuestion_Activity.this);
			}
		});
	}
}
