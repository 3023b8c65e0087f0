/*
 * Feeds a list view with one row per Question, showing its subject, a date, the asker's name, the
 * answer count and an avatar. getView reuses a recycled row when one is offered and fills it from
 * the Question at that position. It then either sets a random local avatar or hands a thumbnail
 * URL to the shared ImageFetcher.
 */
package com.lorvelia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.bean.Question;
import com.lorvelia.wheredecoration.R;

import java.util.List;

public class AskQuestionListAdapter extends BaseAdapter {

	/**
	 * The list is held as passed, not copied, and positions index straight into it.
	 */
	private List<Question> mQuestion;
	private LayoutInflater mInflater;
	private ImageFetcher mImageFetcher;
	public AskQuestionListAdapter(Context mContext,List<Question> mQuestion,
			ImageFetcher mImageFetcher) {
		this.mQuestion = mQuestion;
		this.mImageFetcher=mImageFetcher;
		mInflater = LayoutInflater.from(mContext);

	}
	
    /**
     * Local avatar pool, though getView only ever draws indexes 1 to 5 from it.
     */
    public int[] imgArr = { R.drawable.y, R.drawable.img1,R.drawable.img2,R.drawable.img3,R.drawable.img4,R.drawable.img5,R.drawable.img6  };
	
	public int getCount() {

		return mQuestion.size();
	}

	public Object getItem(int position) {
		return mQuestion.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("osme", "初始化了s");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askqustion_item,null);
		}
		Log.i("osme", "初始化了");

		final Question quesetion = mQuestion.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.wd_questiontitle);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView username=(TextView) convertView.findViewById(R.id.username);
		TextView ansernumber=(TextView) convertView.findViewById(R.id.wd_ansernumber);
		ImageView askusericon=(ImageView) convertView.findViewById(R.id.usericon);
		
		title.setText(quesetion.getSubject());
		// Shows the last-answer date unless it is the literal "无", in which case the posting date
		// is shown instead.
		if(quesetion.getLastanswerdate().equals("无")){
			time.setText(quesetion.getPutdate());
		}else{
		time.setText(quesetion.getLastanswerdate());
		}
		username.setText(quesetion.getAsk_username());
		ansernumber.setText(quesetion.getAnswner_nums()+"个回答");
		// 头像地址改为 120 尺寸的缩略图
		String urlString=quesetion.getHeadphotourl().substring(0, quesetion.getHeadphotourl().length()-4)+"_120."+quesetion.getHeadphotourl().substring(quesetion.getHeadphotourl().length()-3, quesetion.getHeadphotourl().length());
		if(quesetion.getHeadphotourl().startsWith("http://img")){

			askusericon.setImageDrawable(convertView.getResources().getDrawable(
					imgArr[(int) (Math.random() * 5) + 1]));
		}else{
		mImageFetcher.loadImage(urlString, askusericon);
		}
	
		return convertView;
	}

}
