/*
 * Names the zhuangxiuwenda table and its columns and builds its create statement; unlike most
 * column classes here it does not implement BaseColumns, and it keys rows by id.
 */
package com.lorvelia.database;

public class ZhuangxiuWenda {

    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "zhuangxiuwenda";

    public static final String ASKUSERNAME = "ask_username";// 提问用户
    public static final String CITY = "city";
    public static final String TITLE = "title";

    public static final String ADDTIME = "addtime";// 发表时间
    public static final String LASTANSERTIMe = "lastansertime";// 最后回复时间
    public static final String LASTANSERUSERNAME = "lastanserusername";
    /**
     * The constant is ANSERNUMBER but the column is unsernumber, so queries should go through the
     * constant.
     */
    public static final String ANSERNUMBER = "unsernumber";// 回答次数

    public static final String CILENT_USERID = "cilentuserid";

    /**
     * askid has no UNIQUE constraint, so the same askid can be stored more than once.
     */
    public static final String ASK_ID = "askid";
    public static final String HEADICON = "headicon";// 头像
    /**
     * Every value, including the times and the answer count, is stored as varchar text.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + ASKUSERNAME + "  varchar," + CITY + " varchar,"
            + TITLE + " varchar," + ADDTIME + " varchar," + LASTANSERTIMe + " varchar," + LASTANSERUSERNAME + " varchar," + ANSERNUMBER + " varchar," + CILENT_USERID + " varchar," + ASK_ID + " varchar, "
            + HEADICON + " varchar)";

}
