/*
 * Shows a paged, pull-to-refresh list of ZhuanTi items, each with an image and a title, loaded by
 * request through To8toRequestInterfaceImp. Pulling down reloads page one and pulling up appends
 * the next page. Both paths go through loaddata, which shares the isloading flag and the page
 * counter with its response callback. The adapter holds the same list instance the callback fills,
 * so notifyDataSetChanged shows each change. Tapping a row opens ZhuanTiDetailActivity for a
 * result, and a reply with result code 2 writes a new comment count back into that item.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.util.Confing;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhuanTiFragment extends Fragment{
	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private ZhuTiAdapter zhuTiAdapter;
	private List<ZhuanTi> zhuanTis;
	private boolean isloading;
	private int page=0;
	private int pageSize=25;
	private ImageFetcher imageFetcher;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=View.inflate(getActivity(), R.layout.fragment_zhuanti, null);
		pullToRefreshListView=(PullToRefreshListView) v.findViewById(R.id.mpulltolistview);
		listView=pullToRefreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			  Intent intent=new Intent(getActivity(),ZhuanTiDetailActivity.class);
			  // Subtracting one maps the list row to the data index, since the first data row
			  // arrives as position 1 here; the same index is sent as "position" and comes back in
			  // onActivityResult.
			  intent.putExtra("zhuanti", zhuanTis.get(position-1));
			  intent.putExtra("id", zhuanTis.get(position-1).getId());
			  intent.putExtra("position", position-1);
			  // Request code 110 is the one onActivityResult checks for.
			  startActivityForResult(intent,110);
				
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
		        // Image loading pauses during a fling and resumes once scrolling goes idle; a
		        // touch scroll leaves the current state as it is.
		        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
		        	imageFetcher.setPauseWork(true);
		        }
		        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
		        	imageFetcher.setPauseWork(false);
		        }
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// BOTH enables pull-down, which loads with tag "1", and pull-up, which loads with tag "2".
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
       
		
        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int widthPixels= dm.widthPixels; 
        int nowHeigth=dm.heightPixels;
        pullToRefreshListView.setMinimumHeight(nowHeigth);
		
		
	
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loaddata("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loaddata("2");
			}
		});

		
		 ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				 getActivity(), Utils.dirname);

		 cacheParams.setMemCacheSizePercent(0.125f); // Set memory cache to 12.5% of app memory
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 int height = displayMetrics.heightPixels;
		 int width = displayMetrics.widthPixels;
		 // Half of the longest screen side is used to resize the images. As the
		 // image scaling ensures the image is larger than this, we should be left with a
		 // resolution that is appropriate for both portrait and landscape. For best image quality
		 // we shouldn't divide by 2, but this will use more memory and require a larger memory
		 // cache.
		 if(height<=width){
			 // Takes the longer side so the size does not depend on orientation: 1080x1920 and
			 // 1920x1080 both give longest = 1920 / 2 = 960.
			 height=width;
		 }
		 int longest=height/2;
		 imageFetcher = new ImageFetcher(getActivity(), longest);
		    imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
		    imageFetcher.setImageFadeIn(false);
		 
		// The adapter keeps this same list reference, so loaddata's clear and addAll reach it
		// directly.
		zhuanTis=new ArrayList<ZhuanTi>();
		zhuTiAdapter=new ZhuTiAdapter(zhuanTis,getActivity());
		listView.setAdapter(zhuTiAdapter);
		return v;
	}
	
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any message triggers a full reload from page one.
			loaddata("1");
			super.handleMessage(msg);
		}
	
	};
	
	@Override
	public void onResume() {
		// The first load is scheduled only while the list is empty, 400 ms after resuming, so
		// returning to a filled list does not refetch it.
		if(zhuanTis.size()==0){
			handler.sendEmptyMessageDelayed(1, 400);
		}
		MobclickAgent.onEvent(getActivity(), "into_zhuanti");
		super.onResume();
	}
	
	// tag "1" reloads from the first page, "2" loads the next page
	public void loaddata(String tag){
		// A call made while a request is still pending is dropped, not queued.
		if(!isloading){
			isloading=true;
			// The page is advanced before the request; for a reload it is then reset. Example: at
			// page 3, tag "2" requests page 4, while tag "1" requests page 1.
			page++;
			if(tag.equals("1")){
				pullToRefreshListView.setRefreshing();
				page=1;
			}
			To8toParameters parameters=new To8toParameters();
			// "pg" carries the page size of 25 and "p" carries the page number.
			parameters.addParam("pg", String.valueOf(pageSize));
			parameters.addParam("requestype", "get");
			parameters.addParam("url", Confing.getzhuanti);
			parameters.addParam("p", String.valueOf(page));
			To8toRequestInterfaceImp mTo8toRequestInterfaceImp=new To8toRequestInterfaceImp();
			mTo8toRequestInterfaceImp.dorequest(parameters, new To8toResponseListener() {
				
				@Override
				public void onException(Exception e,String tag) {
					isloading=false;
					pullToRefreshListView.onRefreshComplete();
					page--;
				}
				
				@Override
				public void onComplete(JSONObject json,String tag) {
					isloading=false;
					List<ZhuanTi>mzhuanTis=JsonParserUtils.getInstance().getZhuti(json);
					if(mzhuanTis!=null){
					   // This tag is the callback's argument, not loaddata's. When it is "1", the
					   // old items are cleared first, so a reload replaces the list instead of
					   // extending it.
					   if(tag.equals("1")){
					      zhuanTis.clear();
					   }
					   // An empty page and a null parse result both show the no-more-content
					   // toast; a null result leaves the list untouched.
					   if(mzhuanTis.size()==0){
						   new MyToast(getActivity(), "没有更多内容了");
					   }
					   zhuanTis.addAll(mzhuanTis);
					}else{
						new MyToast(getActivity(), "没有更多内容了");
					}
					zhuTiAdapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
					
				}
			}, getActivity(), tag);
		}
	}
	
	
	class ZhuTiAdapter extends BaseAdapter{
		List<ZhuanTi> zhuanTis;
		LayoutInflater layoutInflater;
		private Activity context;
		/**
		 * Rows keep a width-to-height ratio of 2.08. The 480 default is replaced by the real
		 * screen width before imgheight is computed, e.g. 1080 / 2.08 gives 519.
		 */
		private float zhuantiimgwith_height=2.08f;
		private int scrennwith=480;
		private int imgheight;
		ZhuTiAdapter(List<ZhuanTi> zhuanTis,Activity context){
			this.zhuanTis=zhuanTis;
			this.layoutInflater=LayoutInflater.from(context);
			this.context=context;
			initscreensize();
			imgheight=(int) (scrennwith/zhuantiimgwith_height);
		}
		
		@Override
		public int getCount() {
			return zhuanTis.size();
		}

		@Override
		public Object getItem(int position) {
			return zhuanTis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=layoutInflater.inflate(R.layout.zhuti_item, null);
			}
			ImageView img=(ImageView) convertView.findViewById(R.id.img);
			TextView title=(TextView) convertView.findViewById(R.id.title);
			// Uses the fragment's imageFetcher, which is created before this adapter in
			// onCreateView.
			imageFetcher.loadImage(zhuanTis.get(position).getPic(), img);
			title.setText(zhuanTis.get(position).getTitle());
			ViewGroup.LayoutParams params=img.getLayoutParams();
			// Every row gets the same image height, whatever size the loaded bitmap has.
			params.height=imgheight;
			return convertView;
		}
		
	    /** 
	     * 获取并保存当前屏幕的宽 
	    */  
	    public void initscreensize(){  
	        DisplayMetrics dm = new DisplayMetrics();  
	        context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int nowWidth = dm.widthPixels;  
	        int nowHeigth=dm.heightPixels;
	        this.scrennwith=nowWidth;  
	    }  
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==110){
		  // Only result code 2 with a non-null Intent updates the list. The position defaults to 0
		  // and the count is stored as a string.
		  if(resultCode==2){
			if(data!=null){
			   int position=data.getIntExtra("position", 0);
			   int count=data.getIntExtra("count", 0);
			   zhuanTis.get(position).setCommentnumber(""+count);
			   zhuTiAdapter.notifyDataSetChanged();
			}
		  }
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
