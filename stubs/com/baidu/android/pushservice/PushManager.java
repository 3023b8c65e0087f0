/*
 * Plain stand-in for the Baidu Cloud Push SDK, written for this project
 * (the Baidu push service can't be had here). No network calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starting push. {@link #startWork} answers as the service does, with the bind-result broadcast
 * to the app's own package, sent from the main thread:
 * action "com.baidu.android.pushservice.action.RECEIVE", extras "method" = "method_bind", "error_msg" = 0 (int),
 * "content" = UTF-8 bytes of {"response_params":{"appid":..,"channel_id":..,"user_id":..}}.
 * The ids are made up from the api key and the package name (decimal digit strings, the same
 * on every call). Without an api key the bind fails: "error_msg" = 10001 (the stand-in's own number)
 * and "content" = {"error_msg":"api key missing"}.
 */
public final class PushManager {

    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    /** The stand-in's own error number for a bind without an api key. */
    private static final int BIND_ERROR_NO_API_KEY = 10001;

    private PushManager() {
    }

    /**
     * loginType is ignored here. In the Baidu push SDK it says whether the third argument is an
     * api key or an access token, while this stub always treats it as an api key.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        String pkg = app.getPackageName();
        int errorCode = 0;
        JSONObject content = new JSONObject();
        try {
            if (apiKey == null || apiKey.length() == 0) {
                errorCode = BIND_ERROR_NO_API_KEY;
                content.put("error_msg", "api key missing");
            } else {
                JSONObject params = new JSONObject();
                params.put("appid", digits("appid|" + apiKey, 7));
                params.put("channel_id", digits("channel|" + apiKey + "|" + pkg, 19));
                params.put("user_id", digits("user|" + apiKey + "|" + pkg, 18));
                content.put("response_params", params);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(pkg);
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", errorCode);
        try {
            intent.putExtra("content", content.toString().getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    /** A decimal string of the given length, not starting with 0, derived from seed. */
    private static String digits(String seed, int length) {
        StringBuilder sb = new StringBuilder();
        int round = 0;
        while (sb.length() < length) {
            byte[] d = md5(seed + "#" + round++);
            for (int i = 0; i < d.length && sb.length() < length; i++) {
                int v = (d[i] & 0xff) % 10;
                if (sb.length() == 0 && v == 0) {
                    v = 1 + (d[i] & 0xff) % 9;
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
