/*
 * Names the zhangdanpic table and its columns; it is created in onCreate and on upgrades to
 * version 5.
 */
package com.lorvelia.database;

public class JZ_ZDpic {
    public static final String DB_NAME = "_to8to";
    public static final String TABLE_NAME = "zhangdanpic";
    public static final String ZID = "zid";
    public static final String URL = "purl";
    public static final String HASSENT = "hasent";

    /**
     * Columns come in the order id, hasent, purl, zid, and every column but id is varchar.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + HASSENT + " varchar,"+ URL + " varchar," + ZID + " varchar)";


}
