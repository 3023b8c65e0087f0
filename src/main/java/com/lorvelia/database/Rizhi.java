/*
 * Names the rizhi table and its columns, with rows kept separately for each local user id, and
 * builds its create statement.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class Rizhi implements BaseColumns {

    public static final String DB_NAME = "_to8to";

    public static final String TABLE_NAME = "rizhi";

    public static final String TID = "tid";
    public static final String AUTHOR = "author";
    public static final String AUTHORID = "authorid";
    public static final String TYPENAME = "typename";
    public static final String SUBJECT = "subject";
    public static final String VIEWS = "views";
    public static final String REPLIES = "replies";
    public static final String DATELINE = "dateline";
    public static final String TOTALPAGE = "totalpage";
    public static final String AVATAR = "avatar";
    public static final String TPYE = "type";
    /**
     * Installs at version 2 receive this column through onUpgrade.
     */
    public static final String LASTPOST = "lastpost";

    public static final String CILENT_USERID = "cilentuserid";// 本地数据不能重复

    /**
     * The composite primary key lets one tid appear once per cilentuserid: inserting the same pair
     * twice fails, and both columns reject null. Index reads follow the order tid, author,
     * authorid, typename, subject, views, replies, dateline, totalpage, avatar, type, lastpost,
     * cilentuserid.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + TID + " varchar not null,"
            + AUTHOR + " varchar," + AUTHORID + " varchar,"
            + TYPENAME + " varchar," + SUBJECT + " varchar," + VIEWS
            + " varchar," + REPLIES + " varchar," + DATELINE + " varchar,"
            + TOTALPAGE + " varchar,"+ AVATAR + " varchar,"+ TPYE + " varchar,"+LASTPOST +" varchar,"
            + CILENT_USERID + " varchar not null ," + "constraint pk_rizhi primary key( "
            + TID + "," + CILENT_USERID + "))";

}
