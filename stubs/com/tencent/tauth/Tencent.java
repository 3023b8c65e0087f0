/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ sign-in and sharing services can't be had here). No network calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ Connect entry point.
 * <ul>
 * <li>{@link #login} completes as if the person approved, for an account made up from the app id:
 * openid and access_token are 32 upper-case hex characters derived from the app id (the same id
 * always gives the same account), expires_in is 86400 seconds.</li>
 * <li>{@link #requestAsync} needs a session (token, openid, not run out), set by login or by
 * setAccessToken/setOpenId; without one it answers {"ret":100016,...}. "user/get_user_info"
 * answers ret 0, nickname, figureurl_qq_1, figureurl_qq_2 (pictures the replacement server in
 * stubs/ serves); "share/add_share" keeps its params in {@link #lastShare} and answers
 * {"ret":0,"msg":""}; other paths answer {"ret":0,"msg":""}.</li>
 * </ul>
 * All callbacks run on the main thread.
 */
public class Tencent {

    /** Lifetime in seconds of the made-up login. */
    private static final long EXPIRES_IN = 86400L;

    /** Params of the last successful "share/add_share" (a copy), or null. */
    public static Bundle lastShare;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** expiresInSecs: seconds from now, as a decimal String. */
    public void setAccessToken(String token, String expiresInSecs) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSecs) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0L;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Approves at once: sets this instance's session and answers onComplete with
     * {"ret":0,"msg":"","openid":...,"access_token":...,"expires_in":86400}. Returns 0.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // No QQ app or web page is opened and scope is ignored, unlike the SDK's login; the
        // session is made up from the app id and granted after one post to the main thread.
        final String madeUpOpenId = md5Hex("qq-openid|" + appId).toUpperCase();
        final String madeUpToken = md5Hex("qq-token|" + appId).toUpperCase();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAccessToken(madeUpToken, String.valueOf(EXPIRES_IN));
                setOpenId(madeUpOpenId);
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("msg", "");
                    response.put("openid", madeUpOpenId);
                    response.put("access_token", madeUpToken);
                    response.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    /** See the class comment for the answers. httpMethod is not looked at. */
    public void requestAsync(String graphPath, Bundle params, String httpMethod,
            final IRequestListener listener, final Object state) {
        // The answer is built locally without any HTTP request, so none of the listener's
        // exception callbacks can fire; the SDK sends the request to the QQ Open API.
        final JSONObject response = new JSONObject();
        try {
            if (!sessionValid()) {
                // The stand-in's own error number for a missing or run-out session.
                response.put("ret", 100016);
                response.put("msg", "access token invalid");
            } else if ("user/get_user_info".equals(graphPath)) {
                String tail = openId.length() > 6 ? openId.substring(0, 6) : openId;
                response.put("ret", 0);
                response.put("msg", "");
                response.put("nickname", "qq_" + tail.toLowerCase());
                response.put("figureurl_qq_1", "http://pic.decohome.example/head/qq/" + openId + "_40x40.jpg");
                response.put("figureurl_qq_2", "http://pic.decohome.example/head/qq/" + openId + "_100x100.jpg");
            } else {
                if ("share/add_share".equals(graphPath)) {
                    lastShare = params == null ? new Bundle() : new Bundle(params);
                }
                response.put("ret", 0);
                response.put("msg", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response, state);
                }
            }
        });
    }

    private boolean sessionValid() {
        return accessToken != null && accessToken.length() > 0
                && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expiresAt;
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
