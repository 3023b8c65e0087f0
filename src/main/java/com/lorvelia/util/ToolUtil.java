package com.lorvelia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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

	/** 拍照的输出文件，paiZhao 设置，请求码 3023 返回时读取 */
	public static File file;

	/** 拍照与压缩后待上传的图片目录 */
	private static File uploadDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/com.lorvelia.wheredecoration/data/upload");
		dir.mkdirs();
		return dir;
	}

	/** 拍照，照片写入 file，结果按请求码 3023 返回 */
	public static void paiZhao(Activity activity) {
		file = new File(uploadDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 3023);
	}

	/** 从相册选图，结果按请求码 3024 返回所选图片的 Uri */
	public static void xiangce(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 3024);
	}

	/**
	 * 把图片缩到长边不超过 1200 像素并压成 jpg，返回新文件的路径；失败返回 ""。
	 * bitmap 为 null 时从 path 读取
	 */
	public static String getFilePath(String path, Bitmap bitmap) {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1200) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		if (bitmap == null) {
			return "";
		}
		File out = new File(uploadDir(), "up_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			os.close();
			return out.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 目录下所有文件的大小，单位 MB */
	public static double getDirSize(File dir) {
		double size = 0;
		File[] children = dir.listFiles();
		if (children == null) {
			return dir.length() / 1024.0 / 1024.0;
		}
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}

	/** 创建图片加载器，解码尺寸为屏幕长边的一半 */
	public static ImageFetcher getImageFetcher(FragmentActivity activity) {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity,
				Utils.dirname);
		cacheParams.setMemCacheSizePercent(0.125f);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int longSide = dm.heightPixels >= dm.widthPixels ? dm.heightPixels : dm.widthPixels;
		ImageFetcher imageFetcher = new ImageFetcher(activity, longSide / 2);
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
