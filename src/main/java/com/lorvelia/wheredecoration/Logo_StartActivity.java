/*
 * Splash screen that prepares the image cache folder, starts To8oService and records the screen
 * size in Confing before asking the server for a launch ad. After 1.5 seconds it opens the welcome
 * screen on the first launch, otherwise the ad screen when an ad image URL is known, otherwise
 * MyActivity. The ad URL is kept in the "imgUrl" preferences, so the choice at the end of the
 * delay uses either the saved value from an earlier launch or the fresh answer if it came back in
 * time.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.service.To8oService;
import com.lorvelia.util.Confing;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Logo_StartActivity extends Activity{
	private ImageView logo_start_imv;
	boolean isFirstIn;
	/**
	 * Starts with the saved ad URL and may be replaced by load_AD's answer before the delay ends.
	 */
	private String imgUrl="";
	private ImageView logo_start_ad;
	private AsnycImageLoader loader;
	private SharedPreferences sh;
	private  String  imgUrls="";
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.logo_start);
		
      // Both branches make sure a ".nomedia" file exists in the cache folder, which tells the
      // Android media scanner to skip the cached images there; mkdirs also creates missing parent
      // folders.
      File f = new File(Confing.to8to_cach);
      if (!f.exists()) {
		f.mkdirs();
		File file = new File(f, ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.i("osme", e.toString());
				e.printStackTrace();
			}
		}
	}
	else{
		
		File file = new File(f, ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
    
    // Read before the request is sent, so on a fresh install this is "" and no ad is shown unless
    // load_AD answers within the delay.
    sh = getSharedPreferences("imgUrl", MODE_PRIVATE);		
	imgUrl = sh.getString("imgUrl", "");

      
      /** 启动service */
		Intent intent = new Intent();
		intent.setClass(Logo_StartActivity.this, To8oService.class);
		startService(intent);
		
		Log.i("osmd", "进入 启动画面");
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int screeHeight = mDisplay.getHeight();
		int screenWidth = mDisplay.getWidth();
		// Stored before load_AD runs, because the ad request sends these sizes as its width and
		// height.
		Confing.screenheight=screeHeight;
		Confing.screenwith=screenWidth;
		 /** 加载启动广告 */
		load_AD();
		logo_start_ad=(ImageView) findViewById(R.id.logo_start_ad);
		loader=new AsnycImageLoader();
		// Alpha going from 1 to 1 leaves the logo unchanged on screen, so the animation only acts
		// as a 1500 ms timer whose end starts the routing.
		AlphaAnimation a = new AlphaAnimation(1, 1);
		
		a.setDuration(1500); 
		logo_start_imv=(ImageView) findViewById(R.id.logo_start_imv);
		logo_start_imv.setAnimation(a);
		/** 动画结束后：首次启动进入欢迎界面，否则有广告进入广告页，没有则进入主界面 */
		a.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences preferences = getSharedPreferences("welcome", MODE_PRIVATE);
				// A missing flag reads as false and means a first launch; it is written as true
				// before the welcome screen opens, so only the first run goes there.
				isFirstIn = preferences.getBoolean("isFirstIn", false);
				if(!isFirstIn){
					SharedPreferences.Editor editor = preferences.edit();   
					editor.putBoolean("isFirstIn", true);    
					editor.commit(); 
					Intent intent=new Intent(Logo_StartActivity.this,WelcomeActivity.class);
					startActivity(intent);
					Logo_StartActivity.this.finish();
				}else {
					// An empty URL means no ad, and the main screen opens directly.
					if(!imgUrl.equals("")){
						Intent intent=new Intent(Logo_StartActivity.this,Ad_guanggaoActivity.class);		
						intent.putExtra("img", imgUrl);											
						startActivity(intent);	
						Logo_StartActivity.this.finish();			
					}else{
						Intent intent=new Intent(Logo_StartActivity.this,MyActivity.class);
						startActivity(intent);
						Logo_StartActivity.this.finish();
					}
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
			
		});
      
    }
    
    /** 加载启动广告 */
	private	 void load_AD(){
		To8toParameters  params=new To8toParameters();
		params.addParam("url", "http://www.decoration.example/mobileapp/xnjz/index.php?controller=ask&action=initad");
		params.addParam("requestype", "get");
		params.addParam("width", Confing.screenwith+"");
		params.addParam("height", Confing.screenheight+"");
		// Each call builds a new request with a get method, the screen size in pixels and "v" set
		// to "1".
		params.addParam("v", "1");
		new To8toRequestInterfaceImp().dorequest(params, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				Log.i("osmd", e.getMessage());
			}
			
			@Override
			public void onComplete(JSONObject content, String tag) {
				try {
					String imgurl = content.getJSONObject("content").getString("img");
					// Both an empty value and the literal text "null" count as no ad; storing ""
					// then makes the next launch skip the ad screen.
					if(!imgurl.equals("")&&!imgurl.equals("null")){
						imgUrl=imgurl;
						sh = getSharedPreferences("imgUrl", MODE_PRIVATE);		
						SharedPreferences.Editor editor = sh.edit();
						editor.putString("imgUrl", imgurl);							
						editor.commit();		
					}else{
						sh = getSharedPreferences("imgUrl", MODE_PRIVATE);		
						SharedPreferences.Editor editor = sh.edit();
						editor.putString("imgUrl", "");							
						editor.commit();
						imgUrl="";
					}
				} catch (JSONException e) {
					// On a malformed answer neither the field nor the stored URL changes, so the
					// earlier saved ad stays in effect.
					Log.i("osmd", e.getMessage());
					e.printStackTrace();
				}
			}
		}, this, "2");
	}

}
