/*
 * ImageView placed at a stored y offset in a scrolled layout that loads its image lazily. refresh
 * compares that offset with the scroll position and screen height, starts a background load when
 * the view is on screen, and releases the bitmap when it is far away. The loader thread reads a
 * cache file named after the URL, or downloads through WebUtils and passes the result to
 * PictruesActivity2.addbitmaptolist. handler then sets the bitmap and clears isloading. isloading
 * prevents overlapping loads, and setbitmap recycles the bitmap it replaces.
 */
package com.lorvelia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvelia.api.WebUtils;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;
import com.lorvelia.wheredecoration.PictruesActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class WallterImageView extends ImageView {
	public  Bitmap mBitmap;
	private int mheith;
	private int with;
	private int y;
	private String url;
	private int column_index;
	private  int id;
	private Object object;
	private int index;
	
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public int getMheith() {
		return mheith;
	}
	public void setMheith(int mheith) {
		this.mheith = mheith;
	}
	public Bitmap getmBitmap() {
		return mBitmap;
	}
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	/**
	 * Overrides View.getY, so refresh uses the y value passed to the constructor rather than the
	 * laid-out position.
	 */
	public float getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	

	public int getColumn_index() {
		return column_index;
	}
	public void setColumn_index(int column_index) {
		this.column_index = column_index;
	}
	
	public float getWith() {
		return with;
	}
	public void setWith(int with) {
		this.with = with;
	}
	public int getmHeith() {
		return mheith;
	}
	public void setmHeith(int heith) {
		this.mheith = heith;
	}
	
	

	public WallterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public WallterImageView(Context contex,int with,int height,String url,int colum_index,int y,int index){
		super(contex);
		this.column_index = colum_index;
		this.with = with;
		this.mheith = height;
		this.url = url;
		this.y = y;
		this.index = index;
		// The storage state is sampled once here. The other constructors leave sdcardisok false,
		// so their loads skip the cache file and never hand bitmaps to PictruesActivity2.
		sdcardisok = sdcardisok();
	}
	
	public WallterImageView(Context context) {
		super(context);
	}

	private boolean sdcardisok ;
	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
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
		if(mBitmap!=null){
			synchronized (mBitmap) {
				if(mBitmap!=null ){
					// The drawable is cleared before recycling so the view does not draw a
					// recycled bitmap.
					setImageBitmap(null);
					mBitmap.recycle();
				}
				mBitmap = null;
			}
		}
	}
	
	private boolean isloading;
	
	/**
	 * Example with screenheight 800, y 1000, height 300: at scrolly 500, neither 1300<500 nor
	 * 1000>1300 holds, so the view loads if the network is up and returns early. At scrolly 3000,
	 * 1000 is below 3000-1600, so the bitmap is released. Without network, the view stays empty
	 * until a later refresh.
	 */
	public void refresh(int scrolly){
		//显示区域
		if(!(getmHeith()+getY()<scrolly || getY()>Confing.screenheight+scrolly) && !isloading && mBitmap==null){
			To8toApplication.getInstance();
			if(To8toApplication.netIsok){
				isloading  = true;
				toload();
				return;
			}
		}
		if(getY()<scrolly-Confing.screenheight*2 || getY()>Confing.screenheight*3+scrolly){
			releasebitmap();
		}
		
	}
	
	public void toload(){
		  new Thread(new  loadthread(handler,getUrl())).start();
		  isloading = true;
	}
	
	
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * view. A failed load posts null, which leaves mBitmap null and lets the next refresh retry.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			isloading = false;
			setbitmap((Bitmap) msg.obj);
		}
		
	};
	
	
	public boolean sdcardisok(){
	 	//判断sdcard是否挂载
		String sdStatus=Environment.getExternalStorageState(); 
        return (sdStatus.equals(Environment.MEDIA_MOUNTED));

	}
	
	 class loadthread extends Thread{
		private Handler handler;
		private String  url;
		
		public loadthread(Handler handler,String url){
			this.handler  = handler;
			this.url = url;
		}
		
		@Override
		public void run() {
			Bitmap  b = getbitmap(url);
			Message msg = handler.obtainMessage();
			msg.obj = b;
			msg.what = 1;
			handler.sendMessage(msg);
			super.run();
		}
		
		public Bitmap  getbitmap(String url){
			
			//缓存文件名
			Bitmap bitmap = null;
			File f= null;
			if(url.contains("?")){
				f = new File(Confing.to8to_cach+"/"+url.substring(url.lastIndexOf("/")+1,url.length()));
			}else{
				f = new File(Confing.to8to_cach+"/"+url.substring(url.lastIndexOf("/")+1,url.length()));
			}
			//判断缓存文件是否存在 存在就直接读取
			
			if(sdcardisok  && f.exists()){
				FileInputStream inpustream = null;
				try {
					inpustream = new FileInputStream(f);
					bitmap = BitmapFactory.decodeStream(inpustream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				finally{
					if(inpustream!=null){
						try {
							inpustream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
					
			}else{
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				long t1 = System.currentTimeMillis();
				bitmap = WebUtils.getbitmap(url);
				long t2 = System.currentTimeMillis();
				
				//判断sdcard 是否存在
				 if (sdcardisok) {
					//交给PictruesActivity2保存
					HashMap<String,Bitmap> b = new HashMap<String, Bitmap>();
					b.put(url, bitmap);
					PictruesActivity2.addbitmaptolist(b);

				 }
			}
			return bitmap;
		}
		
		
		 
	 }

}
