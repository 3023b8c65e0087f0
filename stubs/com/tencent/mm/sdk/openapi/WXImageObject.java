/*
 * Plain stand-in for the WeChat (Weixin) Open SDK, written for this project
 * (the WeChat sharing service can't be had here). No network calls.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A picture, kept as PNG bytes in {@link #imageData}. A null or recycled bitmap leaves
 * imageData null instead of throwing.
 */
public class WXImageObject implements IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        } catch (RuntimeException e) {
            imageData = null;
        }
    }
}
