/*
 * Names the yuyugongdi table and its columns; YUyuegongdiDB deletes rows from it by gid.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class Yuyuegongdi implements BaseColumns {

    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "yuyugongdi";

    /**
     * uid has no UNIQUE constraint, so one uid can own several rows.
     */
    public static final String UID = "uid";
    public static final String GID = "gid";
    public static final String ADDRESS = "address";
    public static final String HOMETYPE = "hometype";
    public static final String OAREA = "oarea";
    public static final String PROGRESS = "progress";
    public static final String COMPANY = "company";
    /**
     * Both times are stored as varchar, so ordering or comparing them in SQL works on text.
     */
    public static final String STARTIME = "startime"; // 装修开工时间
    public static final String STATUS = "status";
    public static final String ENDIME = "endtime"; // 装修完工时间

    /**
     * gid -> UNIQUE
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + UID + " varchar,"
            + GID + " varchar UNIQUE," + ADDRESS + " varchar," + HOMETYPE + " varchar," + OAREA + " varchar," + PROGRESS + " varchar," + COMPANY + " varchar," + STARTIME + " varchar," + STATUS
            + " varchar," + ENDIME + " varchar)";

}
