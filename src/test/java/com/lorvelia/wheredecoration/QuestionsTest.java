package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static stubserver.ReplacementServer.obj;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.bean.Question;

import org.junit.Test;

public class QuestionsTest extends AppTest {

	/** Rows of a pull-to-refresh list, less the library's header row. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}

	@Test
	public void allQuestionsComeTwentyAPagePullsReloadOrAppendAndATapOpensTheDetail() throws Exception {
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
		waitFor(() -> ((TextView) detail.findViewById(R.id.ask_title)).getText().toString().equals("卧室铺木地板还是瓷砖？"));
	}

	/** The 我的提问 tab of the Q&A screen; signed in as the user when one is given. */
	private View myQuestions(Activity qa, String user, String pwd) throws Exception {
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
}
