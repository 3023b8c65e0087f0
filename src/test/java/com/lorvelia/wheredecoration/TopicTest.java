/*
 * Follows TukuActivity's topic tab and one topic's detail screen. It covers list paging,
 * collecting, commenting with the sign-in that commenting forces, and how an account, QQ or Sina
 * sign-in survives a process restart. topics() sets pull and list for whichever test called it.
 * server.on swaps a server answer and server.reset restores the defaults.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ReplacementServer.obj;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.util.LoginManager;
import com.lorvelia.util.ShouCangUtile;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TopicTest extends AppTest {

	private PullToRefreshListView pull;
	private ListView list;

	private TukuActivity topics() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(home(), R.id.home_tuku);
		tuku.findViewById(R.id.zhuti).performClick();
		pull = tuku.findViewById(R.id.mpulltolistview);
		list = pull.getRefreshableView();
		// The user pulls the empty list down at once, and its answer is slow to come.
		synchronized (server) {
			// A short advance lets the empty list lay out before the drag.
			advance(10);
			drag(pull, true);
			advance(400);
		}
		// Waits for rows and for the refresh view to settle, so later drags start from idle.
		waitFor(() -> list.getAdapter().getCount() > 1 && settled(pull));
		return tuku;
	}

	@Test
	public void topicListPullsAndOpensItsDetailWhichCollectsAndComments() throws Exception {
		TukuActivity tuku = topics();
		// Only one getzhuanti request: the pull made while the first load was held did not send a
		// second one. Pages hold 25 topics.
		assertEquals(1, count("getzhuanti"));
		assertEquals("25", last("getzhuanti").param("pg"));
		int shown = list.getAdapter().getCount();
		int loads = count("getzhuanti");
		drag(pull, true);
		waitFor(() -> count("getzhuanti") > loads && settled(pull));
		// A pull down reloads page 1, and the row count stays the same, so page 1 replaces the
		// rows rather than adding to them.
		assertEquals("1", last("getzhuanti").param("p"));
		assertEquals(shown, list.getAdapter().getCount());
		// Selecting the last row puts the list at its end, where a pull up asks for page 2.
		list.setSelection(shown - 1);
		advance(50);
		drag(pull, false);
		waitFor(() -> "2".equals(last("getzhuanti").param("p")));

		list.performItemClick(list.getChildAt(1), 1, 0);
		ZhuanTiDetailActivity detail = (ZhuanTiDetailActivity) next();
		// The detail screen receives the topic as the Serializable extra "zhuanti".
		ZhuanTi topic = (ZhuanTi) detail.getIntent().getSerializableExtra("zhuanti");
		assertEquals("301", topic.getId());
		TextView count = detail.findViewById(R.id.pinglunnumber);
		assertEquals("17", count.getText().toString());

		detail.findViewById(R.id.shoucanglayout).performClick();
		// Collecting needs no sign-in; only the comment submit below opens LoginActivity.
		assertTrue(ShouCangUtile.hascollectzhuti(app, topic));

		((EditText) detail.findViewById(R.id.commentcontent)).setText("很实用的改造");
		LoginActivity login = (LoginActivity) tap(detail, R.id.submit);
		// An empty account is refused at once with a toast, so no wait is needed, unlike the wrong
		// password below.
		signIn(login, "", "");
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		signIn(login, "xiaolin", "000000");
		waitFor(() -> "账号密码有误".equals(ShadowToast.getTextOfLatestToast()));
		// The profile is refused, then not answered: each time the dialog closes with a message, signed out.
		server.on("zxhelper.php:getuserinfo", r -> obj("status", "0"));
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			signIn(login, "xiaolin", "123456");
			waitFor(() -> "登录失败，账号密码有误".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", To8toApplication.uid);
			// The second round swaps in a handler that throws, so the profile request gets no
			// answer. Both rounds must end the same way.
			server.on("zxhelper.php:getuserinfo", r -> { throw new IOException("down"); });
		}
		server.reset();
		signIn(login, "xiaolin", "123456");
		waitFor(login::isFinishing);
		assertEquals("1001", To8toApplication.uid);
		// Once the login result is back, the detail screen sends the pending comment without
		// another submit, and the count goes from 17 to 18.
		returnResult(login, detail);
		waitFor(() -> "18".equals(count.getText().toString()));
		assertEquals("很实用的改造", last("addzhuanticomment").param("content"));
		// Spaces alone: the server refuses the comment.
		((EditText) detail.findViewById(R.id.commentcontent)).setText("  ");
		detail.findViewById(R.id.submit).performClick();
		Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(() -> !sending.isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertEquals("18", count.getText().toString());

		// After a process restart, uid must come back from the stored login, which holds the name,
		// head URL and uid joined by "&".
		restartProcess();
		assertEquals("1001", To8toApplication.uid);
		assertEquals("小林&http://pic.decohome.example/head/1001.jpg&1001",
				app.getSharedPreferences("to8to_zxgj_sns", 0).getString("login", ""));
	}

	@Test
	public void signInThroughQQOrSinaIsSavedForTheNextStart() throws Exception {
		topics();
		list.performItemClick(list.getChildAt(1), 1, 0);
		ZhuanTiDetailActivity detail = (ZhuanTiDetailActivity) next();
		LoginActivity login = (LoginActivity) tap(detail, R.id.submit);
		QQLoginActivity qq = (QQLoginActivity) tap(login, R.id.login_qq_btn);
		waitFor(qq::isFinishing);
		returnResult(qq, login);
		assertTrue(login.isFinishing());
		String qqUser = To8toApplication.uid;
		// QQ sign-in binds the new uid on the server with network "qq".
		assertEquals("qq", server.find("snsbind", "uid", qqUser).get("network"));
		restartProcess();
		assertEquals(qqUser, To8toApplication.uid);

		// The stored login is removed and the process restarted, so the Sina sign-in starts signed
		// out. Its uid must differ from the QQ one.
		new LoginManager(app).removeLogin();
		restartProcess();
		login = (LoginActivity) tap(detail, R.id.submit);
		SinaLoginActivity sina = (SinaLoginActivity) tap(login, R.id.login_xl_btn);
		waitFor(sina::isFinishing);
		returnResult(sina, login);
		String sinaUser = To8toApplication.uid;
		assertTrue(!sinaUser.equals(qqUser));
		restartProcess();
		assertEquals(sinaUser, To8toApplication.uid);
	}
}
