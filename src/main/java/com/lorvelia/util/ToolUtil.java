package com.lorvelia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具方法
 */
public class ToolUtil {

	/** 推送日志缓存 */
	public static String logStringCache = "";

	/** 创建图片加载器，解码尺寸为屏幕长边的一半 */
	public static ImageFetcher getImageFetcher(FragmentActivity activity) {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity,
				Utils.dirname);
		cacheParams.setMemCacheSizePercent(0.125f);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int all = dm.heightPixels >= dm.widthPixels ? dm.heightPixels : dm.widthPixels;
		ImageFetcher imageFetcher = new ImageFetcher(activity, all / 2);
		imageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
		imageFetcher.setImageFadeIn(false);
		return imageFetcher;
	}

	/** 读取 AndroidManifest 中 application 的 meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 保存的推送日志 */
	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}

	/** 以 UTF-8 读出整个流 */
	public String getStringByInpuStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = inputStream.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		inputStream.close();
		return bos.toString("UTF-8");
	}
}
