/*
 * Deletes and lists rows of the yuyugongdi table through a Database wrapper, opening and closing
 * it around each call.
 */
package com.lorvelia.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class YUyuegongdiDB {
	private Database database;

	public YUyuegongdiDB(Context context) {
		database = new Database(context);

	}

	public void update(Build build) {
		database.open();
		database.close();

	}

	/**
	 * 删除收藏
	 * 
	 * @param gid
	 */
	public void delete(String gid) {
		database.open();
		// A null gid deletes every row; otherwise only the row with that gid, which the table
		// keeps unique.
		if (gid == null) {
			database.delete(Yuyuegongdi.TABLE_NAME, null);
		} else {
			database.delete(Yuyuegongdi.TABLE_NAME, Yuyuegongdi.GID + "=?", new String[] { gid });
		}
		database.close();
	}

	public List<Build> get() {
		database.open();
		// Uses the four-argument query with no where clause and no ordering, so rows come back in
		// SQLite's default order.
		Cursor cursor = database.query(Yuyuegongdi.TABLE_NAME, null, null,
				null);
		List<Build> collect = new ArrayList<Build>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
			}
		}
		cursor.close();
		database.close();
		return collect;
	}
}
