package com.lorvelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.bean.SerchFilter;

import java.util.List;

/**
 * 筛选弹出框的列表：每个筛选项一行，显示它的名称
 */
public class FilterPopAdapter extends BaseAdapter {
	private Context context;
	private List<SerchFilter> filters;

	public FilterPopAdapter(Context context, List<SerchFilter> filters) {
		this.context = context;
		this.filters = filters;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
		}
		text.setText(filters.get(position).getName());
		return text;
	}
}
