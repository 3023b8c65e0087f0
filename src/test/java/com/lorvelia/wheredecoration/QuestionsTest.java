/*
 * Tests the Q&A flows: the paged question list, my questions, asking with a gallery photo, the
 * question detail, and the conversation thread where text and pictures are sent and answers are
 * accepted or acceptance is invited. Gallery, registered under the media store authority, answers
 * the app's lookup of a picked picture, and pickPicture plays the picker's result into the screen.
 * The recursive view walkers shows, texts and sending let waitFor poll the thread as lines load.
 * thread() navigates to a conversation and leaves the detail screen in a field. change() wraps a
 * server endpoint's answer for the rest of a test.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.obj;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.bean.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

public class QuestionsTest extends AppTest {

	/** A picker's picture store: one picture, its file path in the _data column, after its name. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			// parseId needs a numeric last segment; pickPicture appends id 7.
			cursor.addRow(new Object[] { ContentUris.parseId(uri), new File(path).getName(), path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Plays the gallery the screen's picture popup opened: the user picks a picture the test wrote (or a file no decoder reads). */
	private void pickPicture(Activity screen, boolean decodes) throws Exception {
		// btn_xz in the latest popup starts the picker; its intent must be ACTION_PICK, and its
		// data uri is the base for the picked item's uri.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xz).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A decodable photo is a 60 x 40 PNG; otherwise the file holds text bytes.
		File photo = new File(app.getExternalFilesDir(null), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		if (decodes) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			out.write("not a picture".getBytes());
			// As on a device, it decodes to no bitmap.
			ShadowBitmapFactory.setAllowInvalidImageData(false);
		}
		out.close();
		Gallery.path = photo.getPath();
		// Registering under the media store authority routes the app's query for the picked uri to
		// Gallery; the result hands back RESULT_OK with that uri.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Uri picked = ContentUris.withAppendedId(pick.getData(), 7);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** True while an image under the view shows a picture of that size (pickPicture's photo is 60 x 40). */
	private static boolean shows(View view, int width, int height) {
		// Depth-first search. An ImageView holding a bitmap is judged by its size alone. Any other
		// view is searched through its children only if it is a ViewGroup, because the loop
		// condition also serves as the type check.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			return shown.getWidth() == width && shown.getHeight() == height;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), width, height)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts shown under a view, in order. */
	private static List<String> texts(View view) {
		// Pre-order: a TextView's own text comes before those of its children, so the list follows
		// screen order.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** True while the avatar (the first image of its RelativeLayout) of a line that holds a picture shows one of that size. */
	private static boolean pictureLineAvatarShows(ViewGroup lines, int width, int height) {
		// Only lines that contain a view with id 1 are taken as loaded picture lines. Within each
		// such line, the first child of every direct RelativeLayout child is checked for a bitmap
		// of the given size.
		for (int i = 0; i < lines.getChildCount(); i++) {
			View line = lines.getChildAt(i);
			// A loaded picture line's picture has its position, from 1, as its id.
			if (line.findViewById(1) != null && line instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) line).getChildCount(); j++) {
					View box = ((ViewGroup) line).getChildAt(j);
					if (box instanceof RelativeLayout && shows(((RelativeLayout) box).getChildAt(0), width, height)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** True while a sending spinner shows under the view. */
	private static boolean sending(View view) {
		// A ProgressBar is judged by its own visibility only; any visible one under the view means
		// a send is still running.
		if (view instanceof ProgressBar) {
			return view.getVisibility() == View.VISIBLE;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (sending(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The question detail thread() passed through. */
	private Activity detail;

	/** Signed in, from all questions to the question at the list position, then to its first other answer. */
	private Activity thread(String user, String pwd, int position) throws Exception {
		// Signs in through the my-questions tab, waits for the five questions of the all-questions
		// tab, and opens the one at the position, which counts from 1 past the header. It then
		// opens the detail's first answer row and waits until the thread has laid out at least one
		// line.
		Activity qa = tap(home(), R.id.home_wenda);
		myQuestions(qa, user, pwd);
		ListView list = ((PullToRefreshListView) qa.findViewById(R.id.questions_left)
				.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitFor(() -> rows(list) == 5);
		list.performItemClick(null, position, position);
		detail = next();
		ListView answers = detail.findViewById(R.id.answerlistview);
		waitFor(() -> answers.getAdapter().getCount() > 0);
		answers.performItemClick(null, 0, 0);
		Activity thread = next();
		waitFor(() -> ((ViewGroup) thread.findViewById(R.id.answer_ask)).getChildCount() > 0);
		return thread;
	}

	/** Until the test ends (the server registers its own again at the next), the answer to the action (key as in ReplacementServer.on) goes through the change. */
	@SuppressWarnings("unchecked")
	private void change(String key, UnaryOperator<Object> change) throws Exception {
		// The current endpoint is read from the server's private endpoints map by reflection
		// before it is replaced. The new handler calls it and passes its answer through change, so
		// only the altered fields differ.
		Field endpoints = ReplacementServer.class.getDeclaredField("endpoints");
		endpoints.setAccessible(true);
		ReplacementServer.Endpoint real = ((Map<String, ReplacementServer.Endpoint>) endpoints.get(server)).get(key);
		server.on(key, r -> change.apply(real.answer(r)));
	}

	/** Rows of a pull-to-refresh list, less the library's header row. */
	private static int rows(ListView list) {
		// The pull-to-refresh list counts its header row, so one is taken off.
		return list.getAdapter().getCount() - 1;
	}

	@Test
	public void allQuestionsComeTwentyAPagePullsReloadOrAppendAndATapOpensTheDetail() throws Exception {
		// Ask ids 910 to 929, so the list needs two pages.
		for (int i = 10; i < 30; i++) {
			server.table("questions").add(obj("ask_id", "9" + i, "uid", "1003", "subject", "旧问题" + i, "direction", "",
					"city", "深圳", "filename", "", "putdate", "2023-01-01 10:" + i, "accept_id", "0"));
		}
		Activity qa = tap(home(), R.id.home_wenda);
		PullToRefreshListView pull = qa.findViewById(R.id.pulltorefreshlistview);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		assertEquals("1", last("getquestionlist").param("p"));
		assertEquals("-1", last("getquestionlist").param("status"));
		// Scrolling to the last row before dragging with false makes the pull load more; scrolling
		// to the top before dragging with true makes it reload.
		list.setSelection(20);
		advance(100);
		drag(pull, false);
		waitFor(() -> rows(list) == 25);
		assertEquals("2", last("getquestionlist").param("p"));
		list.setSelection(0);
		advance(100);
		drag(pull, true);
		waitFor(() -> rows(list) == 20);
		assertEquals("1", last("getquestionlist").param("p"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = next();
		assertEquals("505", detail.getIntent().getStringExtra("ask_id"));
		waitFor(() -> text(detail, R.id.ask_title).equals("卧室铺木地板还是瓷砖？"));
	}

	/** The 我的提问 tab of the Q&A screen; signed in as the user when one is given. */
	private View myQuestions(Activity qa, String user, String pwd) throws Exception {
		// radiogroup_right switches to the tab. With a user given, the tab's login button is used
		// to sign in before the tab is returned.
		qa.findViewById(R.id.radiogroup_right).performClick();
		View tab = qa.findViewById(R.id.questions_right);
		if (user != null) {
			tab.findViewById(R.id.questions_login_btn).performClick();
			signIn(qa, user, pwd);
		}
		return tab;
	}

	@Test
	public void myQuestionsAsksToSignInThenListsTheUsersOwnQuestions() throws Exception {
		Activity qa = tap(home(), R.id.home_wenda);
		View tab = myQuestions(qa, null, null);
		assertEquals(View.VISIBLE, tab.getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.wd_login_lyaout).getVisibility());
		tab.findViewById(R.id.questions_login_btn).performClick();
		signIn(qa, "xiaolin", "123456");
		assertEquals(View.GONE, tab.findViewById(R.id.wd_login_lyaout).getVisibility());
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitFor(() -> rows(list) == 2);
		assertEquals("2", last("getuserinfolist").param("type"));
		assertEquals("1001", last("getuserinfolist").param("uid"));
		assertEquals("客厅墙面乳胶漆选什么颜色显得空间大？", ((Question) list.getItemAtPosition(1)).getSubject());
	}

	@Test
	public void askingSignsInFirstListsRelatedQuestionsAndPostsWithAGalleryPhoto() throws Exception {
		Activity qa = tap(home(), R.id.home_wenda);
		Activity ask = tap(qa, R.id.question_btn);
		EditText text = ask.findViewById(R.id.wd_coment);
		text.setText("吊顶");
		ask.findViewById(R.id.btn_save).performClick();
		assertEquals("请确认内容不少于4个字", ShadowToast.getTextOfLatestToast());
		ask.findViewById(R.id.selectimg).performClick();
		pickPicture(ask, true);
		text.setText("客厅吊顶用什么材料好");
		ask.findViewById(R.id.btn_save).performClick();
		signIn(ask, "xiaomei", "111111");
		waitFor(ask::isFinishing);
		Activity about = next();
		ListView related = ((PullToRefreshListView) about.findViewById(R.id.listview)).getRefreshableView();
		assertEquals(2 + 2, related.getAdapter().getCount());
		related.performItemClick(null, 2, 2);
		Activity first = next();
		assertEquals("501", first.getIntent().getStringExtra("ask_id"));
		about.findViewById(R.id.wd_continueask).performClick();
		waitFor(about::isFinishing);
		Activity detail = next();
		assertEquals("506", detail.getIntent().getStringExtra("ask_id"));
		// Five seeded questions come first, so the new one is at index 5.
		assertEquals("2001", server.table("questions").get(5).get("uid"));
		assertTrue(last("submitask").files.containsKey("filename"));
		waitFor(() -> shows(detail.findViewById(R.id.askQuestion_img), 60, 40));
		detail.findViewById(R.id.askQuestion_img).performClick();
		Activity viewer = next();
		waitFor(() -> shows(viewer.getWindow().getDecorView(), 60, 40));
	}

	@Test
	public void aQuestionWithoutRelatedOnesIsPostedAtOnce() throws Exception {
		Activity qa = tap(home(), R.id.home_wenda);
		myQuestions(qa, "xiaolin", "123456");
		Activity ask = tap(qa, R.id.question_btn);
		ask.findViewById(R.id.selectimg).performClick();
		pickPicture(ask, false);
		((EditText) ask.findViewById(R.id.wd_coment)).setText("阳台封窗需要注意什么");
		ask.findViewById(R.id.btn_save).performClick();
		waitFor(ask::isFinishing);
		Activity detail = next();
		assertEquals("506", detail.getIntent().getStringExtra("ask_id"));
		assertEquals("1", detail.getIntent().getStringExtra("type"));
	}

	@Test
	public void questionDetailShowsQuestionAndAnswersOpensThePictureAndTheUsersOwnThread() throws Exception {
		Activity qa = tap(home(), R.id.home_wenda);
		myQuestions(qa, "xiaomei", "111111");
		View all = qa.findViewById(R.id.questions_left);
		ListView list = ((PullToRefreshListView) all.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitFor(() -> rows(list) == 5);
		list.performItemClick(null, 5, 5);
		Activity detail = next();
		waitFor(() -> text(detail, R.id.manyi_userNames).equals("老张"));
		assertEquals("客厅吊顶用石膏板还是铝扣板好？", text(detail, R.id.ask_title));
		assertEquals("2024-03-02 10:15", text(detail, R.id.askQuestion_time));
		assertEquals("小林的提问", text(detail, R.id.tv_message));
		assertEquals("客厅一般用石膏板，造型多，做完刷乳胶漆和墙面统一。", text(detail, R.id.manyi_wd_about_item_anser));
		ListView answers = detail.findViewById(R.id.answerlistview);
		View mine = answers.getAdapter().getView(0, null, answers);
		assertEquals("我", ((TextView) mine.findViewById(R.id.manyi_userNames)).getText().toString());
		detail.findViewById(R.id.askQuestion_img).performClick();
		assertEquals("1/1", text(next(), R.id.tv_message));
		detail.findViewById(R.id.answer_btn).performClick();
		Activity thread = next();
		assertEquals("602", thread.getIntent().getStringExtra("answer_id"));
		assertEquals(View.VISIBLE, thread.findViewById(R.id.linearBottom).getVisibility());
		assertEquals("邀请采纳", text(thread, R.id.btn_save));
	}

	@Test
	public void theAskerReadsTheThreadByDateSendsTextAndAPictureAndAcceptsTheAnswer() throws Exception {
		Activity thread = thread("laozhang", "654321", 4);
		ViewGroup lines = thread.findViewById(R.id.answer_ask);
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < lines.getChildCount(); i++) {
			if (lines.getChildAt(i) instanceof TextView) {
				dates.add(((TextView) lines.getChildAt(i)).getText().toString());
			}
		}
		assertEquals("[24-04-10 20:05, 24-04-10 21:00, 24-04-11 08:10]", dates.toString());
		assertTrue(texts(lines).contains("淋浴区呢？"));
		((EditText) thread.findViewById(R.id.answer_con)).setText("淋浴区墙面刷到1.8米可以吗？");
		thread.findViewById(R.id.answer_btn_sumbit).performClick();
		assertTrue(texts(lines).contains("淋浴区墙面刷到1.8米可以吗？"));
		waitFor(() -> !sending(lines));
		assertEquals("603", last("submitaskanswers").param("reply_id"));
		assertEquals("淋浴区墙面刷到1.8米可以吗？", server.table("replies").get(10).get("content"));
		thread.findViewById(R.id.xc).performClick();
		pickPicture(thread, true);
		waitFor(() -> !sending(lines));
		assertTrue(last("submitaskanswers").files.containsKey("filename"));
		Activity again = open(thread.getIntent());
		waitFor(() -> shows(again.findViewById(R.id.answer_ask), 60, 40));
		thread.findViewById(R.id.btn_save).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.caina_btn_pz).performClick();
		// The button is hidden with INVISIBLE, not GONE, after accepting.
		waitFor(() -> thread.findViewById(R.id.btn_save).getVisibility() == View.INVISIBLE);
		assertTrue(texts(lines).contains("太给力了，你的回答完美解决了我的问题！"));
		assertEquals("603", server.find("questions", "ask_id", "502").get("accept_id"));
		// With the answer gone from the server, the next send fails and its line is marked with a
		// failure text that ends in a space.
		server.table("answers").removeIf(a -> "603".equals(a.get("anid")));
		((EditText) thread.findViewById(R.id.answer_con)).setText("还在吗？");
		thread.findViewById(R.id.answer_btn_sumbit).performClick();
		waitFor(() -> texts(lines).contains("发送失败 "));
	}

	@Test
	public void aQQUsersAnswerShowsTheQQHeadPicture() throws Exception {
		Activity qa = tap(home(), R.id.home_wenda);
		myQuestions(qa, null, null).findViewById(R.id.questions_login_btn).performClick();
		LoginActivity login = (LoginActivity) next();
		QQLoginActivity qq = (QQLoginActivity) tap(login, R.id.login_qq_btn);
		waitFor(qq::isFinishing);
		returnResult(qq, login);
		returnResult(login, qa);
		ListView list = ((PullToRefreshListView) qa.findViewById(R.id.questions_left)
				.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitFor(() -> rows(list) == 5);
		list.performItemClick(null, 1, 1);
		Activity detail = next();
		waitFor(() -> text(detail, R.id.tv_message).endsWith("的提问"));
		Activity thread = tap(detail, R.id.answer_btn);
		((EditText) thread.findViewById(R.id.answer_con)).setText("可以用防霉乳胶漆");
		thread.findViewById(R.id.answer_btn_sumbit).performClick();
		// The head picture QQ handed out is 100 x 100.
		waitFor(() -> shows(thread.findViewById(R.id.answer_ask), 100, 100));
	}

	@Test
	public void theAnswererInvitesTheAskerToAccept() throws Exception {
		Activity thread = thread("xiaomei", "111111", 1);
		// 小美 has no head picture: beside her picture line the replacement's default one (120 x 120) shows.
		waitFor(() -> pictureLineAvatarShows(thread.findViewById(R.id.answer_ask), 120, 120));
		assertEquals("邀请采纳", text(thread, R.id.btn_save));
		thread.findViewById(R.id.btn_save).performClick();
		waitFor(() -> text(thread, R.id.btn_save).equals("已邀请"));
		assertTrue(texts(thread.findViewById(R.id.answer_ask)).contains("已通知提问者对您的回答进行评价，请稍后..."));
		assertEquals("-2", server.table("replies").get(10).get("notice"));
		// Back on the detail while the server is busy: the answer rows cleared for the reload go from the list too.
		change("index.php:getquestionanserlist", a -> "<html>busy</html>");
		new Instrumentation().callActivityOnResume(detail);
		// The second getquestionanserlist request is the one made by the resume; advancing 100 ms
		// lets its failure be handled.
		waitFor(() -> count("getquestionanserlist") == 2);
		advance(100);
		assertEquals(0, ((ListView) detail.findViewById(R.id.answerlistview)).getCount());
	}

	@Test
	public void shortHeadPicturesAndAnAcceptedNoticeAloneInItsGroupShow() throws Exception {
		// Head pictures named by their file alone; the conversation comes as one group, the accepted notice.
		change("index.php:getquestionanserlist", a -> {
			map(map(map(a).get("accept")).get("data")).put("headphoto", "1002.jpg");
			map(((List<?>) map(map(a).get("answer")).get("data")).get(0)).put("headphoto", "2001.jpg");
			return a;
		});
		change("index.php:getaboutanswers", a -> obj("status", "1", "content", List.of(obj("date", "24-03-03 09:30", "message",
				List.of(obj("id", "-1", "uid", "1001", "nick", "小林", "headphoto", "1001.jpg", "content", "", "image", ""))))));
		Activity thread = thread("xiaolin", "123456", 5);
		// The detail still shows the accepted answerer's and the other answerer's names, and the
		// thread shows the accepted notice line.
		assertEquals("老张", text(detail, R.id.manyi_userNames));
		ListView answers = detail.findViewById(R.id.answerlistview);
		View other = answers.getAdapter().getView(0, null, answers);
		assertEquals("小美", ((TextView) other.findViewById(R.id.manyi_userNames)).getText().toString());
		assertTrue(texts(thread.findViewById(R.id.answer_ask)).contains("太给力了，你的回答完美解决了我的问题！"));
	}

	@Test
	public void aNotificationForTheUsersOwnConversationReopensTheThreadWithItsInputBar() throws Exception {
		// 小林 has not yet invited 老张 to accept his answer 603; he reads 小美's answer to 老张's 505: no input bar for him.
		server.table("replies").removeIf(e -> "708".equals(e.get("id")));
		Activity thread = thread("xiaolin", "123456", 1);
		assertEquals(View.GONE, thread.findViewById(R.id.linearBottom).getVisibility());
		// A notification of his own conversation 603 on 老张's question 502 brings the screen back.
		new Instrumentation().callActivityOnNewIntent(thread, new Intent(app, AskAnswer_Activity.class).putExtra("answer_uid", "1001")
				.putExtra("ask_id", "502").putExtra("answer_id", "603").putExtra("clicktype", "1"));
		// The new intent names the signed-in user's own conversation 603 on question 502, so the
		// input bar appears and the thread reloads with that conversation's lines. A picture that
		// does not decode is still uploaded as filename, through submitanswers. The invite that
		// follows is sent for answer 603.
		assertEquals(View.VISIBLE, thread.findViewById(R.id.linearBottom).getVisibility());
		waitFor(() -> texts(thread.findViewById(R.id.answer_ask)).contains("淋浴区呢？"));
		thread.findViewById(R.id.xc).performClick();
		pickPicture(thread, false);
		waitFor(() -> !sending(thread.findViewById(R.id.answer_ask)));
		assertTrue(last("submitanswers").files.containsKey("filename"));
		thread.findViewById(R.id.btn_save).performClick();
		waitFor(() -> text(thread, R.id.btn_save).equals("已邀请"));
		assertEquals("603", last("yqcainaaskoneanswer").param("answer_id"));
	}
}
