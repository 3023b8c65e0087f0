/*
 * Loads bitmaps for BigImageView instances from a file cache on external storage or from the
 * network, and hands them back on the thread that queued the request. getinstance runs init once
 * to build the shared cache, thread pool and storage flag. loadBitmap records a view under its URL
 * and queues a Myrun task, which calls getbitmap on a pool thread and posts the result through a
 * Handler. recycle tears this shared state down so the next getinstance starts over.
 */
package com.lorvelia.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorvelia.api.WebUtils;
import com.lorvelia.util.Confing;
import com.lorvelia.view.BigImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapManager1 {
	private static BitmapManager1 instance;

	// cache 功性哈希map的cache，此cache是针对sd卡中的图片而设计的，并作为sd卡缓存的索引
	public static Map<String, BigImageView> cache;
	// 管理任务队列的线程池
	private static ThreadPoolExecutor executor;
	// 判断sd卡是否存在
	private static boolean sdcardisok;

	/**
	 * 设置最大线程池最大线程数。根据需求设定。
	 */
	public static int threadscount = 3;

	public static boolean onslping = false;

	public static boolean isOnslping() {
		return onslping;
	}

	public static synchronized void setOnslping(boolean onslping) {
		BitmapManager1.onslping = onslping;
	}

	public static void init(int size) {
		cache = Collections.synchronizedMap(// 使用了同步
				new LinkedHashMap<String, BigImageView>(size, 0.75f, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected boolean removeEldestEntry(
							Map.Entry<String, BigImageView> eldest) {
						// Runs after each put. With size 3 and entries A, B, C, putting D makes
						// size() 4, so A's bitmap is released and A is dropped.
						if (size() > size) {
							eldest.getValue().releasebitmap();
							System.gc();
							return true;
						}
						return false;
					}
				});

		sdcardisok = sdcardisok();

		// Once three threads are busy and three tasks wait, a new submission discards the oldest
		// waiting task, which then never posts to its view. threadscount is read only here, so
		// changing it later does not resize this pool.
		executor = new ThreadPoolExecutor(2, threadscount, 180L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * size only takes effect on the first call, or on the first call after recycle has cleared
	 * instance.
	 */
	public static BitmapManager1 getinstance(int size) {
		if (instance == null) {
			init(size);
			instance = new BitmapManager1();
		}
		return instance;
	}

	public Drawable getPlaceholder() {
		return placeholder;
	}

	public Drawable placeholder;

	private BitmapManager1() {
	}

	public void setPlaceholder(Drawable bmp) {
		placeholder = bmp;
	}

	public void queueJob(final String url, final BigImageView imageView) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null view still gets its download, which fills the file cache, but nothing is
				// shown. A null bitmap leaves the view as it was.
				if (imageView != null) {
					String tag = imageView.getTag().toString();
					if (msg.obj != null) {
						imageView.setBackgroundResource(0);
						imageView.setbitmap((Bitmap) msg.obj);	
					}
				}
			}
		};
		executor.submit(new Myrun(handler, url));
	}

	public void loadBitmap(String url, BigImageView imageView) {
		if (imageView == null) {
			queueJob(url, imageView);
		} else {
			if (imageView.getmBitmap() == null) {// 如果没有则去网络上加载
				imageView.setTag(url);

				// Removing first moves an existing URL to the newest end. The put may then evict
				// the oldest view and release its bitmap.
				BigImageView mBigImageView = cache.get(url);
				if (mBigImageView != null) {
					cache.remove(url);
				}
				cache.put(url, imageView);
				queueJob(url, imageView);
			}
		}

	}

	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		bitmap = getbitmap(url);

		return bitmap;
	}

	public static boolean sdcardisok() {
		boolean b = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			b = true;
		}
		return b;
	}

	/**
	 * 
	 * 要求 1.根据url在内存中先加载出缩略图，防止内存出现 2.bitmap在byte[]-》bitmap时候。 需要处理好。
	 * 
	 * 
	 */
	public Bitmap getbitmap(String imageUri) {
		Bitmap bm = null;
		final File file;
		String file_name = "";
		// Both branches use everything after the last slash as the file name, so
		// ".../img/a.jpg?w=2" is stored as "a.jpg?w=2" in the cache directory from Confing.
		if (!imageUri.contains("?")) {
			String str = imageUri.substring(imageUri.lastIndexOf("/") + 1,imageUri.length());
			file_name = Confing.to8to_cach + "/" + str;
			file = new File(file_name);
		} else {
			file_name =  Confing.to8to_cach + "/" + imageUri.substring(imageUri.lastIndexOf("/") + 1,imageUri.length());
			file = new File(file_name);
		}
		// Cached files were scaled before they were written, so they are decoded here without
		// rescaling.
		if (sdcardisok && file.exists()) {// 缓存文件中已有，直接读取
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				bm = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {// 网络下载
			 bm = WebUtils.getbitmap(imageUri);
			 if (bm == null) {
				 return bm;
			 }
			 int bw = bm.getWidth();
			 int bh = bm.getHeight();
			 
			 // Scales to the screen width and keeps the aspect ratio. A 1000x500 image on a
			 // 720-wide screen gives nh = 720 * 500 / 1000 = 360, and the integer division
			 // truncates.
			 int nh = Confing.screenwith * bh /bw;
			 
			 bm = Bitmap.createScaledBitmap(bm, Confing.screenwith, nh, false);
			 
			FileOutputStream os = null;

			if (sdcardisok) {
				try {
					os = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (os != null)
							os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bm;
	}

	/**
	 * Does nothing before init has created the executor. Tasks that are already running are not
	 * stopped and still post their results.
	 */
	public static void recycle() {
		if (executor != null) {
			BlockingQueue<Runnable> b = executor.getQueue();
			int s = b.size();
			while (!b.isEmpty()) {
				b.remove();
				System.gc();
			}
			Set<String> sets = cache.keySet();
			Iterator<String> ists = sets.iterator();
			while (ists.hasNext()) {
				cache.get(ists.next()).releasebitmap();
			}
			instance = null;
		}
	}

	class Myrun implements Runnable {
		int width, height;

		public Myrun(Handler handler, String imageUrl) {
			this.handler = handler;
			this.url = imageUrl;
		}

		private Handler handler;
		String url;

		public void run() {
			Bitmap bmp = downloadBitmap(url);
			Message message = Message.obtain();
			message.obj = bmp;
			handler.sendMessage(message);

		}
	}
}
