/*
 * Names the zhangdan table and its columns, and the database name that DatabaseOpenHelper opens.
 */
package com.lorvelia.database;

public class JZ_ZD {

    /**
     * DatabaseOpenHelper reads the file name only from this constant, not from the equal DB_NAME
     * fields in the other classes.
     */
    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "zhangdan";

    public static final String NAME = "title";
    public static final String NUMBER = "buynum";
    public static final String PRICE = "price";
    public static final String TOTALPRICE = "totalpri";
    public static final String TYPE = "typeid";
    public static final String DATE = "buy_date";
    public static final String NOTE = "demo";
    public static final String FileS = "pics";
    public static final String Picsaved = "picsaved";

    public static final String CILENT_USERID = "cilentuserid";

    /**
     * Without IF NOT EXISTS this statement fails on an existing table, so only onCreate runs it;
     * every value, price and date included, is stored as varchar text.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + NAME + " varchar," + NUMBER + " varchar," + PRICE + " varchar,"
            + TOTALPRICE + " varchar," + TYPE + " varchar," + DATE + " varchar," + NOTE + " varchar," + FileS + " varchar, " + Picsaved + " varchar)";

}
