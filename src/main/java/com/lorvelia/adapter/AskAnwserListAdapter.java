package com.lorvelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Wd_Anser;
import com.lorvelia.wheredecoration.R;

import java.util.List;

/**
 * 问题详情里的其他回答：头像、回答人（自己的回答显示“我”）、内容（图片回答显示“[图片]”）、时间
 */
public class AskAnwserListAdapter extends BaseAdapter {

	private List<Wd_Anser> ansers;
	private LayoutInflater mInflater;
	private ImageFetcher mImageFetcher;
	public int[] imgArr = { R.drawable.y, R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6 };

	public AskAnwserListAdapter(Context context, List<Wd_Anser> ansers, ImageFetcher mImageFetcher) {
		this.ansers = ansers;
		this.mImageFetcher = mImageFetcher;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ansers.size();
	}

	public Object getItem(int position) {
		return ansers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askanwser_item, null);
		}
		Wd_Anser anser = ansers.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.manyi_answer_img);
		TextView name = (TextView) convertView.findViewById(R.id.manyi_userNames);
		TextView time = (TextView) convertView.findViewById(R.id.manyi_usertime);
		TextView content = (TextView) convertView.findViewById(R.id.manyi_wd_about_item_anser);
		String headphoto = anser.getHeadphoto();
		// "http://img" 开头表示没有头像，随机显示本地头像；否则加载 120 尺寸的缩略图
		if (headphoto.startsWith("http://img")) {
			head.setImageResource(imgArr[(int) (Math.random() * 5) + 1]);
		} else {
			mImageFetcher.loadImage(headphoto.substring(0, headphoto.length() - 4) + "_120."
					+ headphoto.substring(headphoto.length() - 3), head);
		}
		name.setText(anser.getUid().equals(To8toApplication.uid) ? "我" : anser.getName());
		content.setText(anser.getContent().equals("") ? "[图片]" : anser.getContent());
		time.setText(anser.getAnswerdate());
		return convertView;
	}
}
