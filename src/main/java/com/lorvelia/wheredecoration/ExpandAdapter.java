/*
 * Adapts a two-level list of search filters, where each group SerchFilter holds its options as
 * child SerchFilters. A group row shows the group's current name and an icon picked by its
 * position, and a child row is highlighted while it is selected. Clicking a child makes it the
 * only selected option in its group and copies its name and id into the group. The click also
 * resets groups 0 and 1 according to fixed rules, then redraws the list. The list's own child
 * selection is turned off, so all selection runs through the row click listener.
 */
package com.lorvelia.wheredecoration;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.bean.SerchFilter;

import java.util.List;

/**
 * @description 搜索分组适配器
 */
class ExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Each group's name and id show its current choice. Its children come from getSerchFilters.
	 */
	List<SerchFilter> serchFilters;
	private Context context;
	ExpandAdapter(List<SerchFilter> serchFilters,Context context){
		this.serchFilters=serchFilters;
		this.context=context;
	}
	@Override
	public int getGroupCount() {
		return serchFilters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return serchFilters.get(groupPosition).getSerchFilters().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return serchFilters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.tukumenugroupitem, null);
		}
		TextView name=(TextView) convertView.findViewById(R.id.name);
		SerchFilter item=serchFilters.get(groupPosition);
		name.setText(item.getName());
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		// The icon depends on position only: positions 3 and 4 share the same drawable. A group at
		// position 5 or beyond keeps whatever icon the view already holds.
		if(groupPosition==0){
			img.setImageResource(R.drawable.tukumenufx);
		}
		if(groupPosition==1){
			img.setImageResource(R.drawable.tukumenukj);
		}
		if(groupPosition==2){
			img.setImageResource(R.drawable.tukumenufg);
		}
		if(groupPosition==3){
			img.setImageResource(R.drawable.tukumenujb);
		}
		if(groupPosition==4){
			img.setImageResource(R.drawable.tukumenujb);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.tukumenuchilditem, null);
		}
		TextView name=(TextView) convertView.findViewById(R.id.name);
		final SerchFilter serchFilter=serchFilters.get(groupPosition).getSerchFilters().get(childPosition);
		name.setText(serchFilter.getName());
		// The transparent colour resets a recycled row that was highlighted before.
		if(serchFilter.hasselected){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.mainstyleclor));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		// A new listener is attached on each bind, capturing this row's group position and child.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing every sibling before marking this child keeps exactly one child
				// selected in the group.
				for(SerchFilter serchFilter:serchFilters.get(groupPosition).getSerchFilters()){
					serchFilter.setHasselected(false);
				}
				serchFilter.setHasselected(true);
				// The group takes the chosen child's name and id. For example, picking a child
				// with id 7 sets the group's id to 7.
				serchFilters.get(groupPosition).setName(serchFilter.getName());
				serchFilters.get(groupPosition).setId(serchFilter.getId());
				// Groups 0 and 1 exclude each other. Choosing in one resets the other to id 0 and
				// its first child's name with none of its children selected, and group 3 resets
				// both. These groups must exist and have at least one child.
				if(groupPosition==0){
					serchFilters.get(1).setId(0);
					serchFilters.get(1).setName(serchFilters.get(1).getSerchFilters().get(0).getName());
					for(SerchFilter child:serchFilters.get(1).getSerchFilters()){ child.setHasselected(false); }
				}
				if(groupPosition==1){
					serchFilters.get(0).setId(0);
					serchFilters.get(0).setName(serchFilters.get(0).getSerchFilters().get(0).getName());
					for(SerchFilter child:serchFilters.get(0).getSerchFilters()){ child.setHasselected(false); }

				}
				if(groupPosition==2){
				}
				if(groupPosition==3){
					serchFilters.get(1).setId(0);
					serchFilters.get(1).setName(serchFilters.get(1).getSerchFilters().get(0).getName());
					serchFilters.get(0).setId(0);
					serchFilters.get(0).setName(serchFilters.get(0).getSerchFilters().get(0).getName());
					for(SerchFilter child:serchFilters.get(1).getSerchFilters()){ child.setHasselected(false); }
					for(SerchFilter child:serchFilters.get(0).getSerchFilters()){ child.setHasselected(false); }
				}
				// Rebinding every visible row updates the highlights and the group names changed
				// above.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false keeps the list from handling child selection itself; the row listener
		// does it instead.
		return false;
	}
	/**
	 * Parses type as an int and sets it as the id of every filter in the given list, changing the
	 * list in place and returning it. A non-numeric type throws NumberFormatException.
	 */
	public List<SerchFilter> setfileterType(List<SerchFilter> serchFilters,String type){
		for(SerchFilter serchFilter:serchFilters){		
			serchFilter.setId(Integer.parseInt(type));
		}
		return serchFilters;
	}
}
