/*
 * Tests that a database file left by an older version is upgraded when the app first opens it.
 * oldDatabase rebuilds the file with the older tables. For version 4 it also adds the topic and
 * guess tables with one guess row, then stamps the file's version. Each round then goes home
 * through the gallery to collect a set, filter and guess. It ends by checking that the upgraded
 * file now has the FeiyongChildren table.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.database.FeiyongChildren;
import com.lorvelia.database.Guessrecoder;
import com.lorvelia.database.JZ_ZD;
import com.lorvelia.database.MessageColumn;
import com.lorvelia.database.Rizhi;
import com.lorvelia.database.SouChanggongsi;
import com.lorvelia.database.TKDB;
import com.lorvelia.database.YouhuiQuan;
import com.lorvelia.database.Yuyuegongdi;
import com.lorvelia.database.ZhuangxiuWenda;
import com.lorvelia.database.Zhuanti;

import org.junit.Test;

/** An install whose database file an older version made: the app upgrades it to version 5 on first use, from its start. */
public class DatabaseUpgradeTest extends AppTest {

	/** The file as version 3 left it; version 4 added the topic favourites and the guess records. */
	private void oldDatabase(int version) {
		// Deleting first means each round starts from a file made only by this method.
		app.deleteDatabase(JZ_ZD.DB_NAME);
		SQLiteDatabase db = app.openOrCreateDatabase(JZ_ZD.DB_NAME, 0, null);
		for (String sql : new String[] { MessageColumn.CREATE_TABLE_SQL, SouChanggongsi.CREATE_TABLE_SQL,
				Yuyuegongdi.CREATE_TABLE_SQL, YouhuiQuan.CREATE_TABLE_SQL, Rizhi.CREATE_TABLE_SQL,
				ZhuangxiuWenda.CREATE_TABLE_SQL, JZ_ZD.CREATE_TABLE_SQL }) {
			db.execSQL(sql);
		}
		if (version == 4) {
			db.execSQL(Zhuanti.CREATE_TABLE_SQL);
			db.execSQL(Guessrecoder.CREATE_TABLE_SQL);
			db.execSQL("INSERT INTO guess(name, keycode, count, type) VALUES (?, ?, ?, ?)", new Object[] { "中式", "2", 3, "s" });
		}
		// The stored user version is what tells the app's open that the file is old.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void versionThreeAndFourFilesOpenWithFavouritesAndGuessing() throws Exception {
		// Both versions run in one test, one after the other, each with its own freshly made file.
		for (int version = 3; version <= 4; version++) {
			oldDatabase(version);
			TukuActivity tuku = (TukuActivity) tap(home(), R.id.home_tuku);
			StaggeredGridView grid = ((PullToRefreshStaggeredGridView) tuku.findViewById(R.id.staggeredGridView1)).getRefreshableView();
			advance(900);
			waitFor(() -> grid.getChildCount() > 2);
			grid.getChildAt(0).performClick();
			next().findViewById(R.id.iv_collect).performClick();
			assertEquals(1, new TKDB(app).get().size());

			tuku.findViewById(R.id.shaixuan).performClick();
			GalleryTest.choose((ExpandableListView) tuku.findViewById(R.id.expandlistview), 1, "客厅");
			tuku.findViewById(R.id.btn_wc).performClick();
			// The filter's request reaches the server before the guess's.
			waitFor(() -> "1".equals(last("getimg").param("z")));
			tuku.findViewById(R.id.shaixuan).performClick();
			tuku.findViewById(R.id.guss).performClick();
			waitFor(() -> !last("getimg").params.containsKey("o"));
			// Version 4's earlier choice (中式, chosen 3 times) still leads.
			assertEquals(version == 3 ? "1" : "2", last("getimg").param(version == 3 ? "z" : "s"));
			SQLiteDatabase db = app.openOrCreateDatabase(JZ_ZD.DB_NAME, 0, null);
			// One sqlite_master row with FeiyongChildren's table name shows that the upgrade
			// created that table, which neither old file had.
			assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name=?", new String[] { FeiyongChildren.TABLE_NAME }));
			db.close();
		}
	}
}
