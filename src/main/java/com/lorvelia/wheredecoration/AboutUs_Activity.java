/*
 * Shows a titleless about screen. find looks up the views and sets the header text, then init
 * wires the clicks; init depends on the fields find fills, so that order must hold. Tapping the
 * welcome area opens WelcomeActivity with a tag extra, and the back button finishes the screen and
 * lets ScreenSwitch run its exit step.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutUs_Activity extends Activity {
	private LinearLayout about_welcome_layout;
	private TextView title;
	private Button back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		find();
		init();
	}

	private void find() {
		about_welcome_layout = (LinearLayout) findViewById(R.id.about_welcome_layout);
		title = (TextView) findViewById(R.id.tv_message);
		title.setText("关于我们");
		back_btn = (Button) findViewById(R.id.back_btn);
		((Button) findViewById(R.id.btn_save)).setVisibility(View.INVISIBLE);
		
	}


	private void init() {
		about_welcome_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUs_Activity.this,WelcomeActivity.class);
				intent.putExtra("tag", "tag");
				startActivity(intent);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				 ScreenSwitch.finish(AboutUs_Activity.this);
			}
		});
	}
	

}
