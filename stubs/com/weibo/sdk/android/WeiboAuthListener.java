/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo service can't be had here).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

/** Outcome of {@link Weibo#authorize}. */
public interface WeiboAuthListener {

    /** values: access_token, expires_in (seconds), uid. */
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
