package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.lorvelia.bean.Recode;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.bean.ZhuanTi;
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
import com.lorvelia.util.ShouCangUtile;

import org.junit.Test;

/** An install whose database file an older version made: the app upgrades it to version 5 on first use. */
public class DatabaseUpgradeTest extends AppTest {

	/** The file as version 3 left it; version 4 added the topic favourites and the guess records. */
	private void oldDatabase(int version) {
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
		db.setVersion(version);
		db.close();
	}

	@Test
	public void versionThreeAndFourFilesOpenWithFavouritesAndGuessing() throws Exception {
		for (int version = 3; version <= 4; version++) {
			oldDatabase(version);
			Xiaoguotu set = new Xiaoguotu();
			set.setFilename("/tuku/2001-1_640x480.jpg");
			set.setOldcid("2001");
			assertTrue(new TKDB(app).add(set) > 0);
			assertTrue(new TKDB(app).hascollecttuku(set));
			assertEquals("2001", new TKDB(app).get().get(0).getOldcid());
			ZhuanTi topic = new ZhuanTi();
			topic.setId("301");
			assertTrue(ShouCangUtile.addZhuanti(app, topic) > 0);
			assertTrue(ShouCangUtile.hascollectzhuti(app, topic));
			ShouCangUtile.addrecode(app, new Recode("z", "客厅", "1", 1));
			SerchFilter like = ShouCangUtile.parselike(app);
			// Version 4's earlier choice (chosen 3 times) still leads.
			assertEquals(version == 3 ? "z" : "s", like.getName());
			assertEquals(version == 3 ? 1 : 2, like.getId());
		}
	}
}
