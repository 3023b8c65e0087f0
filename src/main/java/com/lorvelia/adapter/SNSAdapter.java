package com.lorvelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.bean.SNS;
import com.lorvelia.wheredecoration.R;

import java.util.List;

/**
 * 分享对话框的GridView：每个分享目标一格(图标 + 名称)，位置即下标。
 */
public class SNSAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SNS> snss;

	public SNSAdapter(Context context, List<SNS> snss) {
		super();
		this.snss = snss;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return snss.size();
	}

	@Override
	public Object getItem(int position) {
		return snss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sns_item, parent, false);
			holder.sns_icon = (ImageView) convertView
					.findViewById(R.id.sns_item_icon);
			holder.sns_name = (TextView) convertView
					.findViewById(R.id.sns_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SNS sns = snss.get(position);
		holder.sns_icon.setImageResource(sns.getIcon());
		holder.sns_name.setText(sns.getName());

		return convertView;
	}

	class ViewHolder {
		ImageView sns_icon;
		TextView sns_name;
	}

}
