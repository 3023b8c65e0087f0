/*
 * Creates and migrates the SQLite schema that Database opens, using the name in JZ_ZD.DB_NAME.
 * onCreate runs the create statement of every table on a fresh install. onUpgrade adds columns and
 * tables step by step for installs at an older version. A table added to onCreate therefore also
 * has to be created in onUpgrade, or upgraded installs will lack it.
 */
package com.lorvelia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, JZ_ZD.DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(MessageColumn.TABLE_NAME, MessageColumn.CREATE_TABLE_SQL,
				db);
		createTable(SouChanggongsi.TABLE_NAME,
				SouChanggongsi.CREATE_TABLE_SQL, db);
		createTable(Yuyuegongdi.TABLE_NAME, Yuyuegongdi.CREATE_TABLE_SQL, db);
		createTable(YouhuiQuan.TABLE_NAME, YouhuiQuan.CREATE_TABLE_SQL, db);
		createTable(Rizhi.TABLE_NAME, Rizhi.CREATE_TABLE_SQL, db);
		createTable(ZhuangxiuWenda.TABLE_NAME,
				ZhuangxiuWenda.CREATE_TABLE_SQL, db);
		createTable(JZ_ZD.TABLE_NAME, JZ_ZD.CREATE_TABLE_SQL, db);
		// This zhuanti statement is repeated in onUpgrade, so both copies need to stay identical.
		createTable("zhuanti",
				"CREATE TABLE IF NOT EXISTS zhuanti(tid INTEGER PRIMARY KEY AUTOINCREMENT,zid varchar,title varchar,filename varchar,commentnumber varchar)",
				db);
        createTable(Guessrecoder.TABLE_NAME, Guessrecoder.CREATE_TABLE_SQL, db);
        createTable(FeiyongChildren.TABLE_NAME, FeiyongChildren.CREATE_TABLE_SQL, db);
        createTable(JZ_ZDpic.TABLE_NAME, JZ_ZDpic.CREATE_TABLE_SQL, db);
		createTable(TK.TABLE_NAME, TK.CREATE_TABLE_SQL, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs for an install older than the version that brought it in.
		if (newVersion > 2) {
			// Traced for an install at version 2 moving to 5: zhangdan gets pics and picsaved,
			// rizhi gets lastpost, zhuanti and guess are created, and then the three version-5
			// tables.
			String upgradeQuery = "ALTER TABLE rizhi ADD COLUMN lastpost;";
			String upgradezd1 = "ALTER TABLE zhangdan ADD COLUMN pics;";
			String upgradezd2 = "ALTER TABLE zhangdan ADD COLUMN picsaved;";
			// zhangdan has had pics and picsaved since version 3.
			if (oldVersion < 3) {
			db.execSQL(upgradezd1);
			db.execSQL(upgradezd2);
			}
			// An install at version 1 skips this ALTER and runs only the zhangdan step and the
			// later table steps.
			if (oldVersion > 1 && oldVersion < 3) {
				db.execSQL(upgradeQuery);
			}
			if (oldVersion < 4) {
				// IF NOT EXISTS keeps this step harmless when zhuanti is already present.
				createTable("zhuanti",
						"CREATE TABLE IF NOT EXISTS zhuanti(tid INTEGER PRIMARY KEY AUTOINCREMENT,zid varchar,title varchar,filename varchar,commentnumber varchar)",
						db);
                createTable(Guessrecoder.TABLE_NAME, Guessrecoder.CREATE_TABLE_SQL, db);
			}
            // Runs for any upgrade that ends at version 5, including one from version 4.
            if (newVersion == 5) {
                createTable(JZ_ZDpic.TABLE_NAME, JZ_ZDpic.CREATE_TABLE_SQL, db);
                createTable(TK.TABLE_NAME, TK.CREATE_TABLE_SQL, db);
                createTable(FeiyongChildren.TABLE_NAME, FeiyongChildren.CREATE_TABLE_SQL, db);
            }
		}
	}

	private void createTable(String table, String sql, SQLiteDatabase db) {
		db.execSQL(sql);
	}

	/**
	 * DROP TABLE has no IF EXISTS here, so SQLite throws when the table is missing; the name is
	 * concatenated straight into the statement.
	 */
	public void dropTable(String tableName, SQLiteDatabase db) {
		db.execSQL("DROP TABLE " + tableName);
	}
}
