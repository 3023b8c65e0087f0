package com.lorvelia.database;

import android.content.Context;

/**
 * Holds its own Database wrapper. The constructor does not open it.
 */
public class JZ_ZDDB {

    private Database database;

    public JZ_ZDDB(Context context) {
        database = new Database(context);
    }
}
