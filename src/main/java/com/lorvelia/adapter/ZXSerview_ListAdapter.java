/*
 * Serves a fixed list of four service entries, each a title with a matching icon. The two arrays
 * are parallel, so title[i] goes with image[i], and getCount uses the title length. getView keeps
 * its views in a ViewHolder tagged on the row, so a recycled row skips the lookups.
 */
package com.lorvelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.wheredecoration.R;

public class ZXSerview_ListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private String[] title = { "免费设计", "在线报价", "免费监理", "免费验房" };
	private int[] image = { R.drawable.zx_service, R.drawable.zx_service2,
			R.drawable.zx_service3, R.drawable.zx_service4 };

	public ZXSerview_ListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since the entries have no separate objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is dropped when a recycled row brings its own from the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.zxserview_listadapter_item, null);
			holder.listitem_title = (TextView) convertView
					.findViewById(R.id.listitem_tev);
			holder.listitem_imv = (ImageView) convertView
					.findViewById(R.id.listitem_imv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.listitem_title.setText(title[position]);
		holder.listitem_imv.setImageResource(image[position]);

		return convertView;
	}

	class ViewHolder {
		TextView listitem_title;
		ImageView listitem_imv;
	}

}
