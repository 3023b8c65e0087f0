/*
 * Names the feiyongchildren table and its columns and holds the statement that creates it.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class FeiyongChildren implements BaseColumns{
    public static final String TABLE_NAME = "feiyongchildren";

    /**
     * TID maps to the id column and TITLE to name; the create statement places type before name.
     */
    public static final String TID = "id";
    public static final String TITLE = "name";
    public static final String Type ="type";


    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
            + "(" + TID + " INTEGER PRIMARY KEY AUTOINCREMENT," + Type + " varchar," + TITLE + " varchar)";

}
