/*
 * Stores, checks, lists and removes saved Xiaoguotu entries in the tuku table, with at most one
 * entry per filename. add and hascollecttuku look up the filename first, and add writes a row only
 * when none exists. add flattens the entry's Pic list into one comma-joined column, and get
 * rebuilds Xiaoguotu and Pic objects from those rows. Each method opens the Database wrapper and
 * closes it before returning.
 */
package com.lorvelia.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvelia.bean.Pic;
import com.lorvelia.bean.Xiaoguotu;

import java.util.ArrayList;
import java.util.List;

public class TKDB {

	private Database database;

	public TKDB(Context context) {
		database = new Database(context);
	}

	public void update(Xiaoguotu xiaoguotu) {
		database.open();
		database.close();

	}

	/**
	 * 删除收藏
	 * 
	 * @param oid
	 */
	public void delete(String oid) {
		database.open();
		// A null oid deletes every row; otherwise only rows whose oid matches the bound argument
		// are removed.
		if (oid == null) {
			database.delete(TK.TABLE_NAME, null);
		} else {
			database.delete(TK.TABLE_NAME, TK.OID + "=?", new String[] { oid });
		}
		database.close();
	}

	public long add(Xiaoguotu xiaoguotu) {
		long row = 0;
		database.open();
		Cursor cursor = database.query(TK.TABLE_NAME, null, TK.FILENAME
				+ "=?", new String[] { xiaoguotu.getFilename() }, null);

		// An existing row with the same filename makes add return -1 without writing anything.
		if (cursor.moveToNext()) {
			row = -1;
			database.close();
		} else {
			ContentValues cv = new ContentValues();
			cv.put(TK.WITH, xiaoguotu.getWidth());
			cv.put(TK.HEIGHT, xiaoguotu.getHeight());
			cv.put(TK.FILENAME, xiaoguotu.getFilename());
			cv.put(TK.OID, xiaoguotu.getOldcid());
			cv.put(TK.COMENTNUMBER, xiaoguotu.getCommentnum());

			List<Pic> pics = xiaoguotu.getPics();
			StringBuffer sb = new StringBuffer();
			// For pictures a.jpg and b.jpg the buffer holds "a.jpg,b.jpg," and the stored value
			// becomes "a.jpg,b.jpg"; an empty list stores "".
			for (Pic pic : pics) {
				sb.append(pic.getFilename()).append(",");
			}
			// drop the trailing comma, if any
			cv.put(TK.FILENAMES, sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "");
			// Holds the new row id, or -1 if the insert fails.
			row = database.insert(TK.TABLE_NAME, cv);
			database.close();
		}
		cursor.close();

		return row;
	}

	/**
	 * 检验是否已经收集过此条内容
	 * 
	 * @param xiaoguotu
	 * @return
	 */
	public boolean hascollecttuku(Xiaoguotu xiaoguotu) {
		database.open();
		Cursor cursor = database.query(TK.TABLE_NAME, null, TK.FILENAME
				+ "=?", new String[] { xiaoguotu.getFilename() }, null);
		// Any row with the same filename counts as already saved.
		if (cursor.moveToNext()) {
			cursor.close();
			database.close();
			return true;
		} else {
			cursor.close();
			database.close();
			return false;

		}
	}

	/**
	 * 获取收藏的图库列表
	 * 
	 * @return
	 */
	@TargetApi(9)
	public List<Xiaoguotu> get() {
		// TargetApi(9) only tells lint that calls here, such as String.isEmpty, are allowed above
		// the minimum SDK level.
		database.open();
		Cursor cursor = database.query(TK.TABLE_NAME, null, null,
				null, null);
		List<Xiaoguotu> collect = new ArrayList<Xiaoguotu>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Xiaoguotu xgt = new Xiaoguotu();
				xgt.setFilename(cursor.getString(cursor
						.getColumnIndex(TK.FILENAME)));
				xgt.setOldcid(cursor.getString(cursor.getColumnIndex(TK.OID)));
				// width and height must be numeric text, or parseInt throws NumberFormatException.
				xgt.setWidth(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TK.WITH))));
				xgt.setHeight(Integer.parseInt(cursor.getString(cursor.getColumnIndex(TK.HEIGHT))));
				xgt.setCommentnum(cursor.getString(cursor.getColumnIndex(TK.COMENTNUMBER)));

				// An empty filenames value gives an empty Pic list rather than one Pic with an
				// empty name.
				if (cursor.getString(cursor.getColumnIndex(TK.FILENAMES))
						.isEmpty()) {
					xgt.setPics(new ArrayList<Pic>());
				} else {
					// Splitting "a.jpg,b.jpg" gives two Pics, and each copies the entry's own
					// commentnumber because no per-picture count is stored.
					String[] fiels = cursor.getString(
							cursor.getColumnIndex(TK.FILENAMES))
							.split(",");
					List<Pic> pics = new ArrayList<Pic>();
					for (String fiel : fiels) {
						Pic p = new Pic();
						p.setFilename(fiel);
						p.setCommentnumber(cursor.getString(cursor.getColumnIndex(TK.COMENTNUMBER)));
						pics.add(p);
					}
					xgt.setPics(pics);
				}
				collect.add(xgt);
			}
		}
		cursor.close();
		database.close();
		return collect;
	}
}
