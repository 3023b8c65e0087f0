/*
 * Names the guess table, which GuessrecoderDB uses to count how often each name is recorded.
 */
package com.lorvelia.database;

import android.provider.BaseColumns;

public class Guessrecoder implements BaseColumns{
    public static final String TABLE_NAME = "guess";

    public static final String NAME = "name";
    public static final String KEYCODE = "keycode";
    public static final String COUNT= "count";
    public static final String Type ="type";


    /**
     * Column positions are id 0, name 1, keycode 2, count 3 and type 4; GuessrecoderDB reads rows
     * by these indexes.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + NAME + " varchar," + KEYCODE + " varchar," + COUNT +" varchar,"+Type+" varchar)";

}
