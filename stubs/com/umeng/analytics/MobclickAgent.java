/*
 * Plain stand-in for the Umeng analytics SDK, written for this project
 * (the Umeng analytics service can't be had here). Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

/** Analytics calls; they do nothing. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
