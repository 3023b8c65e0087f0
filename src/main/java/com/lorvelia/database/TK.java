/*
 * Names the tuku table, where TKDB stores its saved Xiaoguotu entries, and builds its create
 * statement.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class TK implements BaseColumns {
	public static final String DB_NAME = "_to8to";
	public static final String TABLE_NAME = "tuku";
	public static final String WITH = "width";
	public static final String HEIGHT = "height";
	public static final String FILENAME = "filename";
	/**
	 * filenames holds the entry's picture filenames joined by commas; TKDB writes and splits this
	 * value.
	 */
	public static final String FILENAMES = "filenames";
	public static final String OID = "oid";
	public static final String COMENTNUMBER = "commentnumber";
	/**
	 * width and height are declared varchar here, and TKDB.get parses them back with
	 * Integer.parseInt.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ OID + " varchar," + FILENAME + " varchar," + FILENAMES
			+ " varchar," + WITH + " varchar," + HEIGHT + " varchar," + COMENTNUMBER
			+ " varchar)";
	
	String tuku_v2  = "CREATE TABLE IF NOT EXISTS to8to_tuku (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"width varchar," +
			"height varchar," +
			"filename varchar," +
			"filenames varchar," +
			"oid varchar," +
			"commentcount varchar)";

}
