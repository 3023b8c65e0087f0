/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

/** Sharing a message with a friend (scene 0) or to Moments (scene 1). */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }
}
