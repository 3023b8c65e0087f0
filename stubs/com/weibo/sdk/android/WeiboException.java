/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo service can't be had here).
 */
package com.weibo.sdk.android;

/** An error answered by the Weibo API. */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
