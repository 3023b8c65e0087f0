/*
 * Hosts a gallery tab and a topics tab, plus a right-hand sliding menu that holds filter options.
 * Both tab fragments are attached once in bindfragment, and the radio group only switches which
 * container is visible, so each fragment keeps its state. bindmenue builds the menu and passes its
 * fragment a callback that closes the menu and sends the filter to tukuFragment. menu is assigned
 * only at the end of onCreate, but the listeners that use it only run after onCreate returns.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Map;

public class TukuActivity extends FragmentActivity{
	public SlidingMenu menu;
	private ImageFetcher imageFetcher;
	private RadioButton tukuradiobtn;
	private RadioButton zhuantiradiobtn;
	private Button back_btn;
    private long exitTime;
    private TukuFragment tukuFragment;
    private LinearLayout tukulayout;
    private LinearLayout zhuantilayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuku);
		bindfragment();
		back_btn=(Button) findViewById(R.id.back_btn);
		tukuradiobtn=(RadioButton) findViewById(R.id.tuku);
		final Button shaixuan=(Button) findViewById(R.id.shaixuan);
		zhuantiradiobtn=(RadioButton) findViewById(R.id.zhuti);
		tukuradiobtn.setChecked(true);
		RadioGroup radioGroup=(RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab change closes an open filter menu first.
				menu.showContent();
				if(checkedId==R.id.tuku){
					tukuradiobtn.setBackgroundResource(R.drawable.answers_roup_left_down);
					zhuantiradiobtn.setBackgroundResource(R.drawable.answers_roup_right);
					tukuradiobtn.setTextColor(getResources().getColor(R.color.white));
					zhuantiradiobtn.setTextColor(getResources().getColor(R.color.zxzxup));
					shaixuan.setVisibility(View.VISIBLE);
					tukulayout.setVisibility(View.VISIBLE);
					zhuantilayout.setVisibility(View.GONE);
				}else{
					zhuantiradiobtn.setBackgroundResource(R.drawable.answers_roup_right_down);
					tukuradiobtn.setBackgroundResource(R.drawable.answers_roup_left);
					zhuantiradiobtn.setTextColor(getResources().getColor(R.color.white));
					tukuradiobtn.setTextColor(getResources().getColor(R.color.zxzxup));
					zhuantilayout.setVisibility(View.VISIBLE);
					// INVISIBLE, not GONE, keeps the filter button's space in the title bar, so
					// the layout does not shift between tabs.
					shaixuan.setVisibility(View.INVISIBLE);
					tukulayout.setVisibility(View.GONE);
				}
			}
		});
		shaixuan.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View arg0) {
    			if(menu.isMenuShowing()){
					menu.showContent();
				}else{
					menu.showMenu();
				}
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ScreenSwitch.finish(TukuActivity.this);
			}
		});
		bindmenue();
	}
	public void bindfragment(){
        tukulayout=(LinearLayout) findViewById(R.id.tukucontaner);
        zhuantilayout=(LinearLayout) findViewById(R.id.zhuanticontaner);
        ZhuanTiFragment zhuanTiFragment=new ZhuanTiFragment();
        tukuFragment=new TukuFragment();
        // Each container gets its own transaction; commitAllowingStateLoss lets the commit go
        // ahead even if the activity's state has already been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.tukucontaner, tukuFragment);
        fragmentTransaction.commitAllowingStateLoss();
        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.zhuanticontaner, zhuanTiFragment);
        fragmentTransaction1.commitAllowingStateLoss();
	}
	public void bindmenue(){
		/**menue*/
	    menu = new SlidingMenu(this);//新建SlidingMenu对象
	    // The menu slides in from the right and can be dragged open from anywhere on the screen.
	    menu.setMode(SlidingMenu.RIGHT);//菜单位置，左或右
	    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//菜单拖动模式
	    menu.setShadowWidthRes(R.dimen.shadow_width);//菜单阴影
	    menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//菜单偏移
	    menu.setFadeDegree(0.35f);
	    menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);//设置滑动view附加到activity
	    menu.setMenu(R.layout.menu);//设置menu布局文件
	     FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
	        TukumenuFragment tukumenuFragment = new TukumenuFragment(new TukuFilterInterface() {
				@Override
				public void filter(Object filters) {
					menu.showContent();
					// A Map from the menu is treated as a set of filter values; any other object
					// runs the guess action instead.
					if(filters instanceof Map){
						Filter(filters);
					}else{
						Guess();
					}
				}
			});
	        tr.replace(R.id.mmenue, tukumenuFragment);
	        tr.commitAllowingStateLoss();
	}

	public void Filter(Object s){
		tukuFragment.filter(s);
	}
	public void Guess(){
		tukuFragment.guss();
	}
}
