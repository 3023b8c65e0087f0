/*
 * Small replacement for the BitmapFun sample's image helpers, written for this project.
 * Holds the cache parameters and the disk key hash; the caching itself is in ImageFetcher.
 */
package com.example.android.bitmapfun.util;

import java.security.MessageDigest;

import android.content.Context;

public class ImageCache {
    /**
     * Settings handed to ImageFetcher.addImageCache. Every caller passes Utils.dirname as
     * uniqueName and the fetcher always writes to Utils.getDiskCacheDir, so it is not kept.
     */
    public static class ImageCacheParams {
        float memCacheSizePercent = 0.125f;

        public ImageCacheParams(Context context, String uniqueName) {
        }

        /** Share of the app's maximum heap used by the memory cache (0.05 to 0.8). */
        public void setMemCacheSizePercent(float percent) {
            // Out-of-range values are clamped here, while BitmapFun's ImageCacheParams throws
            // IllegalArgumentException for them.
            memCacheSizePercent = Math.max(0.05f, Math.min(0.8f, percent));
        }
    }

    /** MD5 of the key as 32 lower-case hex digits; the disk file is this plus ".0". */
    public static String hashKeyForDisk(String key) {
        // A null key hashes as an empty string here, whereas BitmapFun's hashKeyForDisk throws
        // NullPointerException.
        if (key == null) {
            key = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                sb.append(Integer.toHexString(0x100 | (0xFF & digest[i])).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
