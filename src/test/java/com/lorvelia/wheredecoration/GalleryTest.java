package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;

import org.junit.Test;

import stubserver.ReplacementServer;

public class GalleryTest extends AppTest {

	private StaggeredGridView grid;
	private PullToRefreshStaggeredGridView pull;

	private TukuActivity gallery() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(home(), R.id.home_tuku);
		pull = tuku.findViewById(R.id.staggeredGridView1);
		grid = pull.getRefreshableView();
		advance(900);
		waitFor(() -> sets() > 0);
		return tuku;
	}

	/** The grid's set views; TukuFragment adds one footer view after them. */
	private int sets() {
		return grid.getChildCount() - 1;
	}

	@Test
	public void gridShowsNewestSetsThirtyAPageAndPulls() throws Exception {
		gallery();
		assertEquals(30, sets());
		ReplacementServer.Request r = last("getimg");
		assertEquals("1", r.param("p"));
		assertEquals("30", r.param("pg"));
		grid.scrollTo(0, 100000);
		drag(pull, false);
		waitFor(() -> sets() == 42);
		assertEquals("2", last("getimg").param("p"));
		grid.scrollTo(0, 0);
		drag(pull, true);
		waitFor(() -> sets() == 30);
	}
}
