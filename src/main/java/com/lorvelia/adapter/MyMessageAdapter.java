/*
 * Binds MyMessage entries to list rows that show the other party's name, the unread count, the
 * message text, its time and an avatar. getView reuses a recycled row when offered. It picks which
 * nickname to show by comparing the message's asker and answerer ids with the signed-in uid held
 * in To8toApplication. It then sets the avatar either from a random local drawable or through the
 * shared ImageFetcher.
 */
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
import com.lorvelia.bean.MyMessage;
import com.lorvelia.wheredecoration.R;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private List<MyMessage> messages;
	private LayoutInflater mInflater;
	private ImageFetcher mImageFetcher;
	private Context mContext;
	public MyMessageAdapter(Context context,
			List<MyMessage> messages,ImageFetcher mImageFetcher) {
		this.messages = messages;
		this.mImageFetcher=mImageFetcher;
		mInflater = LayoutInflater.from(context);
		mContext = context;

	}
	
	
	
	public int[] imgArr = { R.drawable.y, R.drawable.img1,R.drawable.img2,R.drawable.img3,R.drawable.img4,R.drawable.img5,R.drawable.img6  };
	@Override
	public int getCount() {

		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mymessage_item,null);
		}
		MyMessage message;
		message = messages.get(position); 
		
		TextView unread_sum = (TextView) convertView.findViewById(R.id.unread_sum);
		TextView message_time=(TextView) convertView.findViewById(R.id.message_time);
		TextView message_Names=(TextView) convertView.findViewById(R.id.message_Names);
		TextView message_anser=(TextView) convertView.findViewById(R.id.message_anser);
		ImageView message_img=(ImageView) convertView.findViewById(R.id.message_img);
	
		
		// When the current user asked, the answerer's nick is shown, and when the current user
		// answered, the asker's nick is shown.
		if(message.getAsk_uid().equals(To8toApplication.uid)){
			message_Names.setText(message.getNick());
		}else if(message.getAn_uid().equals(To8toApplication.uid)){
			message_Names.setText(message.getAsk_nick());
		}
		
		unread_sum.setText(message.getUnread_sum());
		message_anser.setText(message.getContent());
		message_time.setText(message.getTime());
		// 头像地址改为 120 尺寸的缩略图
		String urlString=message.getHeadphoto().substring(0, message.getHeadphoto().length()-4)+"_120."+message.getHeadphoto().substring(message.getHeadphoto().length()-3, message.getHeadphoto().length());
		if(message.getHeadphoto().startsWith("http://img")){

			message_img.setImageDrawable(convertView.getResources().getDrawable(
					imgArr[(int) (Math.random() * 5) + 1]));
		}else{
			mImageFetcher.loadImage(urlString, message_img);
		}
		
		return convertView;
	}

}
