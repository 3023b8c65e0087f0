/*
 * Exercises the PictruesActivity2 waterfall: three column views filled with 15 sets per page,
 * loading more at the bottom or via the load-more text, the 最热 toggle, the pull-down header, the
 * four filter popups, and the big-picture pager that keeps loading with the same filter. Results
 * are read from tile counts and from the getimg requests the replacement server recorded, where p
 * is the page number and pg the page size.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.view.ElasticScrollView;
import com.lorvelia.view.WallterImageView;

import java.util.List;

import org.junit.Test;

import stubserver.ReplacementServer;

public class WaterfallTest extends AppTest {

	private PictruesActivity2 waterfall;
	private ViewGroup columns;
	/**
	 * Last getimg request checked. It is a field so the loop's final value can still be read after
	 * the loop.
	 */
	private ReplacementServer.Request r;

	private void open() throws Exception {
		waterfall = (PictruesActivity2) tap(home(), R.id.home_pictrues);
		columns = waterfall.findViewById(R.id.picontents);
		// 15 tiles across the three columns is one full first page.
		waitFor(() -> tiles() == 15);
	}

	private int tiles() {
		int n = 0;
		for (int i = 0; i < 3; i++) {
			n += ((ViewGroup) columns.getChildAt(i)).getChildCount();
		}
		return n;
	}

	/** How many picture-set pages the server was asked for. */
	private long loads() {
		// Streams the list under its own lock, since the app's requests can be added from other
		// threads at the same time.
		synchronized (server.requests) {
			return server.requests.stream().filter(q -> "getimg".equals(q.param("action"))).count();
		}
	}

	private WallterImageView tile(int column, int row) {
		return (WallterImageView) ((ViewGroup) columns.getChildAt(column)).getChildAt(row);
	}

	/** Switches to 最热 and waits until the hottest set (most likes) leads the first column. */
	private void hottest() {
		waterfall.findViewById(R.id.hotnew).performClick();
		// tiles() > 0 is checked first because the toggle empties the columns. tile(0, 0) would
		// then be null and getObject would throw.
		waitFor(() -> tiles() > 0 && "2040".equals(((Xiaoguotu) tile(0, 0).getObject()).getOldcid()));
	}

	@Test
	public void opensFromHomeInThreeColumnsAndLoadsMoreAtTheBottom() throws Exception {
		open();
		r = last("getimg");
		assertEquals("1", r.param("p"));
		assertEquals("15", r.param("pg"));
		for (int i = 0; i < 3; i++) {
			assertTrue(((ViewGroup) columns.getChildAt(i)).getChildCount() > 0);
		}
		waitFor(() -> tile(0, 0).getDrawable() != null);
		// Scrolling far past the end reaches the bottom, which loads page 2 and adds 15 tiles for
		// 30 in all.
		waterfall.<ElasticScrollView>findViewById(R.id.scrollView1).scrollTo(0, 100000);
		waitFor(() -> tiles() == 30);
		assertEquals("2", last("getimg").param("p"));
	}

	@Test
	public void eachFilterListReloadsPageOneWithTheChoice() throws Exception {
		open();
		int[] views = { R.id.tv_kongjian, R.id.tv_fengge, R.id.tv_buju, R.id.tv_fangxing };
		String[] keys = { "z", "s", "j", "h" };
		// Sets the replacement server returns for each filter's first real choice.
		int[] sets = { 9, 4, 10, 6 };
		List<?>[] lists = { To8toApplication.zoneList, To8toApplication.styleList, To8toApplication.jubuList,
				To8toApplication.huxing };
		for (int i = 0; i < 4; i++) {
			waterfall.findViewById(views[i]).performClick();
			// Each filter opens a PopupWindow whose list has one row per entry of the matching
			// static list.
			ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
			assertEquals(lists[i].size(), list.getAdapter().getCount());
			SerchFilter choice = (SerchFilter) lists[i].get(1);
			// Position 1 is the first choice after the catch-all at 0. Choosing it empties the
			// columns at once and reloads page 1 with that choice's id under the filter's key.
			list.performItemClick(null, 1, 1);
			assertEquals(choice.getName(), ((TextView) waterfall.findViewById(views[i])).getText().toString());
			assertEquals(0, tiles());
			int expected = sets[i];
			waitFor(() -> tiles() == expected);
			r = last("getimg");
			assertEquals("1", r.param("p"));
			assertEquals(String.valueOf(choice.getId()), r.param(keys[i]));
		}
		// 局部 cleared 空间 and 风格; any other choice sends them again.
		assertFalse(r.params.containsKey("j"));
		assertEquals("0", r.param("z"));
		assertEquals("0", r.param("s"));
	}

	@Test
	public void hotNewToggleAndPullDownReloadPageOne() throws Exception {
		open();
		hottest();
		assertEquals("1", last("getimg").param("p"));
		// imageviews holds one entry per tile, so after a reload the activity's list must match
		// the columns exactly.
		assertEquals(tiles(), waterfall.imageviews.size());
		ElasticScrollView scroll = waterfall.findViewById(R.id.scrollView1);
		View header = waterfall.findViewById(R.id.elastic_tips);
		long loads = loads();
		drag(scroll, true);
		// The header opens during the pull and shrinks back to 0 once the reload's answer has been
		// handled.
		assertTrue(header.getLayoutParams().height > 0);
		waitFor(() -> header.getLayoutParams().height == 0);
		assertEquals(loads + 1, loads());
		assertEquals("1", last("getimg").param("p"));
		// o stays 1, so the 最热 order survives a pull-down reload.
		assertEquals("1", last("getimg").param("o"));
		// A pull while the next page is still loading is sent all the same.
		waterfall.findViewById(R.id.loadtext).performClick();
		drag(scroll, true);
		waitFor(() -> header.getLayoutParams().height == 0);
		// loads + 3 counts the first pull, the load-more and this pull: a pull made during a load
		// is not dropped.
		assertEquals(loads + 3, loads());
		// The pull's page 1 result is what remains: 15 tiles, matched by imageviews.
		waitFor(() -> tiles() == 15);
		assertEquals(tiles(), waterfall.imageviews.size());
		// An answer without sets is a failed load.
		server.on("zxhelper.php:getimg", q -> ReplacementServer.obj("status", "0"));
		TextView more = waterfall.findViewById(R.id.loadtext);
		more.performClick();
		waitFor(() -> more.getText().toString().equals("加载失败，点击重新加载"));
	}

	@Test
	public void tappedPictureOpensThePagerWhichLoadsMoreSetsOfTheSameFilter() throws Exception {
		open();
		hottest();
		tile(0, 0).performClick();
		BrowsBigpicFragmentPager pager = (BrowsBigpicFragmentPager) next();
		// The pager opens on the tapped picture, shown as the first.
		assertTrue(((TextView) pager.findViewById(R.id.tv_message)).getText().toString().startsWith("第1张"));
		ViewPager pictures = pager.findViewById(R.id.pager);
		// Moving to the last picture makes the pager ask for page 2.
		pictures.setCurrentItem(pictures.getAdapter().getCount() - 1);
		waitFor(() -> To8toApplication.getInstance().xiaoguotus.size() == 30);
		// 30 sets with 30 distinct oldcids, so page 2 adds new sets without repeating page 1's.
		assertEquals(30, To8toApplication.getInstance().xiaoguotus.stream().map(Xiaoguotu::getOldcid).distinct().count());
		r = last("getimg");
		assertEquals("2", r.param("p"));
		assertEquals("15", r.param("pg"));
		// Page 2 keeps the waterfall's choices: 最热 order (o = 1) and the unfiltered value 0 for h,
		// z and s.
		assertEquals("0", r.param("h"));
		assertEquals("1", r.param("o"));
		assertEquals("0", r.param("z"));
		assertEquals("0", r.param("s"));
	}
}
