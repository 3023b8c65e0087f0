/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

/** What a {@link WXMediaMessage} carries: text, picture or web page. */
public interface IMediaObject {
}
