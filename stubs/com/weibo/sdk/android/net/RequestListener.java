/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo service can't be had here).
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/** Outcome of a Weibo API call; onComplete carries the JSON reply as a String. */
public interface RequestListener {

    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
