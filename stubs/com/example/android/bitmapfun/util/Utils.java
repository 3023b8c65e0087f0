/*
 * Small replacement for the BitmapFun sample's image helpers, written for this project.
 * Only the members the app calls: the disk-cache folder name and the folder itself.
 */
package com.example.android.bitmapfun.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class Utils {
    /** Name of the disk-cache folder; callers pass it as the cache's uniqueName. */
    public static String dirname = "images";

    /** Folder of the downloads, each saved as hashKeyForDisk(url) + ".0" (external cache if mounted). */
    public static String getDiskCacheDir(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, dirname).getPath();
    }
}
