/*
 * Wraps one SQLiteDatabase connection for the table classes in this package. Each of them builds
 * its own Database and calls open before its work and close after it. open builds a
 * DatabaseOpenHelper at DB_VERSION and takes a writable database, so any onCreate or onUpgrade
 * runs at that point. insert, update, delete and query catch exceptions, print the trace and
 * return -1 or null instead of throwing; clearAll lets them through. Every public method is
 * synchronized on the instance, which serializes calls through one wrapper but not across separate
 * wrappers.
 */
package com.lorvelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Database {

	/**
	 * Raising this makes the next open call DatabaseOpenHelper.onUpgrade with the old and new
	 * version numbers.
	 */
	private static final int DB_VERSION = 5;

	private Context context = null;

	private SQLiteDatabase mSQLiteDatabase = null;

	private DatabaseOpenHelper dh = null;

	public Database(Context context) {
		this.context = context;
	}

	/**
	 * open db
	 */
	public synchronized void open() {
		// A fresh helper is built on every open call, and close releases it together with the
		// connection.
		dh = new DatabaseOpenHelper(context, null, DB_VERSION);
		mSQLiteDatabase = dh.getWritableDatabase();
	}

	/**
	 * close db
	 */
	public synchronized void close() {
		// close assumes open has already run, since it dereferences the connection field straight
		// away.
		if (mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			dh.close();
		}
	}

	/**
	 * @param table
	 *            :database table name
	 * @param values
	 *            :ContentValues
	 */
	public synchronized long insert(String table, ContentValues values) {
		long row = 0;
		try {
			// Gives the new row id; SQLiteDatabase.insert itself returns -1 on a constraint
			// failure, and the catch maps other exceptions to -1 as well.
			row = mSQLiteDatabase.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			row = -1;
		}
		return row;
	}

	/**
	 * @param table
	 *            :database table name
	 * @param values
	 *            :ContentValues
	 */
	public synchronized long update(String table, ContentValues values,
			String whereClause) {
		long row = 0;
		try {
			// The where clause runs with no bind arguments, so values inside it must already be
			// escaped, as GuessrecoderDB does with sqlEscapeString.
			row = mSQLiteDatabase.update(table, values, whereClause, null);
		} catch (Exception e) {
			Log.i("osme", e.getMessage() + " ");
			e.printStackTrace();
			row = -1;
		}
		return row;
	}

	/**
	 * @param table
	 *            :database table name
	 * @param whereClause
	 *            :where language
	 */
	public synchronized long delete(String table, String whereClause) {
		long row = 0;
		try {
			row = mSQLiteDatabase.delete(table, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
			row = -1;
		}
		return row;
	}

	public synchronized long delete(String table, String whereClause,
			String[] args) {
		long row = 0;
		try {
			row = mSQLiteDatabase.delete(table, whereClause, args);
		} catch (Exception e) {
			e.printStackTrace();
			row = -1;
		}
		return row;
	}

	public synchronized int clearAll(String table) {
		// A null where clause deletes every row, and the count of deleted rows is returned.
		int rows = mSQLiteDatabase.delete(table, null, null);
		return rows;
	}

	/**
	 * @param table
	 *            :database table name
	 * @param whereClause
	 *            :where language
	 */
	public synchronized Cursor query(String table, String[] columns,
			String whereClause, String orderby) {
		// Callers get null if the query throws, so they need to check it before using the cursor.
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(table, columns, whereClause, null,
					null, null, orderby);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public synchronized Cursor query(String table, String[] columns,
			String whereClause, String[] selectionArgs, String orderby) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(table, columns, whereClause,
					selectionArgs, null, null, orderby);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
