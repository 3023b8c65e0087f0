/*
 * Holds the table name, column names and creation SQL for the saved 专题 table. Its columns are
 * created in the order tid, zid, title, filename, commentnumber, and ZhuantiDB reads rows by those
 * positions.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

/**
 * 专题表
 */
public class Zhuanti implements BaseColumns {

    public static final String TABLE_NAME = "zhuanti";
    public static final String TID = "tid";
    public static final String ZID = "zid";
    public static final String COMMENTNUMBER = "commentnumber";
    public static final String TITLE = "title";
    public static final String FILENAME = "filename";
    public static final String CILENT_USERID = "cilentuserid";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + TID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ZID
            + " varchar," + TITLE + " varchar," + FILENAME + " varchar," + COMMENTNUMBER + " varchar)";

}
