/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

/** Plain text content. */
public class WXTextObject implements IMediaObject {

    public String text;

    public WXTextObject() {
    }
}
