/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo sign-in service can't be had here). No network calls.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

/**
 * Sign-in entry point. {@link #authorize} completes as if the person approved, for an account made up
 * from the app key: a numeric uid and a token derived from the key (the same key always gives the
 * same account), valid for 86400 seconds.
 */
public class Weibo {

    /** Lifetime in seconds of the made-up authorisation. */
    private static final String EXPIRES_IN = "86400";

    private static Weibo instance;

    private String appKey;

    /** Filled by {@link #authorize} just before the listener's onComplete runs. */
    public Oauth2AccessToken accessToken;

    private Weibo() {
    }

    /**
     * redirectUrl is ignored and appKey is replaced on each call, so the latest key decides the
     * made-up account. The Weibo SDK keeps the redirect address for its sign-in page.
     */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appKey = appKey;
        return instance;
    }

    /**
     * Answers on the main thread with a Bundle holding access_token, expires_in (seconds, as a
     * String) and uid (numeric, as a String).
     */
    public void authorize(Context context, final WeiboAuthListener listener) {
        String key = appKey == null ? "" : appKey;
        final String uid = String.valueOf(madeUpUid(key));
        final String token = "2.00" + md5Hex("weibo-token|" + key).substring(0, 28);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = new Oauth2AccessToken(token, EXPIRES_IN);
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("expires_in", EXPIRES_IN);
                values.putString("uid", uid);
                if (listener != null) {
                    listener.onComplete(values);
                }
            }
        });
    }

    /** A ten-digit uid derived from the app key. */
    private static long madeUpUid(String key) {
        String hex = md5Hex("weibo-uid|" + key).substring(0, 12);
        return 1000000000L + Long.parseLong(hex, 16) % 9000000000L;
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < d.length; i++) {
                sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
