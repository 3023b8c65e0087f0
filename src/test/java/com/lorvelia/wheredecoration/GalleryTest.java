/*
 * Tests the picture gallery: its staggered grid of sets, the filter menu and its guess, failed or
 * empty answers in the grid and the big-picture pager, and the pager's collect, save and booking
 * actions. gallery() goes home, opens the gallery, lets its first load run and keeps the grid and
 * its pull view in fields for the tests and for sets(). Checks read the parameters of the last
 * getimg request, where p is the page asked for and pg its size.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.Utils;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.database.GuessrecoderDB;
import com.lorvelia.database.JZ_ZD;
import com.lorvelia.database.TKDB;
import com.lorvelia.util.Confing;
import com.lorvelia.view.ImageZoomViewPager;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

public class GalleryTest extends AppTest {

	private StaggeredGridView grid;
	private PullToRefreshStaggeredGridView pull;

	private TukuActivity gallery() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(home(), R.id.home_tuku);
		pull = tuku.findViewById(R.id.staggeredGridView1);
		grid = pull.getRefreshableView();
		// 900 ms of clock lets the gallery start its first load; waitFor then lets the answer fill
		// the grid.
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
		// A first page of 30 sets; pulling from the bottom below brings page 2 with 12 more, for
		// 42, and pulling from the top reloads page 1 and drops back to 30.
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

	/** Opens a group of the filter menu and taps the option with that name. */
	static void choose(ExpandableListView menu, int group, String option) {
		// The group is opened and the clock run so that its rows are laid out before the search.
		menu.expandGroup(group);
		advance(50);
		// Only laid-out rows are searched, and rows without a click listener are passed over even
		// when their name matches.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			TextView name = row.findViewById(R.id.name);
			if (name != null && option.equals(name.getText().toString()) && row.hasOnClickListeners()) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	@Test
	public void filterMenuReloadsWithTheChosenFiltersAndGuessUsesTheMostChosen() throws Exception {
		TukuActivity tuku = gallery();
		tuku.findViewById(R.id.shaixuan).performClick();
		// The sliding menu sits two parents above the mmenue view.
		SlidingMenu menu = (SlidingMenu) tuku.findViewById(R.id.mmenue).getParent().getParent();
		ExpandableListView options = tuku.findViewById(R.id.expandlistview);
		assertTrue(menu.isMenuShowing());
		choose(options, 2, "中式");
		tuku.findViewById(R.id.btn_wc).performClick();
		waitFor(() -> "2".equals(last("getimg").param("s")));
		ReplacementServer.Request r = last("getimg");
		// Only the chosen group's key is sent; the other groups' keys are left out rather than
		// sent empty, and the reload starts again at page 1.
		assertEquals("2", r.param("o"));
		assertEquals("1", r.param("p"));
		assertTrue(!r.params.containsKey("z") && !r.params.containsKey("h") && !r.params.containsKey("j"));
		waitFor(() -> sets() == 9);
		assertTrue(!menu.isMenuShowing());
		tuku.findViewById(R.id.shaixuan).performClick();
		choose(options, 1, "卧室");
		choose(options, 4, "最热");
		tuku.findViewById(R.id.btn_wc).performClick();
		// The second filtering keeps the earlier style choice and adds the room choice; 最热 turns o
		// from 2 to 1.
		waitFor(() -> "2".equals(last("getimg").param("z")));
		assertEquals("2", last("getimg").param("s"));
		assertEquals("1", last("getimg").param("o"));
		// After these two filterings the guess records rank style id 2 first.
		SerchFilter liked = new GuessrecoderDB(app).parselike();
		assertEquals("s", liked.getName());
		assertEquals(2, liked.getId());
		tuku.findViewById(R.id.shaixuan).performClick();
		tuku.findViewById(R.id.guss).performClick();
		waitFor(() -> !last("getimg").params.containsKey("z"));
		assertEquals("2", last("getimg").param("s"));
		// Four parameters: the guess request carries just the one leading filter besides its fixed
		// ones.
		assertEquals(4, last("getimg").params.size());
		// Counts rank as numbers: 卧室 chosen ten times leads 中式 chosen nine.
		SQLiteDatabase db = app.openOrCreateDatabase(JZ_ZD.DB_NAME, 0, null);
		db.execSQL("UPDATE guess SET count = ? WHERE name = ?", new Object[] { 9, "中式" });
		db.execSQL("UPDATE guess SET count = ? WHERE name = ?", new Object[] { 10, "卧室" });
		db.close();
		tuku.findViewById(R.id.shaixuan).performClick();
		tuku.findViewById(R.id.guss).performClick();
		waitFor(() -> "2".equals(last("getimg").param("z")));
		// The system makes the screen anew (e.g. turned): its menu comes back and filters.
		TukuActivity turned = Robolectric.buildActivity(TukuActivity.class, tuku.getIntent()).setup().recreate().get();
		turned.findViewById(R.id.shaixuan).performClick();
		// The option comes from the application's own part list, so the test does not rely on its
		// name.
		SerchFilter part = To8toApplication.jubuList.get(1);
		choose(turned.findViewById(R.id.expandlistview), 3, part.getName());
		turned.findViewById(R.id.btn_wc).performClick();
		waitFor(() -> String.valueOf(part.getId()).equals(last("getimg").param("j")));
	}

	@Test
	public void gridAndPagerKeepTheirPlaceWhenAnAnswerFailsOrHasNoSets() throws Exception {
		gallery();
		grid.getChildAt(0).performClick();
		ImageZoomViewPager pages = next().findViewById(R.id.pager);
		int count = pages.getAdapter().getCount();
		// From here on every getimg is answered with status 0.
		server.on("zxhelper.php:getimg", r -> ReplacementServer.obj("status", "0"));
		// Twice over, going to the first page and then to the last asks for page 2 again; the
		// failed answer closes its dialog and adds no pages.
		for (int i = 0; i < 2; i++) {
			pages.setCurrentItem(0);
			pages.setCurrentItem(count - 1);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("2", last("getimg").param("p"));
		}
		assertEquals(count, pages.getAdapter().getCount());
		grid.scrollTo(0, 100000);
		drag(pull, false);
		waitFor(() -> settled(pull));
		// The bottom pull after the failed answers still asks for page 2 and leaves all 30 sets in
		// place.
		assertEquals("2", last("getimg").param("p"));
		assertEquals(30, sets());
		// Now the handler throws, and the refresh from the top ends with an empty grid.
		server.on("zxhelper.php:getimg", r -> { throw new IOException("down"); });
		grid.scrollTo(0, 0);
		drag(pull, true);
		waitFor(() -> sets() == 0);
		int asked = count("getimg");
		// The empty grid is a footer high: the finger starts on it and goes on up the screen.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, -300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, -300, 0));
		waitFor(() -> count("getimg") > asked);
		// The gesture on the empty grid starts a new load of page 1.
		assertEquals("1", last("getimg").param("p"));
	}

	@Test
	public void pagerShowsASetsPicturesLoadsMoreSavesCollectsAndBooks() throws Exception {
		gallery();
		grid.getChildAt(0).performClick();
		BrowsBigpicFragmentPager big = (BrowsBigpicFragmentPager) next();
		ImageZoomViewPager pages = big.findViewById(R.id.pager);
		TextView title = big.findViewById(R.id.tv_message);
		assertTrue(title.getText().toString().matches("第1张/本套共\\d张"));
		String set = last("getimg").param("p");
		assertEquals("1", set);
		int count = pages.getAdapter().getCount();
		pages.setCurrentItem(count - 1);
		waitFor(() -> pages.getAdapter().getCount() > count);
		assertEquals("2", last("getimg").param("p"));
		assertEquals("30", last("getimg").param("pg"));
		// The pager shares the application's xiaoguotus list; after two pages it holds 42 distinct
		// getOldcid values, as many as the grid's two pages of sets.
		assertEquals(42, To8toApplication.getInstance().xiaoguotus.stream().map(Xiaoguotu::getOldcid).distinct().count());

		pages.setCurrentItem(0);
		advance(100);
		big.findViewById(R.id.iv_collect).performClick();
		assertEquals(1, new TKDB(app).get().size());

		// The address is the test prefix plus the filename without its first character and with _t
		// before its extension, e.g. /a/b.jpg gives a/b_t.jpg.
		String picture = "http://pic.decorapp.example/" + new TKDB(app).get().get(0).getPics().get(0).getFilename().substring(1).replace(".", "_t.");
		// The disk cache names the file by hashKeyForDisk of the address plus .0; waiting for it
		// makes sure the picture is on disk before saving.
		File cached = new File(Utils.getDiskCacheDir(big) + "/" + ImageCache.hashKeyForDisk(picture) + ".0");
		waitFor(cached::exists);
		big.findViewById(R.id.btn_save).performClick();
		// Saving puts the picture in Confing.savepic under the last path segment of its address.
		assertTrue(new File(Confing.savepic, picture.substring(picture.lastIndexOf('/') + 1)).exists());

		Activity web = tap(big, R.id.iv_yuyue);
		assertTrue(web instanceof PublicSendWebActivity);
		WebView page = web.findViewById(R.id.webview);
		// The booking button opens the shared web screen on the quote page, checked by the address
		// loaded last.
		assertEquals("http://m.decorapp.example/yezhu/zxbj.php?fromapp=1&pagetype=190", shadowOf(page).getLastLoadedUrl());
	}
}
