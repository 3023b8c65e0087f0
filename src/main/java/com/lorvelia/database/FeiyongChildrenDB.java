/*
 * Holds a Database wrapper built from the caller's Context and exposes nothing more.
 */
package com.lorvelia.database;

import android.content.Context;

public class FeiyongChildrenDB {


    private Database database;

    public FeiyongChildrenDB(Context context) {
        database = new Database(context);
    }

}
