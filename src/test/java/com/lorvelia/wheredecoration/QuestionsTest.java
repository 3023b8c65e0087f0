package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static stubserver.ReplacementServer.obj;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
}
