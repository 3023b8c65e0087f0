/*
 * Tests how the app reacts to push messages and notification clicks. Each test seeds the server,
 * sets which activity the ActivityManager reports as the top of the running task, and broadcasts a
 * push message to the app. It then checks whether the open screen was handed a new intent and
 * refreshed, or whether a notification was posted instead. Type 1 messages target a conversation,
 * type 2 open a web page and type 0 refresh unread counts. Because the started activity is only
 * recorded, reopen passes that intent to the already open activity through onNewIntent.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.obj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

	/** The push for 老张's new line 711 in his conversation 603 with 小林, who answered his question 502. */
	static final String QA = "{type:'1',title:'老张回复了你',info_type:'3',oid:'711',ask_id:'502',anid:'603'}";
	/**
	 * The exact line that laozhangWrites stores, searched for on screen after the push.
	 */
	static final String LINE = "淋浴区刷1.8米。";

	/** 老张 writes in conversation 603: the line is stored and 小林's unread count goes up; QA is then pushed. */
	private void laozhangWrites() {
		// Adds reply 711 from uid 1002 to conversation 603 and raises only uid 1001's inbox row
		// for that conversation to 2 unread. The push itself is sent separately, so each test
		// chooses which screen is on top when it arrives.
		server.table("replies").add(obj("id", "711", "answer_id", "603", "uid", "1002", "content", LINE, "image", "",
				"puttime", "2024-04-11 09:00", "notice", ""));
		for (Map<String, Object> box : server.table("inbox")) {
			if ("1001".equals(box.get("uid")) && "603".equals(box.get("answer_id"))) {
				box.put("unread_sum", "2");
			}
		}
	}

	/** The push service hands the app a message while the given screen is on top, as the system reports it. */
	private void push(ComponentName top, String message) {
		// A null top gives an empty task list, which models an app with no running task; otherwise
		// one task reports top as its top activity, and the app uses that to choose between
		// refreshing a screen and notifying.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(top == null ? Collections.emptyList() : Collections.singletonList(task));
		// setPackage limits the broadcast to this app's receivers, and message_string carries the
		// message.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", message));
	}

	/** The app asked for a screen that is open already (single task): the system hands it the intent. */
	private void reopen(Activity open) {
		// The start is recorded only after the receiver's work has run, so the test polls for it.
		// The intent must name the open screen, and it is delivered as a new intent, as the system
		// does for an activity that is already running.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(open.getComponentName(), intent.getComponent());
		new Instrumentation().callActivityOnNewIntent(open, intent);
	}

	/**
	 * True if any view in the window shows text containing the given string.
	 */
	private static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until at least one notification is posted and returns the first; a test that needs a
	 * second one cancels all notifications before pushing again.
	 */
	private Notification notification() {
		waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	@Test
	public void pushStartsAtLaunchAndRegistersTheSignedInDevice() throws Exception {
		home();
		waitFor(() -> !To8toApplication.baidu_userid.isEmpty());
		homeSignedIn();
		waitFor(() -> !server.table("push_devices").isEmpty());
		// Only the signed-in start registers.
		assertEquals(1, server.requests.stream().filter(r -> "register".equals(r.param("task"))).count());
		Map<String, Object> device = server.table("push_devices").get(0);
		assertEquals("1001", device.get("uid"));
		assertEquals(To8toApplication.baidu_userid, device.get("user_id"));
		assertEquals(To8toApplication.baidu_channelid, device.get("channel_id"));
		assertEquals(To8toApplication.baidu_appid, device.get("app_id"));
		// The secret key travels in the body, over TLS.
		assertTrue(last("register").secure && !last("register").query.contains("secretkey"));
		// The key sent in the body matches the configured push secret.
		assertEquals(Confing.BAIDUPUSH_SECRET, last("register").param("secretkey"));
	}

	@Test
	public void qaMessageAppendsToTheOpenConversation() throws Exception {
		Activity messages = tap(tap(homeSignedIn(), R.id.home_personal), R.id.message_layout);
		ListView list = messages.findViewById(R.id.listviews);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		Activity thread = next();
		waitFor(() -> shows(thread, "淋浴区呢？"));
		laozhangWrites();
		push(thread.getComponentName(), QA);
		reopen(thread);
		assertTrue(shows(thread, LINE));
	}

	@Test
	public void qaMessageRefreshesTheBadgeOrTheMessageCentre() throws Exception {
		MyActivity home = homeSignedIn();
		push(home.getComponentName(), QA);
		reopen(home);
		waitFor(() -> "2".equals(text(home, R.id.home_red_dots)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_red_dots).getVisibility());
		Activity centre = tap(home, R.id.home_personal);
		Activity messages = tap(centre, R.id.message_layout);
		ListView list = messages.findViewById(R.id.listviews);
		waitFor(() -> list.getAdapter().getCount() == 3);
		laozhangWrites();
		push(messages.getComponentName(), QA);
		reopen(messages);
		waitFor(() -> shows(messages, LINE));
	}

	@Test
	public void qaMessageElsewhereNotifiesAndTheNotificationOpensTheConversation() throws Exception {
		Activity services = tap(homeSignedIn(), R.id.home_zxservice);
		laozhangWrites();
		push(services.getComponentName(), QA);
		Notification n = notification();
		assertEquals("老张回复了你", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		n.contentIntent.send();
		Activity thread = next();
		assertTrue(thread instanceof AskAnswer_Activity);
		waitFor(() -> shows(thread, LINE));
		// No task is running: the message still notifies.
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push(null, QA);
		notification();
	}

	@Test
	public void albumMessageOpensItsPage() throws Exception {
		push(home().getComponentName(), "{type:'2',title:'新专辑',href:'http://m.decorhome.example/zhuanti/301.html'}");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity page = next();
		assertTrue(page instanceof PublicSendWebActivity);
		assertEquals("http://m.decorhome.example/zhuanti/301.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void albumFromANotificationThatFailsToLoadStillGoesBack() throws Exception {
		Activity album = open(new Intent(app, ZhuanTiDetailActivity.class).putExtra("notifi", true)
				.putExtra("url", "http://www.decohome.example/mobileapp/zxhelper.php?action=getzhuanti&id=999"));
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		album.onBackPressed();
		assertTrue(album.isFinishing());
	}

	@Test
	public void plainMessageRefreshesTheBadgeOrTheMessageCentreOrNotifies() throws Exception {
		String message = "{type:'0',title:'系统消息',content:'新版上线'}";
		MyActivity home = homeSignedIn();
		Activity centre = tap(home, R.id.home_personal);
		waitFor(() -> "2".equals(text(centre, R.id.collect_red_dots)));
		laozhangWrites();
		push(centre.getComponentName(), message);
		reopen(centre);
		assertEquals("3", text(centre, R.id.collect_red_dots));
		Activity messages = tap(centre, R.id.message_layout);
		ListView list = messages.findViewById(R.id.listviews);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The info request count taken before the push lets waitFor prove that a reload happened.
		int loads = count("info");
		push(messages.getComponentName(), message);
		reopen(messages);
		waitFor(() -> count("info") > loads);
		// The user has gone to the phone's home screen.
		push(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"), message);
		int before = count("info");
		notification().contentIntent.send();
		reopen(messages);
		waitFor(() -> count("info") > before);
	}

	/**
	 * Broadcasts the push service's notification-click action to this app only.
	 */
	private void clickNotification() {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName()));
	}

	@Test
	public void notificationClickOpensHomeWithTheServersUnreadCount() throws Exception {
		MyActivity signedOut = home();
		clickNotification();
		reopen(signedOut);
		assertEquals(View.GONE, signedOut.findViewById(R.id.home_red_dots).getVisibility());
		MyActivity home = homeSignedIn();
		laozhangWrites();
		clickNotification();
		reopen(home);
		waitFor(() -> "3".equals(text(home, R.id.home_red_dots)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_red_dots).getVisibility());
		// The app is not running when the notification is clicked.
		restartProcess();
		clickNotification();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity created = next();
		waitFor(() -> "3".equals(text(created, R.id.home_red_dots)));
		assertEquals(View.VISIBLE, created.findViewById(R.id.home_red_dots).getVisibility());
	}
}
