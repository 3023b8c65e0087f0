/*
 * Shows a fixed list of service entries under a set title, with the save button hidden and a back
 * button that closes the screen. Tapping one of the first four rows opens another screen, passing
 * a URL (and for one row a title) in a Bundle. find() must run before init(), because init()
 * registers the click listener on the button that find() looks up.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.adapter.ZXSerview_ListAdapter;

public class ZX_ServiewActivity extends Activity implements OnClickListener,OnItemClickListener {
	private ListView listView;
	private ZXSerview_ListAdapter adapter;
	private Button back_btn;
	private TextView title;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.zx_service);
			find();
            init();
		}
		/**
		 * Looks up the views and binds the adapter to the list. Setting the divider to null and
		 * its height to 0 removes row separators, and a cache colour hint of 0 makes it
		 * transparent.
		 */
		private void find() {
			listView=(ListView) findViewById(R.id.zxserview_liv);
			title=(TextView) findViewById(R.id.tv_message);
			title.setText("免费装修服务");
			((Button)findViewById(R.id.btn_save)).setVisibility(View.INVISIBLE);
			back_btn=(Button) findViewById(R.id.back_btn);
			adapter=new ZXSerview_ListAdapter(this);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setOnItemClickListener(this);
		}		
		private void init() {
			back_btn.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				finish();
				ScreenSwitch.finish(this);
				break;
			}			
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(position==0){
				Bundle bundle=new Bundle();
				bundle.putString("url", "http://www.decorhome.example/mobileapp/freeapply.php?sid=85");
				ScreenSwitch.switchactivity(this, Free_SJ_Activity.class, bundle);				
			}
			if(position==1){
				Bundle bundle=new Bundle();
				bundle.putString("title", "在线报价");
				bundle.putString("url", "http://m.decorhome.example/yezhu/zxbj.php?fromapp=1&pagetype=193");
				ScreenSwitch.switchactivity(this, PublicSendWebActivity.class, bundle);
			}
			if(position==2){
				ScreenSwitch.switchactivity(this, Free_JL_Activity.class,null);
			}
			if(position==3){
				ScreenSwitch.switchactivity(this, Free_YF_Activity.class,null);
			}
		}
		
	}
