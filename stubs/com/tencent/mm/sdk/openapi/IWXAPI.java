/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

/** Handle on the WeChat app, made by {@link WXAPIFactory#createWXAPI}. */
public interface IWXAPI {

    /**
     * The SDK interface declares more methods, such as isWXAppInstalled and handleIntent.
     */
    boolean registerApp(String appId);

    /** Hands the request to WeChat; the stand-in keeps it in {@link WXAPIFactory#lastReq}. */
    boolean sendReq(BaseReq req);
}
