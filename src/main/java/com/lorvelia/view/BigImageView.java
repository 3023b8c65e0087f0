/*
 * ImageView that keeps its own reference to the bitmap it shows. Passing a new bitmap through
 * setbitmap recycles the previous one first.
 */
package com.lorvelia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BigImageView extends ImageView {


	public BigImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigImageView(Context context) {
		super(context);
	}

	private Bitmap mBitmap;
	
	
	
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	
	//绘制
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Passing the current bitmap again does nothing. A different bitmap recycles the old one, so
	 * callers must not draw it after replacing it.
	 */
	public void setbitmap(Bitmap bitmap){
		if(bitmap!=mBitmap){
			if(mBitmap!=null && !mBitmap.isRecycled()){
				mBitmap.recycle();
			}
			mBitmap = bitmap;
			this.setImageBitmap(mBitmap);
		}
	}
	
	
	public void releasebitmap(){
		setImageBitmap(null);
		mBitmap = null;
	}
}
