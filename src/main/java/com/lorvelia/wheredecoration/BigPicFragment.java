package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.bean.Pic;

/**
 * 大图浏览中的一张图片：加载与保存、分享相同的大图地址，单击显示或隐藏顶部和底部栏
 */
public class BigPicFragment extends Fragment {
	private Pic pic;
	private ImageFetcher imageFetcher;

	public BigPicFragment() {
	}

	public BigPicFragment(Pic pic, ImageFetcher imageFetcher) {
		this.pic = pic;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		if (pic == null) {
			return imageView;
		}
		String imgfilename = pic.getFilename();
		imgfilename = imgfilename.substring(1, imgfilename.length()).replace(".", "_t.");
		imageFetcher.loadImage("http://pic.decorapp.example/" + imgfilename, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BrowsBigpicFragmentPager) getActivity()).visiblegong();
			}
		});
		return imageView;
	}
}
