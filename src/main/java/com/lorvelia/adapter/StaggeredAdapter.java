/*
 * Lays out Xiaoguotu pictures in a three-column grid and sizes each cell to the picture's aspect
 * ratio before the image arrives. getView creates a ViewHolder on first inflation and stores it as
 * the row's tag. On every call it resizes the ImageView and asks the ImageFetcher for the "_r"
 * variant of the file.
 */
package com.lorvelia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.bean.Xiaoguotu;
import com.lorvelia.util.Confing;
import com.lorvelia.wheredecoration.R;

import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

	private List<Xiaoguotu> xiaoguotus;
	ImageFetcher mImageFetcher;
	public StaggeredAdapter(Context context, ImageFetcher f,
			List<Xiaoguotu> nXiaoguotus) {
		xiaoguotus = nXiaoguotus;
		mImageFetcher = f;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Xiaoguotu xiaoguotu = xiaoguotus.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tukuitem, null);
			// The holder is only built for a freshly inflated row, and the tag read below relies
			// on it being set here.
			final ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.wallteritem);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Every dot gets "_r" put in front of it, so "/2013/a.jpg" becomes "/2013/a_r.jpg".
		String fn = xiaoguotu.getFilename().replace(".", "_r.");
        String urlString="http://pic.decohome.example"+fn;
        
		// 三列布局，按原图比例计算高度
		final int specialwidth = (Confing.screenwith - 6) / 3;
		// Multiplies before dividing so integer math keeps precision: an 800 wide, 600 high
		// picture gives 238*600/800 = 178.
		final int specialheight = specialwidth*xiaoguotu.getHeight()/xiaoguotu.getWidth();
		holder.imageView.setBackgroundResource(android.R.color.darker_gray);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(specialwidth, specialheight);
		holder.imageView.setLayoutParams(lp);

		if (mImageFetcher == null) {
			Log.i("osme", "看懂 ");
		} else {
			mImageFetcher.loadImage(urlString,
					holder.imageView);
		}
		return convertView;
	}

	
	
	
	class ViewHolder {
		ImageView imageView;
	}

	@Override
	public int getCount() {
		return xiaoguotus.size();
	}

	@Override
	public Object getItem(int position) {
		return xiaoguotus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
