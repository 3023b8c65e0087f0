package com.lorvelia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.lorvelia.view.LoadingDialog;
import com.lorvelia.wheredecoration.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1\\d{10}");
	}

	/** 把图片缓存中的文件复制到保存目录（缓存保留，分享时还要用） */
	public boolean movefile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把瀑布流下载的图片写入缓存目录，文件名取 url 最后一个 / 之后的部分(WallterImageView 按此读回)；下载失败时 bmp 为 null */
	public static void savetosdcard(String url, Bitmap bmp) {
		if (bmp == null || bmp.isRecycled()) {
			return;
		}
		File file = new File(Confing.to8to_cach + "/" + url.substring(url.lastIndexOf("/") + 1));
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 打开拨号界面 */
	public static void calltelephone(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 加载中对话框 */
	public Dialog createDialog(Context context, String msg) {
		return new LoadingDialog(context, R.style.loading_dialog, msg);
	}
}
