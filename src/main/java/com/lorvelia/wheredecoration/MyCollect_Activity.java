/*
 * Shows the user's saved items under two tabs, one for pictures and one for themed collections.
 * Each tab is a fragment placed in its own container when the screen is created. The two tab
 * buttons swap their colours and show one container while hiding the other. Both fragments stay
 * attached, so switching tabs does not rebuild them.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @description:我的收藏
 **/
public class MyCollect_Activity extends FragmentActivity implements View.OnClickListener{
	private TextView title;
	private Button back_btn;
	private Button collect_image_btn;
	private Button collect_album_btn;
	private Button btn_save;
	private LinearLayout shoucang_picFragment;
	private LinearLayout shoucang_ztFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycollect);
		find();
		init();
	}
	
	private void find(){
		title = (TextView)findViewById(R.id.tv_message);
		title.setText("我的收藏");
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setVisibility(View.INVISIBLE);
		back_btn = (Button)findViewById(R.id.back_btn);
		collect_image_btn = (Button)findViewById(R.id.collect_image_btn);
		collect_album_btn = (Button)findViewById(R.id.collect_album_btn);
		shoucang_picFragment =(LinearLayout)findViewById(R.id.shoucang_picFragment);
		shoucang_ztFragment =(LinearLayout)findViewById(R.id.shoucang_ztFragment);
	}
	
	private void init(){
		collect_image_btn.setOnClickListener(this);
		collect_album_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		// The fragments are attached during onCreate, so both containers have content before the
		// user first switches tabs.
		bindfragment();
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			ScreenSwitch.finish(MyCollect_Activity.this);
			break;
		// The selected button gets the title-colour background and white text, and the other
		// button gets the reverse; each case sets all four properties so the look does not depend
		// on the previous tab.
		case R.id.collect_image_btn:
			collect_image_btn.setBackgroundResource(R.color.login_title_text);
			collect_image_btn.setTextColor(getResources().getColor(R.color.white));
			collect_album_btn.setTextColor(getResources().getColor(R.color.login_title_text));
			collect_album_btn.setBackgroundResource(R.color.white);
			shoucang_picFragment.setVisibility(View.VISIBLE);
			shoucang_ztFragment.setVisibility(View.GONE);
			break;
		case R.id.collect_album_btn:
			collect_image_btn.setBackgroundResource(R.color.white);
			collect_image_btn.setTextColor(getResources().getColor(R.color.login_title_text));
			collect_album_btn.setTextColor(getResources().getColor(R.color.white));
			collect_album_btn.setBackgroundResource(R.color.login_title_text);
			shoucang_picFragment.setVisibility(View.GONE);
			shoucang_ztFragment.setVisibility(View.VISIBLE);
			break;
		}
			
	}
    /**
     * Each fragment goes into its own container through a separate transaction.
     * commitAllowingStateLoss commits even if the activity state has already been saved, and the
     * change is then not kept in that saved state.
     */
    public void bindfragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ShoucangPicFragment fragment_pic = new ShoucangPicFragment();
		transaction.replace(R.id.shoucang_picFragment,fragment_pic);
		transaction.commitAllowingStateLoss();
		
		FragmentTransaction transaction_zt = getSupportFragmentManager().beginTransaction();
		ShoucangZhuantiFragment fragment_zt = new ShoucangZhuantiFragment();
		transaction_zt.replace(R.id.shoucang_ztFragment,fragment_zt);
		transaction_zt.commitAllowingStateLoss();
	}
}
