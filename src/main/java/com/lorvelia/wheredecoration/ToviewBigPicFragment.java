/*
 * Shows one picture of the big-picture viewer as a bare ImageView that the shared ImageFetcher
 * fills from the PicUrl's filename, with two-finger zoom held between 1x and 3x. Every touch goes
 * to a ScaleGestureDetector, whose listener scales the view on both axes. The touch listener
 * claims the event only while two fingers are down or the picture is zoomed in. At 1x,
 * single-finger swipes are therefore left to the views around it.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.bean.PicUrl;

/**
 * 查看大图中的一张图片：地址可以是网络图片也可以是本地文件，两指缩放（1 到 3 倍）
 */
public class ToviewBigPicFragment extends Fragment {
	private PicUrl picUrl;
	private ImageFetcher imageFetcher;

	public ToviewBigPicFragment() {
	}

	public ToviewBigPicFragment(PicUrl picUrl, ImageFetcher imageFetcher) {
		this.picUrl = picUrl;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ImageView imageView = new ImageView(getActivity());
		// A fragment made without a PicUrl, through the no-argument constructor, shows an empty
		// view with no loading and no zoom.
		if (picUrl == null) {
			return imageView;
		}
		imageFetcher.loadImage(picUrl.getFilename(), imageView);
		final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						// Multiplies the current scale by the gesture's factor, then clamps it: at
						// 2.5x a factor of 1.4 gives 3.5, which is held at 3.
						float scale = Math.max(1f, Math.min(3f, imageView.getScaleX() * d.getScaleFactor()));
						imageView.setScaleX(scale);
						imageView.setScaleY(scale);
						return true;
					}
				});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return event.getPointerCount() > 1 || imageView.getScaleX() > 1f;
			}
		});
		return imageView;
	}
}
