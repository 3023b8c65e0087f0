/*
 * Covers start-up routing and what start-up loads. The splash sends a first launch to the intro
 * flipper. A later launch goes to home, or to the ad screen when an ad URL is saved. Putting
 * isFirstIn = true in the "welcome" preferences is what makes a launch count as a later one, and
 * "imgUrl" holds the saved ad. It also checks the ad request, the filter lists kept statically on
 * To8toApplication, and the home entries, all against the replacement server.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lorvelia.app.To8toApplication;

import org.junit.Test;

import stubserver.ReplacementServer;

public class StartTest extends AppTest {

	/** Splash: its 1.5 s timer, then the screen it routes to. */
	private Activity passSplash() throws Exception {
		launch();
		advance(1600);
		return next();
	}

	/**
	 * Sends down, move and up events 50 ms apart at y 300, which the activity's onTouchEvent takes
	 * as a swipe. From 600 to 100 moves the flipper forward; from 100 to 600 moves it back.
	 */
	private void fling(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void firstLaunchShowsTheIntroWhoseLastPageOpensHome() throws Exception {
		Activity welcome = passSplash();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewFlipper flipper = welcome.findViewById(R.id.welcome_viewflipper);
		View dots3 = welcome.findViewById(R.id.dots3);
		fling(welcome, 600, 100);
		fling(welcome, 600, 100);
		// Two forward swipes from page 0 land on page 2, where dots3 shows the dots drawable.
		// Going back to page 1 turns it to dots1.
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(R.drawable.dots, shadowOf(dots3.getBackground()).getCreatedFromResId());
		fling(welcome, 100, 600);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.dots1, shadowOf(dots3.getBackground()).getCreatedFromResId());
		// Forward again to page 2, where the start button is tapped.
		fling(welcome, 600, 100);
		((Button) welcome.findViewById(R.id.welcom_start_btn)).performClick();
		assertTrue(next() instanceof MyActivity);
	}

	@Test
	public void laterLaunchWithoutAdGoesHomeAndSavesTheServersAd() throws Exception {
		app.getSharedPreferences("welcome", 0).edit().putBoolean("isFirstIn", true).commit();
		Activity splash;
		// The server holds its answer until the splash has routed on, as a slow network would.
		synchronized (server) {
			splash = launch();
			advance(1600);
			assertTrue(next() instanceof MyActivity);
		}
		// The ad answer arrives only after the lock is released. It is saved for the next launch,
		// not shown now.
		waitFor(() -> !app.getSharedPreferences("imgUrl", 0).getString("imgUrl", "").isEmpty());
		// Index 0: the ad request is the first one the app sends.
		ReplacementServer.Request ad = server.requests.get(0);
		// The width parameter carries the display width in pixels.
		assertEquals(String.valueOf(splash.getWindowManager().getDefaultDisplay().getWidth()), ad.param("width"));
		assertTrue(app.getSharedPreferences("imgUrl", 0).getString("imgUrl", "").startsWith("http://pic.decohome.example/ad/spring_"));
	}

	@Test
	public void laterLaunchWithSavedAdShowsItThenHome() throws Exception {
		String img = "http://pic.decohome.example/ad/spring_320x470.jpg";
		app.getSharedPreferences("welcome", 0).edit().putBoolean("isFirstIn", true).commit();
		// With an ad URL already saved, the splash routes to Ad_guanggaoActivity instead of home.
		app.getSharedPreferences("imgUrl", 0).edit().putString("imgUrl", img).commit();
		Activity ad = passSplash();
		assertTrue(ad instanceof Ad_guanggaoActivity);
		ImageView view = ad.findViewById(R.id.logo_start_ad);
		waitFor(() -> view.getDrawable() != null);
		// 320 matches the 320x470 in the saved URL, so the drawable comes from that file.
		assertEquals(320, view.getDrawable().getIntrinsicWidth());
		advance(3100);
		assertTrue(next() instanceof MyActivity);
	}

	@Test
	public void startServiceLoadsTheFilterConfiguration() throws Exception {
		launch();
		runStartedServices();
		// A non-empty city list is the signal that the configuration answer has been parsed. The
		// other lists are read assuming the same answer filled them.
		waitFor(() -> !To8toApplication.getInstance().getCityList().isEmpty());
		// Index 0 of each list is its catch-all entry. Real choices start at index 1, which
		// WaterfallTest relies on.
		assertEquals("全部空间", To8toApplication.zoneList.get(0).getName());
		assertEquals("客厅", To8toApplication.zoneList.get(1).getName());
		assertEquals("全部风格", To8toApplication.styleList.get(0).getName());
		assertEquals("全部局部", To8toApplication.jubuList.get(0).getName());
		To8toApplication application = To8toApplication.getInstance();
		assertEquals("全部价格", application.getPricesList().get(0).getName());
		assertEquals("北京", application.getCityList().get(0).getName());
		assertEquals("全部户型", To8toApplication.huxing.get(0).getName());
		assertEquals(2, To8toApplication.huxing.get(2).getId());
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		// The same home instance is reused for every tap, so each entry is tested from home as the
		// previous one left it.
		MyActivity home = home();
		assertTrue(tap(home, R.id.home_tuku) instanceof TukuActivity);
		assertTrue(tap(home, R.id.home_pictrues) instanceof PictruesActivity2);
		assertTrue(tap(home, R.id.home_wenda) instanceof AskQuestions_Answers_Activity);
		assertTrue(tap(home, R.id.home_zxservice) instanceof ZX_ServiewActivity);
		assertTrue(tap(home, R.id.home_personal) instanceof Personal_Center_Activity);
	}
}
