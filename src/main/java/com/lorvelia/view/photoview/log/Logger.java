/*
 * Logging contract with one method per level from verbose to error, each in a plain form and a
 * form that also takes a throwable, all returning an int.
 */
package com.lorvelia.view.photoview.log;

public interface Logger {
    public int v(String tag, String msg);

    public int i(String tag, String msg);

    public int d(String tag, String msg);

    public int w(String tag, String msg);

    public int e(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int i(String tag, String msg, Throwable tr);

    public int d(String tag, String msg, Throwable tr);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg, Throwable tr);
}
