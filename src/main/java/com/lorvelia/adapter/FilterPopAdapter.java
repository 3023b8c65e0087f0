package com.lorvelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.bean.SerchFilter;
import com.lorvelia.wheredecoration.R;

import java.util.List;

/**
 * 瀑布流筛选下拉框：每个筛选项一行(名称)，位置即列表下标。
 */
public class FilterPopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SerchFilter> filters;

	public FilterPopAdapter(Context context, List<SerchFilter> filters) {
		super();
		this.filters = filters;
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filter_pop_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.filter_name)).setText(filters.get(position).getName());
		return convertView;
	}

}
