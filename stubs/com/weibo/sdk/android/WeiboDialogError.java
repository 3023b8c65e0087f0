/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo service can't be had here).
 */
package com.weibo.sdk.android;

/** A failure of the sign-in page. The stand-in never raises it. */
public class WeiboDialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message) {
        super(message);
    }
}
