/*
 * Loads bitmaps for WallterImageView instances by downloading each one and writing a copy to
 * external storage. getinstance runs init once to build a size-bounded view cache, a thread pool
 * and the inperfomtasks list of URLs in flight. loadBitmap shows the placeholder and queues a
 * Myrun task unless that URL is already loading. The handler then clears the URL from the
 * in-flight list and draws the result only if the view is still tagged with that URL.
 */
package com.lorvelia.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorvelia.api.WebUtils;
import com.lorvelia.util.Confing;
import com.lorvelia.view.WallterImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapManager3 {
	private static BitmapManager3 instance;

	// cache 功性哈希map的cache，此cache是针对sd卡中的图片而设计的，并作为sd卡缓存的索引
	public static Map<String, WallterImageView> cache;
	// 管理任务队列的线程池
	private static ThreadPoolExecutor executor;
	// 判断sd卡是否存在
	private static boolean sdcardisok;

	/**
	 * 正在加载中的图片url。
	 */
	public static List<String> inperfomtasks;

	/**
	 * When true, queueJob neither submits nor records the URL, so a later loadBitmap call for it
	 * can queue it again.
	 */
	public static boolean onslping = false;

	public static boolean isOnslping() {
		return onslping;
	}

	public static synchronized void setOnslping(boolean onslping) {
		BitmapManager3.onslping = onslping;
	}

	public static void init(int size) {
		inperfomtasks = new ArrayList<String>();
		cache = Collections.synchronizedMap(// 使用了同步
				new LinkedHashMap<String, WallterImageView>(size, 0.75f, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected boolean removeEldestEntry(
							Map.Entry<String, WallterImageView> eldest) {
						// Evicts once size() exceeds size and releases the oldest view's bitmap.
						// Because loadBitmap removes an entry and then puts it back, recently used
						// URLs stay away from the evicting end.
						if (size() > size) {

							eldest.getValue().releasebitmap();
							return true;
						}
						return false;
					}
				});

		sdcardisok = sdcardisok();
		// One core thread, up to five threads, and fifteen queue slots. On rejection, the earliest
		// recorded URL is dropped from inperfomtasks, and then the oldest queued task is
		// discarded.
		executor = new ThreadPoolExecutor(1, 5, 180L, TimeUnit.MILLISECONDS,
				new ArrayBlockingQueue<Runnable>(15),
				new ThreadPoolExecutor.DiscardOldestPolicy() {
					@Override
					public void rejectedExecution(Runnable r,
							ThreadPoolExecutor e) {
						if (!inperfomtasks.isEmpty()) {
							inperfomtasks.remove(0);
						}
						super.rejectedExecution(r, e);
					}
				});
	}

	public static BitmapManager3 getinstance(int size) {
		if (instance == null) {
			init(size);
			instance = new BitmapManager3();
		}
		return instance;
	}

	public Bitmap placeholder;

	private BitmapManager3() {
	}

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void queueJob(final String url, final WallterImageView imageView) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageView.getTag().toString();

				// The URL is removed before the tag check, so it can be loaded again even if this
				// view now shows another URL.
				inperfomtasks.remove(url);
				 // The view may have been rebound to another URL while the task ran, so the result
				 // is applied only when the tag still matches. A null result shows the placeholder
				 // instead.
				 if (tag.equals(url)) {
			    if (msg.obj != null) {
			    imageView.setbitmap((Bitmap) msg.obj);
			    } else {
			    imageView.setImageBitmap(placeholder);
			    }
				 }

			}
		};

		// 当有list滑动的时候，不去网络加载
		if (!this.onslping) {
			try {
				if (this.executor.getQueue().size() <= 15) {
					executor.submit(new Myrun(handler, url));
					// The URL is recorded only after submit returns, so a rejection triggered by
					// this submit removes an earlier entry, not this one.
					inperfomtasks.add(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加装图片。
	 * 
	 * 如果在cache列表有。
	 * 
	 * 影响加载顺序，将其放入比尾部。
	 * 
	 * 
	 */
	public void loadBitmap(String url, WallterImageView imageView) {
		//先判断这个图片是否已经加载。
		//1.如果图片已经加载过了，将其放入map的未端。
		//2.否则，如果不在加载中，则放入cache并去加载。

		if (imageView.getmBitmap() != null) {
			// A view that already holds a bitmap only refreshes its cache position, and only when
			// its URL is already cached. It is never added anew.
			if (cache.containsKey(url)) {
				cache.remove(url);
				cache.put(url, imageView);
			}
		} else {
			// Stops a second download of a URL that is queued or running.
			if (inperfomtasks.contains(url)) {
				return;
			}

			imageView.setTag(url);
			WallterImageView mWallterImageView = cache.get(url);
			if (mWallterImageView != null) {// 如果已有则先移除，再放到末尾
				cache.remove(url);
			}
			cache.put(url, imageView);

			Bitmap bitmap = imageView.getmBitmap();
			if (bitmap == null) {
				// 先显示占位图
				imageView.setImageBitmap(placeholder);
				// 去向服务器要图。
				queueJob(url, imageView);
			}
		}
	}

	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		bitmap = getbitmap(url);

		if (bitmap == null) {
			bitmap = null;
		}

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
		if (!imageUri.contains("?")) {
			String str = imageUri.substring(imageUri.lastIndexOf("/") + 1, imageUri.length());
			file_name = Confing.to8to_cach + "/" + str;
			file = new File(file_name);
		} else {
			file_name = Confing.to8to_cach
					+ "/"
					+ imageUri.substring(imageUri.lastIndexOf("/") + 1,
							imageUri.length());
			file = new File(file_name);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		long a = System.currentTimeMillis();

		// The file cache is not read here. Every call downloads, and no method in this class reads
		// back the file written below.
		bm = WebUtils.getbitmap(imageUri);
		long c = System.currentTimeMillis(); 

		
		options.inJustDecodeBounds = false;

		int screenWidth = (int) Math.ceil((float) (Confing.screenwith));
		if (screenWidth > 1) {
			options.inSampleSize = 1;

		} else {
			options.inSampleSize = 1;
		}

		// A failed download writes nothing and returns null, which the handler turns into the
		// placeholder.
		if (sdcardisok && bm != null) {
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
	 * Drops queued tasks but leaves running ones alone, and does not release cached bitmaps.
	 * Clearing instance makes the next getinstance run init again, which replaces the cache, the
	 * pool and the in-flight list.
	 */
	public void recycle() {
		BlockingQueue<Runnable> b = executor.getQueue();
		int s = b.size();
		while (!b.isEmpty()) {
			b.remove();
		}
		System.gc();

		instance = null;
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
			Bundle b = new Bundle();
			b.putString("url", url);
			handler.sendMessage(message);

		}
	}

}
