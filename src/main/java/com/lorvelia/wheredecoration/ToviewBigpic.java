/*
 * Shows a list of pictures full-screen in a swipeable pager, loads them through a shared
 * ImageFetcher with memory and disk caches, and can copy the current picture from the disk cache
 * into a save folder. onCreate reads the picture list and a 1-based start position from the
 * Intent. It builds the pager and keeps the static filename and picUrl in step with the page on
 * screen. The save handler in onClick reads those two values, so they must be set before it runs.
 * back() and onBackPressed close the screen, returning a "count" extra when commentcount is set.
 */
package com.lorvelia.wheredecoration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.lorvelia.app.BitmapManager1;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Pic;
import com.lorvelia.bean.PicUrl;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.util.Confing;
import com.lorvelia.util.MyToast;
import com.lorvelia.util.ShouCangUtile;
import com.lorvelia.util.ToolUtil;
import com.lorvelia.view.ImageZoomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**查看大图*/
public  class ToviewBigpic extends FragmentActivity implements View.OnClickListener {
	MyAdapter mAdapter;
	ImageZoomViewPager mPager;
	private List<PicUrl> mPicUrlList;
	private TextView commentnumber;
	private boolean fromshoucang;
	private String commentcount;
	private Button btn_back;
	private Button btn_save;
	private PopupWindow popu_shard;
	private LinearLayout iv_shard;
	private PopupWindow popu_yuyue;
	private LinearLayout iv_yuyue;
	private EditText et_phone;
	private RelativeLayout relativeLayout;
	private LinearLayout linearLayout;
	private int currentitemindex;
	private String o;
	private String z;
	private String s;
	private String j;
	private ShouCangUtile shouCangutile;
	private ProgressDialog pdlog;
	private List<Pic> pics;
	private int index; 
	private String PicUrl_position;
	private ImageFetcher mImageFetcher;
	private PicUrl picUrl;
	 ImageView collectimg;

	private TextView shoucangTextView;
	List<Xiaoguotu> xiaoguotus;
	private  int indexofxiaoguotus;
	SerchFilter sserchFilter;
	private int page;
	private int GONE_VISIBLE=1;
	static BitmapManager1 bm;
	private boolean isloading;
	private TextView tv_message;
	/**
	 * Static, so it is shared by all instances of this screen and holds the file name of whichever
	 * page was selected last.
	 */
	private static String filename;
    private String IMAGE_CACHE_DIR = Utils.dirname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
        setContentView(R.layout.ask_bigpic);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // Gives the in-memory bitmap cache an eighth (0.125) of the memory available to it; the
        // rest is served from the disk cache.
        cacheParams.setMemCacheSizePercent(0.125f);
        
        final DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenh=metrics.heightPixels;//屏幕高度
        int screenw=metrics.widthPixels;//屏幕宽度
        // Images are fetched at half the longer screen side: on a 1080x1920 screen,
        // mImageThumbSize is 960.
        int mImageThumbSize = (screenh>screenw?screenh/2:screenw/2);
        mImageFetcher = new ImageFetcher(ToviewBigpic.this,mImageThumbSize);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);
        Intent intent=getIntent();
        // The list arrives serialized under "filenamelist", and its size drives both the adapter
        // count and the "n/total" label.
        mPicUrlList=(List<PicUrl>) intent.getSerializableExtra("filenamelist");
        PicUrl_position=intent.getStringExtra("position");
        xiaoguotus=To8toApplication.getInstance().xiaoguotus;
        bm=BitmapManager1.getinstance(5);
        sserchFilter=(SerchFilter) intent.getSerializableExtra("serchfilter");
        picUrl=new PicUrl();
        index=intent.getIntExtra("index", 0); 
        page=intent.getIntExtra("p", 0);
        pdlog=new ProgressDialog(this);
        pdlog.setMessage("加载中...");
        btn_back = (Button) findViewById(R.id.back_btn);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // The save button starts invisible, so the save branch of onClick runs only if something
        // makes it visible.
        btn_save.setVisibility(View.INVISIBLE);
        relativeLayout=(android.widget.RelativeLayout) findViewById(R.id.relative_top);
        relativeLayout.getBackground().setAlpha(125);
        tv_message=(TextView) findViewById(R.id.tv_message);
        tv_message.setText("");
        mAdapter = new MyAdapter(getSupportFragmentManager(),mPicUrlList,mImageFetcher);
		mPager = (ImageZoomViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				filename=mPicUrlList.get(position).getFilename();
				picUrl.setFilename(mPicUrlList.get(position).getFilename());
				// Page positions are 0-based but the label is 1-based: position 0 of 12 shows
				// "1/12".
				tv_message.setText((position+1)+"/"+mPicUrlList.size());
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The "position" extra is 1-based and must parse as an integer in range, or parseInt or
		// the list lookup below throws; "3" opens item index 2.
		mPager.setCurrentItem(Integer.parseInt(PicUrl_position)-1);
		// Keeps two pages on each side of the current one alive, so nearby images stay loaded
		// while swiping.
		mPager.setOffscreenPageLimit(2);
 		tv_message.setText(PicUrl_position+"/"+mPicUrlList.size());
 		filename=mPicUrlList.get(Integer.parseInt(PicUrl_position)-1).getFilename();
 		picUrl.setFilename(filename);
	}
	/**
	 * FragmentStatePagerAdapter creates a new ToviewBigPicFragment for each position on demand and
	 * may destroy distant ones; all of them share one ImageFetcher and so one cache.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		List<PicUrl> picUrls; 
		private ImageFetcher imageFetcher;			
		public MyAdapter(FragmentManager fm,List<PicUrl> picUrls_p,ImageFetcher imageFetcher) {
			super(fm);
			picUrls=picUrls_p;
			this.imageFetcher=imageFetcher;
		}
		@Override
		public int getCount() {
			return picUrls.size();
		}
		@Override
		public Fragment getItem(int position) {
			return new ToviewBigPicFragment(picUrls.get(position),imageFetcher);
		}
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.btn_save:
			// Saving needs mounted external storage; otherwise the click does nothing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File cachfile = new File(Confing.to8to_cach);
				if (!cachfile.exists()) {
					// mkdir creates only the last folder level, so the parent of each folder must
					// already exist.
					cachfile.mkdir();
				}
				File savepicfile = new File(Confing.savepic);
				if (!savepicfile.exists()) {
					savepicfile.mkdir();
				}
				File saveFile = new File(cachfile, filename);
				// If a file with this name already exists in the cache folder, the save is skipped
				// with no message.
				if (!saveFile.exists()) {//文件是否已经存在
						ToolUtil tooltuil=new ToolUtil();
						String newpath=picUrl.getFilename();
						// The target name is checked so the move can only land inside the save
						// folder, for example rejecting a name like "../x.jpg".
						if (newpath != null && isInsideDir(savepicfile, new File(savepicfile, newpath))) {
						// The source is the image fetcher's disk-cache entry for this file name:
						// the hashed key plus ".0", which the cache uses for the entry's first
						// value.
						tooltuil.movefile(Utils.getDiskCacheDir(this)+"/"+ImageCache.hashKeyForDisk(filename)+".0",Confing.savepic+"/"+newpath);
						new MyToast(this, "已保存");
						// Tells the media scanner about the new file so it becomes visible to
						// gallery apps; the callback only logs the result.
						MediaScannerConnection.scanFile(this, new String[] { Confing.savepic+"/"+newpath}, 
								null, 
								new MediaScannerConnection.OnScanCompletedListener() {
							
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("osme", path+" url:"+uri);
						}
					});
						}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. A separator is
	 * added to the base so that "/sd/pics" does not accept "/sd/pics2/a.jpg". Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after the base finish on every exit path, including back().
		ScreenSwitch.finish(this);
	}
	public Handler handler=new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  // Sets the top bar's top margin from arg1, in pixels, when the message code equals
			  // GONE_VISIBLE.
			  if(msg.what==GONE_VISIBLE){
				  RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
				  params.topMargin=Integer.valueOf(msg.arg1);
				  relativeLayout.setLayoutParams(params);
				  RelativeLayout.LayoutParams params1=(android.widget.RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
			  }
		  }
		};
	
	  @Override
		protected void onResume() {
			super.onResume();
			 // Umeng session tracking needs onResume and onPause to be called in pairs for each
			 // screen.
			 MobclickAgent.onResume(this);
		}
	  @Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			// Closes the fetcher's caches when the screen is destroyed; the fetcher is not used
			// after this.
			mImageFetcher.closeCache();
		}
	  @Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}
	  public void back() {
		  // When commentcount is null or empty, the screen just finishes with no result; otherwise
		  // the count goes back with result code 2.
		  if (commentcount==null||"".equals(commentcount)) {
				finish();
		  }else {
				Intent intent=new Intent();
				intent.putExtra("count", commentcount);
				setResult(2, intent);
				finish();
		}
	  }
}
