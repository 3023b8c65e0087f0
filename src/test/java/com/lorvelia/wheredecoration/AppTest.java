/*
 * Base class for the Robolectric app tests. Each test gets a fresh ReplacementServer and ends by
 * resetting To8toApplication's static fields, so no test sees another's state. The helpers drive
 * screens as the system would: started activities and services are taken from the application's
 * shadow and built, and a finished screen hands its result back only through returnResult. waitFor
 * moves the paused main looper on while server answers arrive on other threads, and the request
 * helpers read the server's log under its lock.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.LoginManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ReplacementServer;

/** Runs the app as the system would: from its launcher, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Started anew before every test; count and last read its requests list, which other threads
	 * fill while the test runs.
	 */
	protected ReplacementServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start();
		app = RuntimeEnvironment.getApplication();
		// The phone has its storage card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A new process starts with the application's static state as its class declares it. */
	@After
	public void endProcess() {
		// The lists are cleared in place rather than replaced, so any code still holding them sees
		// them empty.
		To8toApplication.uid = "";
		To8toApplication.allsum = "";
		To8toApplication.nick = "";
		To8toApplication.headurl = null;
		To8toApplication.baidu_userid = "";
		To8toApplication.baidu_appid = "";
		To8toApplication.baidu_channelid = "";
		To8toApplication.huxing.clear();
		To8toApplication.zoneList.clear();
		To8toApplication.styleList.clear();
		To8toApplication.jubuList.clear();
	}

	/** How many requests the server received for an action. */
	protected int count(String action) {
		int n = 0;
		// Locks the list because requests are added from other threads while this loop reads it.
		synchronized (server.requests) {
			for (ReplacementServer.Request r : server.requests) {
				if (action.equals(r.param("action"))) {
					n++;
				}
			}
		}
		return n;
	}

	/** A pull-to-refresh view shows neither its header nor its footer: no refresh is running. */
	protected static boolean settled(ViewGroup pull) {
		// Takes the pull view's first child as its header and its last child as its footer.
		return pull.getChildAt(0).getVisibility() == View.GONE
				&& pull.getChildAt(pull.getChildCount() - 1).getVisibility() == View.GONE;
	}

	/** The last request the server received for an action (or push task). */
	protected ReplacementServer.Request last(String action) {
		synchronized (server.requests) {
			// Walks backwards so that the newest match wins; a request matches on either its
			// action or its task parameter.
			for (int i = server.requests.size() - 1; i >= 0; i--) {
				ReplacementServer.Request r = server.requests.get(i);
				if (action.equals(r.param("action")) || action.equals(r.param("task"))) {
					return r;
				}
			}
		}
		// Throwing here rather than returning null fails the test at the lookup and names the
		// missing action.
		throw new AssertionError("no request for " + action);
	}

	/** The screen has finished: its result goes back to the screen that asked for it. */
	protected static void returnResult(Activity finished, Activity caller) {
		// Robolectric does not deliver results itself, so the result code and intent are replayed
		// through the caller's shadow, which calls its onActivityResult.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The process ends and the app starts again: the application is created anew. */
	protected void restartProcess() {
		// Static state is cleared before onCreate runs, so the application starts from its
		// declared values, as a new process would.
		endProcess();
		app.onCreate();
	}

	/** Signs in on the sign-in screen with a site account. */
	protected static void signIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Signs in on the sign-in screen the asker opened last and hands its result back to it. */
	protected void signIn(Activity asker, String user, String password) throws Exception {
		// The sign-in screen is the next one the app started; waiting for it to finish lets the
		// sign-in answer arrive before the result goes back.
		LoginActivity login = (LoginActivity) next();
		signIn(login, user, password);
		waitFor(login::isFinishing);
		returnResult(login, asker);
	}

	/** The home screen of a later start, with 小林's login saved. */
	protected MyActivity homeSignedIn() throws Exception {
		// The login is stored before the restart, so the restarted application starts from it.
		new LoginManager(app).saveLogin("小林&http://pic.decohome.example/head/1001.jpg&1001");
		restartProcess();
		return home();
	}

	/** From the launcher to the home screen, on a later launch with no launch ad. */
	protected MyActivity home() throws Exception {
		// Emptying the ads table and setting the welcome preference before launch is what makes
		// this a later start with no launch ad.
		server.table("ads").clear();
		app.getSharedPreferences("welcome", 0).edit().putBoolean("isFirstIn", true).commit();
		launch();
		// Services that the launch asked for run only here; the wait then polls until the
		// application's city list has filled.
		runStartedServices();
		waitFor(() -> !To8toApplication.getInstance().getCityList().isEmpty());
		// The 1600 ms run of the clock comes before next(), which fails if no screen has been
		// started yet.
		advance(1600);
		return (MyActivity) next();
	}

	/** Taps a view of the screen and opens the screen it asked for. */
	protected Activity tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return next();
	}

	/** Drags a finger down (a pull from the top) or up (a pull from the bottom) over the view. */
	protected static void drag(View view, boolean down) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = view.getWidth() / 2f;
		float from = view.getHeight() / 2f;
		// Moves a third of the height from the middle: on a 300 px view, from 150 to 250 going
		// down or to 50 going up, in five 20 ms steps, then lifts at 120 ms.
		float to = from + (down ? 1 : -1) * view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Runs the main thread on, 10 ms a step, until the condition holds; requests answer on their own threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The timeout is 15 s of wall-clock time, not looper time, because answers come from real
		// threads; each round runs the looper 10 ms and then sleeps 10 ms to give them time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			advance(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main thread's clock run on. */
	protected static void advance(long millis) {
		// idleFor runs the tasks that fall due within the span on the paused main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the manifest names as launcher. */
	protected Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent);
	}

	/** Starts the services the app asked for, as the system would. */
	protected void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Each service is created and given one start command (flags 0, start id 1); the loop
			// goes on until none is queued, so a service started by another one also runs.
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Opens the screen that the app asked for last. */
	protected Activity next() throws Exception {
		// Taking the intent from the shadow removes it, so each started screen is opened only
		// once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		// The unchecked cast lets callers assign the result to their own screen type. setup()
		// takes the activity through create, start, post-create, resume and visible.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
