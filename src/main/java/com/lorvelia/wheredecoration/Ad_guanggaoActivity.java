/*
 * Shows a full-screen startup advert, then moves on to MyActivity. onCreate records the display
 * size in Confing and loads the image URL passed as the img extra through an ImageFetcher. It then
 * runs a three-second animation that serves only as a timer, and the animation's end starts
 * MyActivity and finishes this screen. load_AD asks the server for an advert sized to that display
 * and caches the returned image URL in the imgUrl preferences; when no advert comes back, it
 * clears that entry and jumps straight to MyActivity.
 */
package com.lorvelia.wheredecoration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.util.Confing;
import com.lorvelia.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad_guanggaoActivity extends FragmentActivity {
	private AsnycImageLoader loader;

	private ImageView logo_start_ad;

	boolean isFirstIn;
	private SharedPreferences sh;
	private String imgUrls;
	private ImageFetcher mImageFetcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_start);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Screen size is kept in shared static fields, and load_AD later sends these values as
		// width and height.
		Confing.screenheight = mDisplay.getHeight();
		Confing.screenwith = mDisplay.getWidth();
		new ToolUtil();
		mImageFetcher = ToolUtil.getImageFetcher(this);
		logo_start_ad = (ImageView) findViewById(R.id.logo_start_ad);
		loader = new AsnycImageLoader();
		// Alpha runs from 1 to 1, so the image never visibly fades; the 3000 ms run only delays
		// the switch to MyActivity.
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setDuration(3000);
		String img = getIntent().getStringExtra("img");
		logo_start_ad = (ImageView) findViewById(R.id.logo_start_ad);
		mImageFetcher.loadImage(img, logo_start_ad);
		logo_start_ad.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent homeIntent = new Intent(Ad_guanggaoActivity.this,
						MyActivity.class);
				startActivity(homeIntent);
				finish();
			}

		});
	}

	private void load_AD() {
		To8toParameters params = new To8toParameters();
		params.addParam("url",
				"http://www.decor-site.example/mobileapp/xnjz/index.php?controller=ask&action=initad");
		params.addParam("requestype", "get");
		params.addParam("width", Confing.screenwith + "");
		params.addParam("height", Confing.screenheight + "");
		params.addParam("v", "2");
		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		imp.dorequest(params, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				Log.i("osmd", e.getMessage());
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				try {
					JSONObject jsonobj = json.getJSONObject("content");
					String img = jsonobj.getString("img");
					// An empty string and the literal text null both mean the server sent no
					// advert.
					if (!img.equals("") && !img.equals("null")) {
						if (imgUrls.equals("")) {
							mImageFetcher.loadImage(img, logo_start_ad);
						}
						// Stores the URL under the key imgUrl in the private imgUrl preferences,
						// and commit writes it synchronously.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"imgUrl", MODE_PRIVATE);
						SharedPreferences.Editor edi = sharedPreferences.edit();
						edi.putString("imgUrl", img);
						edi.commit();
					} else {
						// With no advert, the cached URL is reset to empty and the user goes
						// straight on to MyActivity.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"imgUrl", MODE_PRIVATE);
						SharedPreferences.Editor edi = sharedPreferences.edit();
						edi.putString("imgUrl", "");
						edi.commit();
						Intent homeIntent = new Intent(
								Ad_guanggaoActivity.this, MyActivity.class);
						startActivity(homeIntent);
						finish();
					}

				} catch (JSONException e) {
					Log.i("osmd", e.getMessage());
					e.printStackTrace();
				}
			}
		}, this, "2");
	}

}
