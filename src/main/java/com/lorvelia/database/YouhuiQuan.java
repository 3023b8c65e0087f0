/*
 * Names the youhuiquan table and its columns and builds its create statement.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class YouhuiQuan implements BaseColumns {

    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "youhuiquan";

    /**
     * ID names a separate id column next to the BaseColumns _id key; it is declared UNIQUE, so a
     * repeated id is rejected.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String ADDRESS = "address";
    /**
     * Start and end times are stored as varchar, so comparing them in SQL compares text, not
     * dates.
     */
    public static final String STARTIME = "startime";
    public static final String ENDIME = "endtime";
    public static final String VIEWNUM = "viewnum";
    public static final String MID = "mid";
    public static final String TYPE = "type";
    public static final String CNAME = "cname";
    public static final String INTRODUCE = "introduce";
    public static final String CPHOTO = "cphoto";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ID + " varchar UNIQUE,"
            + TITLE + " varchar," + CONTENT + " varchar," + ADDRESS + " varchar," + STARTIME + " varchar," + ENDIME + " varchar, " + "varchar," + VIEWNUM + " varchar," + MID + " varchar," + TYPE + " varchar,"
            + CNAME + " varchar," + INTRODUCE + " varchar," + CPHOTO + " varchar)";

}
