/*
 * Plain stand-in for the Baidu Cloud Push SDK, written for this project
 * (the Baidu push service can't be had here).
 */
package com.baidu.android.pushservice;

import android.content.Context;

/** Push settings; debug mode changes nothing here. */
public final class PushSettings {

    private PushSettings() {
    }

    /**
     * Empty body here; the Baidu push SDK uses this call to switch its debug logging on or off.
     */
    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
