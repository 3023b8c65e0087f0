/*
 * Plain stand-in for the Sina Weibo Android SDK, written for this project
 * (the Weibo service can't be had here).
 */
package com.weibo.sdk.android;

/** A Weibo token with its expiry, given as seconds from now. */
public class Oauth2AccessToken {

    private final String token;
    private long expiresTime;

    public Oauth2AccessToken(String token, String expiresInSecs) {
        this.token = token;
        try {
            this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSecs) * 1000L;
        } catch (NumberFormatException e) {
            this.expiresTime = 0L;
        }
    }

    public String getToken() {
        return token;
    }

    /** True when there is a token and it has not run out. */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }
}
