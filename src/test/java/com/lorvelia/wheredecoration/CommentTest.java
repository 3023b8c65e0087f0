/*
 * Tests the comment screens opened from a gallery set and from a topic, each reached from a
 * signed-in home screen. Each test waits for the comment rows, checks the paging and id parameters
 * of the server's get and add requests, and posts a comment. It then hands the results back with
 * returnResult and checks the count on the caller and again after reopening.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.view.ImageZoomViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments of a set and of a topic, and the counts shown after commenting. */
public class CommentTest extends AppTest {

	/**
	 * Subtracts the one adapter row that is not a comment: 4 adapter rows mean 3 comments.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}

	private static void comment(CommmentActivity comments, String text) {
		((EditText) comments.findViewById(R.id.commentcontent)).setText(text);
		comments.findViewById(R.id.submit).performClick();
	}

	@Test
	public void setCommentsShowTheirNoticeOrListAndCountOnEverywhere() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(homeSignedIn(), R.id.home_tuku);
		StaggeredGridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView) tuku.findViewById(R.id.staggeredGridView1)).getRefreshableView();
		advance(900);
		waitFor(() -> grid.getChildCount() > 2);
		grid.getChildAt(1).performClick();
		BrowsBigpicFragmentPager big = (BrowsBigpicFragmentPager) next();
		TextView count = big.findViewById(R.id.commentnumber);
		ImageZoomViewPager pages = big.findViewById(R.id.pager);
		// Page 0 holds a set with no comments and page 2 one with three, so the count shown
		// follows the current page.
		pages.setCurrentItem(0);
		assertEquals("0", count.getText().toString());
		CommmentActivity empty = (CommmentActivity) tap(big, R.id.iv_comment);
		waitFor(() -> empty.findViewById(R.id.nocommentinfo).getVisibility() == View.VISIBLE);
		empty.onBackPressed();

		pages.setCurrentItem(2);
		assertEquals("3", count.getText().toString());
		CommmentActivity comments = (CommmentActivity) tap(big, R.id.iv_comment);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.mpulltolistview)).getRefreshableView();
		waitFor(() -> rows(list) == 3);
		// Comments are asked for fifteen a page.
		assertEquals("15", last("getcomment").param("pg"));
		comment(comments, "配色很舒服");
		waitFor(() -> rows(list) == 4);
		assertEquals("2005", last("addcomment").param("oid"));
		comments.findViewById(R.id.back_btn).performClick();
		// The new count of 4 reaches the pager only through the result replayed here.
		returnResult(comments, big);
		assertEquals("4", count.getText().toString());
		big.findViewById(R.id.back_btn).performClick();
		returnResult(big, tuku);
		grid.getChildAt(1).performClick();
		// Opening the set again from the grid also shows 4, so the count outlived the pager
		// screen.
		assertEquals("4", ((TextView) next().findViewById(R.id.commentnumber)).getText().toString());
	}

	@Test
	public void topicCommentsPageByFifteenAndTheCountCarriesBack() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(homeSignedIn(), R.id.home_tuku);
		tuku.findViewById(R.id.zhuti).performClick();
		ListView topics = ((PullToRefreshListView) tuku.findViewById(R.id.mpulltolistview)).getRefreshableView();
		waitFor(() -> topics.getAdapter().getCount() > 1);
		topics.performItemClick(topics.getChildAt(1), 1, 0);
		ZhuanTiDetailActivity detail = (ZhuanTiDetailActivity) next();
		CommmentActivity comments = (CommmentActivity) tap(detail, R.id.tocomment);
		PullToRefreshListView pull = comments.findViewById(R.id.mpulltolistview);
		ListView list = pull.getRefreshableView();
		// The first page holds 15 rows; scrolling to the last row and pulling up loads 2 more, for
		// 17 in all.
		waitFor(() -> rows(list) == 15);
		list.setSelection(14);
		advance(50);
		drag(pull, false);
		waitFor(() -> rows(list) == 17);
		comment(comments, "收藏了，准备照着做");
		// After the post the list drops back to 15 rows, the first page reloaded.
		waitFor(() -> rows(list) == 15);
		assertEquals("301", last("addzhuanticomment").param("oid"));
		// The topic is taken down meanwhile: the server refuses the next comment.
		server.table("zhuanti").clear();
		comment(comments, "再补一句");
		Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(() -> !sending.isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		comments.findViewById(R.id.back_btn).performClick();
		returnResult(comments, detail);
		// 18 is the 17 loaded comments plus the one accepted; the refused comment adds nothing.
		assertEquals("18", ((TextView) detail.findViewById(R.id.pinglunnumber)).getText().toString());
		detail.findViewById(R.id.back_btn).performClick();
		returnResult(detail, tuku);
		topics.performItemClick(topics.getChildAt(1), 1, 0);
		assertEquals("18", ((TextView) next().findViewById(R.id.pinglunnumber)).getText().toString());
	}
}
