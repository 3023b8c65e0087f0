/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the {@link IWXAPI}. Every request given to sendReq is kept here, so a test can read what
 * was shared: {@link #lastReq} (cast to SendMessageToWX.Req: message.title/description/thumbData,
 * message.mediaObject as WXTextObject.text / WXWebpageObject.webpageUrl / WXImageObject.imageData,
 * scene). sendReq always answers true (WeChat took it).
 */
public final class WXAPIFactory {

    /** The last request passed to sendReq, or null. */
    public static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registeredAppId) {
                // Always true here, without checking the app id or whether WeChat is installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null) {
                    return false;
                }
                lastReq = req;
                return true;
            }
        };
    }
}
