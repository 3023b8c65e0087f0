/*
 * Small replacement for the BitmapFun sample's image helpers, written for this project.
 * Loads images off the main thread: memory cache, then the disk file
 * <Utils.getDiskCacheDir(ctx)>/<ImageCache.hashKeyForDisk(url)>.0, then the network.
 */
package com.example.android.bitmapfun.util;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.*;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    /** This fetcher's memory cache (sizes in KB), created on first use. */
    private LruCache<String, Bitmap> memCache;

    private final Context context;
    private final int imageSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /** The url each view currently wants (weak keys; the View tag is left to the app). */
    private final Map<ImageView, String> wanted =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /** The drawable this fetcher last put into each view (main thread only). */
    private final Map<ImageView, Drawable> shown = new WeakHashMap<ImageView, Drawable>();
    private final Object pauseLock = new Object();
    private boolean pauseWork = false;
    private volatile boolean exitTasksEarly = false;

    public ImageFetcher(Context context, int imageSize) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.imageSize = imageSize;
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Only creates the memory cache, and its size is fixed by whichever call reaches getMemCache
     * first. The FragmentManager and the disk settings are ignored, while BitmapFun keeps its
     * cache in a retained fragment and also opens a disk cache here.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        getMemCache(params != null ? params.memCacheSizePercent : 0.125f);
    }

    /** Accepted for compatibility (all callers pass false); images never fade in. */
    public void setImageFadeIn(boolean fadeIn) { }

    /** Shows the image for url (http(s) URL or local file path) in imageView when ready. */
    public void loadImage(Object data, final ImageView imageView) {
        if (data == null || imageView == null || data.toString().length() == 0) {
            return;
        }
        final String url = data.toString();
        final String memKey = imageSize + ":" + url;
        Bitmap cached = getMemCache(0.125f).get(memKey);
        wanted.put(imageView, url);
        if (cached != null) {
            show(imageView, cached);
            return;
        }
        // A recycled view still showing our previous picture is cleared, so it never keeps
        // another row's image.
        Drawable ours = shown.remove(imageView);
        if (ours != null && imageView.getDrawable() == ours) {
            imageView.setImageDrawable(null);
        }
        // Unlike BitmapFun, no loading image is shown while the fetch runs, and no earlier task is
        // cancelled. A view reused for another url only makes the older task return without
        // showing anything.
        executor.execute(new Runnable() {
            public void run() {
                synchronized (pauseLock) {
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (exitTasksEarly || !url.equals(wanted.get(imageView))) {
                    return;
                }
                final Bitmap bitmap = fetchBitmap(url);
                if (bitmap == null) {
                    return; // failure: the view is left as it is
                }
                getMemCache(0.125f).put(memKey, bitmap);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (!exitTasksEarly && url.equals(wanted.get(imageView))) {
                            show(imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            pauseLock.notifyAll();
        }
    }

    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        // Keeps the current pause flag and only wakes the waiting tasks, while BitmapFun's
        // setExitTasksEarly also clears the pause.
        setPauseWork(pauseWork);
    }

    /** Nothing to flush or close: disk files are complete once renamed into place. */
    public void flushCache() { }

    /**
     * Does nothing here, while BitmapFun closes its disk cache on a background task.
     */
    public void closeCache() { }

    private void show(ImageView imageView, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        imageView.setImageDrawable(drawable);
        shown.put(imageView, drawable);
    }

    private synchronized LruCache<String, Bitmap> getMemCache(float percent) {
        if (memCache == null) {
            int kb = Math.max(1024, Math.round(percent * Runtime.getRuntime().maxMemory() / 1024));
            memCache = new LruCache<String, Bitmap>(kb) {
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
                }
            };
        }
        return memCache;
    }

    /** Worker thread: disk file or download for http(s), else a local path. Null on failure. */
    private Bitmap fetchBitmap(String url) {
        try {
            String lower = url.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                return decode(lower.startsWith("file://") ? url.substring(7) : url);
            }
            File dir = new File(Utils.getDiskCacheDir(context));
            File file = new File(dir, ImageCache.hashKeyForDisk(url) + ".0");
            if (!file.exists()) {
                dir.mkdirs();
                download(url, file);
            }
            Bitmap bitmap = decode(file.getPath());
            if (bitmap == null) {
                file.delete(); // not a picture (or damaged): fetch again next time
                Log.w(TAG, "cannot decode " + url);
            }
            return bitmap;
        } catch (Throwable e) { // IOException, OutOfMemoryError...
            Log.w(TAG, "cannot load " + url + ": " + e);
            return null;
        }
    }

    /** Saves the response body to a temporary file, then renames it to target. */
    private static void download(String url, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            conn.disconnect();
            tmp.delete();
        }
    }

    /** Decodes a file, halving the size while both sides stay at least imageSize. */
    private Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (imageSize > 0 && opts.outWidth / (sample * 2) >= imageSize
                && opts.outHeight / (sample * 2) >= imageSize) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
