package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** Runs the app as the system would: from its launcher, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ReplacementServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main thread until the condition holds; requests answer on their own threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main thread's clock run on. */
	protected static void advance(long millis) {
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
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Opens the screen that the app asked for last. */
	protected Activity next() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
