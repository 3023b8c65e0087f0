package com.lorvelia.wheredecoration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.bean.ZhuanTi;
import com.lorvelia.database.ZhuantiDB;
import com.lorvelia.util.ShouCangUtile;
import com.lorvelia.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏里的专辑：本地收藏的专题，点击打开专题详情，长按确认后删除收藏
 */
public class ShoucangZhuantiFragment extends Fragment {
	private List<ZhuanTi> zhuanTis = new ArrayList<ZhuanTi>();
	private ZhuantiAdapter adapter;
	private ImageFetcher imageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		imageFetcher = ToolUtil.getImageFetcher(getActivity());
		adapter = new ZhuantiAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ZhuanTiDetailActivity.class);
				intent.putExtra("zhuanti", zhuanTis.get(position));
				intent.putExtra("fromshoucang", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(getActivity()).setMessage("删除此收藏？").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ShouCangUtile.deletezhuanti(getActivity(), zhuanTis.remove(position));
								adapter.notifyDataSetChanged();
							}
						}).create().show();
				return true;
			}
		});
		return listView;
	}

	/** 每次回到这里都重新读取收藏，详情页里取消的收藏不再显示 */
	@Override
	public void onResume() {
		super.onResume();
		zhuanTis.clear();
		zhuanTis.addAll(new ZhuantiDB(getActivity()).getzhuanti());
		adapter.notifyDataSetChanged();
	}

	class ZhuantiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return zhuanTis.size();
		}

		@Override
		public Object getItem(int position) {
			return zhuanTis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zhuti_item, null);
			}
			imageFetcher.loadImage(zhuanTis.get(position).getPic(), (ImageView) convertView.findViewById(R.id.img));
			((TextView) convertView.findViewById(R.id.title)).setText(zhuanTis.get(position).getTitle());
			return convertView;
		}
	}
}
