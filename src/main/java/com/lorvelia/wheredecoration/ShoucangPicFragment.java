/*
 * Shows the pictures saved in TKDB as favourites in a staggered grid. onCreateView loads every row
 * into datas and builds an ImageFetcher with a memory cache plus the adapter over that list. A
 * long press asks for confirmation, then deletes the row from the database and the list. A tap
 * copies the list into the application-wide xiaoguotus and opens BrowsBigpicFragmentPager for a
 * result. onActivityResult writes the returned comment count to the tapped item and back to the
 * database.
 */
package com.lorvelia.wheredecoration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.Utils;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.adapter.StaggeredAdapter;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.database.TKDB;

import java.util.ArrayList;
import java.util.List;

public class ShoucangPicFragment extends Fragment{


	private StaggeredGridView staggeredGridView;
	private StaggeredAdapter staggeredAdapter;
	public static List<String> filenames=new ArrayList<String>();
	private List<Xiaoguotu> datas;
	private ImageFetcher imageFetcher;
	private boolean isloading=false;
	/**
	 * Never advanced here, so the pager always receives 0 as "p".
	 */
	private int page=0;
	private int lastpage;
	private float coumnu_with;
	
	/**
	 * Request code for the picture pager; onActivityResult matches it.
	 */
	private int picdtcode=12;
	private int postionOfPger;
	/**
	 * Position of the last tapped item, which onActivityResult uses to find the item to update.
	 */
	private int itemindex;

	private TextView loadingTextview;
	private String commentcount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		 View view=inflater.inflate(R.layout.wallterfragment, null);
	
		datas=new ArrayList<Xiaoguotu>();
		staggeredGridView=(StaggeredGridView) view.findViewById(R.id.staggeredGridView);
		staggeredGridView.setOnItemLongClickListener(new StaggeredGridView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(StaggeredGridView parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(getActivity()).setMessage("删除此收藏？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();					
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TKDB tkdb=new TKDB(getActivity());
						// Deletes the row by its old id first, then removes the list entry at the
						// same position and notifies the adapter, so grid and list stay in step.
						tkdb.delete(datas.get(position).getOldcid());
						staggeredGridView.refreshreset();
						datas.remove(position);
						staggeredAdapter.notifyDataSetChanged();
					
					}
				}).create().show();
				return true;
			}
		});
		//footview
		TextView tView=new TextView(getActivity());
		// Blank view added as the grid's footer.
		staggeredGridView.addView(tView);
		loadingTextview=(TextView) view.findViewById(R.id.loading);
		
		staggeredGridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();

				// Clearing first makes the shared list hold exactly these favourites in grid
				// order, so the "index" extra points at the tapped picture.
				To8toApplication.getInstance().xiaoguotus.clear();
				To8toApplication.getInstance().xiaoguotus.addAll(datas);
				
				bundle.putInt("index", position);
				bundle.putInt("p", page);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				intent.putExtra("canloadnext", false);
				intent.putExtra("fromshoucang", true);
				intent.setClass(getActivity(), BrowsBigpicFragmentPager.class);
				itemindex=position;
				startActivityForResult(intent, picdtcode);
			}
		});
		
			
		TKDB tkdb=new TKDB(getActivity());		
		
	
		// All favourites load at once when the view is created; there is no paging.
		datas.addAll(tkdb.get());
		
	
		int margin = getResources().getDimensionPixelSize(R.dimen.margin);

		staggeredGridView.setItemMargin(margin); // set the GridView margin

		staggeredGridView.setPadding(margin, 0, margin, 0); // have the margin

		staggeredGridView.setSelectionToTop();
		
		// 获取缓存
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), Utils.dirname);
		cacheParams.setMemCacheSizePercent(0.125f); // Set memory cache to 12.5%
													// of app memory

				DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Uses the longer screen side halved: a 1080x1920 screen gives a thumb size of 960.
		int mImageThumbSize = dm.heightPixels > dm.widthPixels ? dm.heightPixels
				: dm.widthPixels;
		mImageThumbSize = mImageThumbSize / 2;

		imageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		imageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
		imageFetcher.setImageFadeIn(false);

		staggeredAdapter = new StaggeredAdapter(getActivity(), imageFetcher,
				datas);

		staggeredGridView.setAdapter(staggeredAdapter);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; any returned data under this request code updates the
		// item.
		if (requestCode==picdtcode&&data!=null) {
			commentcount=data.getStringExtra("count");
			datas.get(itemindex).setCommentnum(commentcount);
			// Saves the new count to TKDB so it is still there when the view next reloads.
			new TKDB(getActivity()).update(datas.get(itemindex));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
