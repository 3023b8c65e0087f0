/*
 * Robolectric tests that drive the personal centre from the home screen and check it against the
 * server's tables, its recorded requests and the stored login. Signing in and out swaps the
 * centre's two panels in place, and signing out resets the shared To8toApplication fields to empty
 * strings. The rows open their screens, asking for sign-in first where they need it. Favourites
 * saved from the gallery show up and can be removed by long press. The message centre and
 * my-answers screens list the user's data and open details.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Question;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.database.TKDB;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalCenterTest extends AppTest {

	/**
	 * Reads the login kept in private-mode preferences; null means no user is stored, which the
	 * sign-out check relies on.
	 */
	private String login() {
		return app.getSharedPreferences("to8to_zxgj_sns", 0).getString("login", null);
	}

	/**
	 * Signed out, the login panel shows. Signing in swaps to the signed-in panel on the same
	 * activity. A fresh centre loads the unread total of 2 asynchronously. Signing out must clear
	 * uid, allsum, the badge and the stored login together.
	 */
	@Test
	public void personalCentreFollowsTheLoginShowsTheUnreadBadgeAndLogsOut() throws Exception {
		MyActivity home = home();
		Activity centre = tap(home, R.id.home_personal);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.login_in_linear).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.sign_in_linear).getVisibility());
		centre.findViewById(R.id.login_in_btn).performClick();
		signIn(centre, "xiaolin", "123456");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.sign_in_linear).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.login_in_linear).getVisibility());
		// The badge is filled by a server load after the screen opens, so the test polls with
		// waitFor rather than asserting at once.
		Activity again = tap(home, R.id.home_personal);
		TextView badge = again.findViewById(R.id.collect_red_dots);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		assertNotNull(login());
		// The button on the signed-in panel signs out; the same activity must fall back to the
		// login panel without being restarted.
		again.findViewById(R.id.sign_in_btn).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_in_linear).getVisibility());
		assertEquals("", To8toApplication.uid);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("", To8toApplication.allsum);
		assertNull(login());
	}

	/**
	 * The question row needs a signed-in user: the click leads into sign-in, and only afterwards
	 * is AskMyQuestion_Activity the next started screen. The feedback count is compared with its
	 * value before the click, so requests made by earlier tests do not matter.
	 */
	@Test
	public void rowsOpenTheirScreensSigningInFirstWhereNeeded() throws Exception {
		Activity centre = tap(home(), R.id.home_personal);
		centre.findViewById(R.id.question_layout).performClick();
		signIn(centre, "xiaolin", "123456");
		assertTrue(next() instanceof AskMyQuestion_Activity);
		assertTrue(tap(centre, R.id.collect_layout) instanceof MyCollect_Activity);
		centre.findViewById(R.id.clear_image_layout).performClick();
		assertEquals("已开始清除缓存", ShadowToast.getTextOfLatestToast());
		int asked = FeedbackAgent.feedbackRequests;
		centre.findViewById(R.id.opinion_layout).performClick();
		assertEquals(asked + 1, FeedbackAgent.feedbackRequests);
		Activity about = tap(centre, R.id.about_layout);
		assertTrue(tap(about, R.id.about_welcome_layout) instanceof WelcomeActivity);
	}

	/**
	 * Presses the positive button of the latest alert dialog, then runs 10 ms of scheduled work so
	 * the deletion it triggers has finished before the caller asserts.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
	}

	/**
	 * Saves one set from the gallery grid and one topic from the topic list, then checks that both
	 * appear under favourites and that each can be deleted from there.
	 */
	@Test
	public void favouritesListTheSetsAndTopicsSavedInTheGallery() throws Exception {
		MyActivity home = home();
		Activity tuku = tap(home, R.id.home_tuku);
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) tuku.findViewById(R.id.staggeredGridView1)).getRefreshableView();
		// Lets the grid's delayed first load run before polling for its children.
		advance(900);
		waitFor(() -> grid.getChildCount() > 1);
		grid.getChildAt(0).performClick();
		next().findViewById(R.id.iv_collect).performClick();
		tuku.findViewById(R.id.zhuti).performClick();
		ListView topics = ((PullToRefreshListView) tuku.findViewById(R.id.mpulltolistview)).getRefreshableView();
		waitFor(() -> topics.getAdapter().getCount() > 1);
		// Position 1 skips the list's header row and picks the first topic.
		topics.performItemClick(null, 1, 1);
		next().findViewById(R.id.shoucanglayout).performClick();

		Activity collect = tap(tap(home, R.id.home_personal), R.id.collect_layout);
		StaggeredGridView sets = collect.findViewById(R.id.staggeredGridView);
		advance(100);
		// The grid holds the single saved set plus one further child, written as 1 + 1.
		assertEquals(1 + 1, sets.getChildCount());
		sets.getChildAt(0).performClick();
		// A set opened from favourites is started with fromshoucang set to true.
		assertTrue(next().getIntent().getBooleanExtra("fromshoucang", false));
		View cell = sets.getChildAt(0);
		// A long press is built by hand: DOWN, then time advanced past the long-press timeout plus
		// 100 ms, then UP. No activity may start, which shows the press was not also taken as a
		// tap. The confirmation dialog it raised is then accepted.
		long t = SystemClock.uptimeMillis();
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		advance(ViewConfiguration.getLongPressTimeout() + 100);
		cell.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		advance(100);
		assertNull(shadowOf(app).getNextStartedActivity());
		confirm();
		// The local TKDB table is empty afterwards, so the set was removed from storage and not
		// only from the grid.
		assertEquals(0, new TKDB(app).get().size());
		collect.findViewById(R.id.collect_album_btn).performClick();
		ViewGroup albums = collect.findViewById(R.id.shoucang_ztFragment);
		assertEquals(View.VISIBLE, albums.getVisibility());
		// The topic list is the first child of the fragment container's first child.
		ListView saved = (ListView) ((ViewGroup) albums.getChildAt(0)).getChildAt(0);
		assertEquals("小户型也能住得宽敞：60平两居改造", ((ZhuanTi) saved.getItemAtPosition(0)).getTitle());
		saved.performItemClick(null, 0, 0);
		assertTrue(next() instanceof ZhuanTiDetailActivity);
		// The long-click listener is called directly, with no touch events, to raise the delete
		// dialog for the first topic.
		saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
		confirm();
		assertEquals(0, saved.getAdapter().getCount());
	}

	/**
	 * The message centre shows three conversations with their unread counts and latest lines.
	 * Deleting empties the list at once, and the server's inbox row goes away asynchronously.
	 * Leaving right after opening must not start another load.
	 */
	@Test
	public void messageCentreListsUnreadCountsOpensAConversationAndDeletesTheHistory() throws Exception {
		Activity centre = tap(home(), R.id.home_personal);
		centre.findViewById(R.id.message_layout).performClick();
		signIn(centre, "xiaolin", "123456");
		Activity messages = next();
		ListView list = messages.findViewById(R.id.listviews);
		// Three conversations belong to uid 1001 on the server.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老张", ((TextView) row.findViewById(R.id.message_Names)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_sum)).getText().toString());
		assertEquals("淋浴区呢？", ((TextView) row.findViewById(R.id.message_anser)).getText().toString());
		list.performItemClick(null, 0, 0);
		Activity thread = next();
		assertEquals("603", thread.getIntent().getStringExtra("answer_id"));
		// The delete button opens a popup whose btn_qd confirms the deletion; the adapter is
		// cleared before the server removes uid 1001's inbox rows, hence the waitFor for the
		// server.
		messages.findViewById(R.id.btn_save).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_qd).performClick();
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> server.find("inbox", "uid", "1001") == null);
		// Back at once: the screen goes without loading.
		ActivityController<MessageCenter_Activity> again = Robolectric.buildActivity(MessageCenter_Activity.class, messages.getIntent()).setup();
		// The number of info requests is taken before back is pressed. After the activity is
		// destroyed and 600 ms of pending work has run, the number must be unchanged.
		int loads = count("info");
		again.get().findViewById(R.id.back_btn).performClick();
		again.pause().stop().destroy();
		advance(600);
		assertEquals(loads, count("info"));
	}

	/**
	 * The answers list is requested with type 3, while the my-questions tab uses type 2. Position
	 * 1 is the first question under the header, and its detail opens with ask_id 502.
	 */
	@Test
	public void myAnswersListsTheAnsweredQuestionsAndOpensTheDetail() throws Exception {
		Activity centre = tap(home(), R.id.home_personal);
		centre.findViewById(R.id.answer_layout).performClick();
		signIn(centre, "xiaolin", "123456");
		Activity answers = next();
		ListView list = ((PullToRefreshListView) answers.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("3", last("getuserinfolist").param("type"));
		assertEquals("卫生间防水要刷多高？", ((Question) list.getItemAtPosition(1)).getSubject());
		list.performItemClick(null, 1, 1);
		assertEquals("502", next().getIntent().getStringExtra("ask_id"));
	}
}
