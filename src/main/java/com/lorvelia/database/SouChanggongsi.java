/*
 * Names the souchanggongsi table and its columns and builds its create statement.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class SouChanggongsi implements BaseColumns {

    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "souchanggongsi";

    public static final String CID = "cid";
    public static final String CNAME = "cname";
    public static final String CICON = "icon";

    public static final String CADDRESS = "address";
   public static final String ANLI = "anli";
    public static final String KOUBEI = "koubei";
    public static final String GONGDI = "gongdi";
    /**
     * Several constants differ from their column names, such as SEECOUNT for viewnums and
     * HOUFUKUAN for workfirst, so queries should go through the constants.
     */
    public static final String SEECOUNT = "viewnums";
    public static final String XIANXIMG = "xianxingzhifu";
    public static final String LOGO = "logo";
    public static final String HOUFUKUAN = "workfirst";
    public static final String TPYE = "type";

    /**
     * cid is UNIQUE, so a repeated cid is rejected; the statement places koubei before anli,
     * unlike the constant order, which matters for reads by cursor index.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CID + " varchar UNIQUE,"
            + CNAME + " varchar, " + CICON + " varchar," +
            CADDRESS + " varchar," + KOUBEI + " varchar," + ANLI + " varchar," + GONGDI + " varchar," + XIANXIMG + " varchar," + SEECOUNT + " varchar," + LOGO + " varchar," + HOUFUKUAN + " varchar," + TPYE
            + " varchar)";

}
