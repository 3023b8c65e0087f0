/*
 * Names the ima_url table, a set of url_id values keyed by _id.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class MessageColumn implements BaseColumns {

    public static final String DB_NAME = "_to8to";
    public static final String TABLE_NAME = "ima_url";
    public static final String URL_ID = "url_id";

    /**
     * UNIQUE on url_id makes a second insert of the same value fail, which Database.insert reports
     * as -1.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + URL_ID + " STRING UNIQUE)";

}
