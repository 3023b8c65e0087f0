/*
 * Builds a filter menu of five expandable groups in a fixed order (house type, space, style, jubu
 * and hot/new) and hands the chosen values to a TukuFilterInterface. The done button reads each
 * group's id by position and puts the ids into a map under space, housetype, style, jubu and
 * hotnew. It records every non-zero choice except hot/new through ShouCangUtile.addrecode, then
 * calls filter with the map, while the guss button calls filter with null. The group lists come
 * from lists held by the application object, and the house type list is filled from a string array
 * first if it is empty.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.Recode;
import com.lorvelia.bean.SerchFilter;
import com.lorvelia.util.ShouCangUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TukumenuFragment extends Fragment{
	public TukumenuFragment(){
	}
	/**
	 * Sets the listener that both buttons report to.
	 */
	public TukumenuFragment(TukuFilterInterface tukuFilterInterface){
		this.tukuFilterInterface=tukuFilterInterface;
	}
private TukuFilterInterface tukuFilterInterface;
public ExpandableListView expandableListView;
/**
 * The order is fixed in onCreateView: 0 house type, 1 space, 2 style, 3 jubu, 4 hot/new. The done
 * button reads ids by these indices.
 */
private List<SerchFilter> serchFilterList=new ArrayList<SerchFilter>();
private ExpandAdapter expandAdapter;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		    View view = inflater.inflate(R.layout.tukumenu, null);
		    // Must run before getHometypeList().get(0) below, which needs a non-empty list.
		    inithuxingselecter();
		    view.findViewById(R.id.guss).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tukuFilterInterface.filter(null);
					
				}
			});
		    Button ok=(Button) view.findViewById(R.id.btn_wc);
		    ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Map<String, String> map=new HashMap<String, String>();
					// An id of 0 means no choice. For example, if only space id 3 is chosen, the
					// map holds space "3" and "0" for the rest, and one record is added under "z".
					int kongjian=serchFilterList.get(1).getId();
					int fangixng=serchFilterList.get(0).getId();
					int fenge=serchFilterList.get(2).getId();
					int jubu=serchFilterList.get(3).getId();
					int hotnew=serchFilterList.get(4).getId();
					map.put("space",kongjian+"");
					map.put("housetype",fangixng+"");
					map.put("style",fenge+"");
					map.put("jubu",jubu+"");
					map.put("hotnew",hotnew+"");
					if(kongjian!=0){
						// The record keys z, h, s and j are the same letters TukuFragment uses as
						// request parameters for these filters.
						Recode recode=new Recode("z", serchFilterList.get(1).getName(), kongjian+"",1);
						ShouCangUtile.addrecode(getActivity(), recode);
					}
					if(fangixng!=0){
						Recode recode=new Recode("h", serchFilterList.get(0).getName(), fangixng+"",1);
						ShouCangUtile.addrecode(getActivity(), recode);
					}
					if(fenge!=0){
						Recode recode=new Recode("s", serchFilterList.get(2).getName(), fenge+"",1);
						ShouCangUtile.addrecode(getActivity(), recode);
					}
					if(jubu!=0){
						Recode recode=new Recode("j", serchFilterList.get(3).getName(), jubu+"",1);
						ShouCangUtile.addrecode(getActivity(), recode);
					}
					tukuFilterInterface.filter(map);
					
				}
			});
		    SerchFilter styleserchFilter=new SerchFilter();
		    styleserchFilter.setSerchFilters(To8toApplication.getInstance().getStyleList());
		    // Each group starts out named after its first entry, so every list needs at least one
		    // entry.
		    styleserchFilter.setName(styleserchFilter.getSerchFilters().get(0).getName());
		    SerchFilter housetypeserchFilter=new SerchFilter();
		    housetypeserchFilter.setSerchFilters(To8toApplication.getInstance().getHometypeList());
		    housetypeserchFilter.setName(housetypeserchFilter.getSerchFilters().get(0).getName());
		    SerchFilter jubuserchFilter=new SerchFilter();
		    jubuserchFilter.setSerchFilters(To8toApplication.getInstance().getJubuList());
		    jubuserchFilter.setName(jubuserchFilter.getSerchFilters().get(0).getName());
		    SerchFilter spaceserchFilter=new SerchFilter();
		    spaceserchFilter.setSerchFilters(To8toApplication.getInstance().getZoneList());
		    spaceserchFilter.setName(spaceserchFilter.getSerchFilters().get(0).getName());
		    SerchFilter hotnewserchFilter=inithotnewselecter();
		 // A view made again for the same fragment keeps the groups and their choices.
		 if(serchFilterList.isEmpty()){
			 serchFilterList.add(housetypeserchFilter) ;
			 serchFilterList.add(spaceserchFilter) ;
			 serchFilterList.add(styleserchFilter) ;
			 serchFilterList.add(jubuserchFilter) ;
			
			 serchFilterList.add(hotnewserchFilter) ;
		 }
		  expandableListView=(ExpandableListView) view.findViewById(R.id.expandlistview);
		  expandableListView.setGroupIndicator(null);
		  expandAdapter=new ExpandAdapter(serchFilterList, getActivity());
		  expandableListView.setAdapter(expandAdapter);
		  expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				 // Collapses every other group so only one group stays open at a time.
				 for(int i=0;i<expandAdapter.getGroupCount();i++){  
		                if(groupPosition!=i){  
		                    expandableListView.collapseGroup(i);  
		                }  
		            }  
				
			}
		});
		return view;
		

		}
	/**
	 * Fills the shared house type list only when it is empty. Ids equal array positions, so the
	 * first entry gets id 0, which the done button treats as no choice.
	 */
	public void inithuxingselecter(){
		if(To8toApplication.getInstance().getHometypeList().size()<=0){
			String[] strings=getResources().getStringArray(R.array.filter_huxing);
			List<SerchFilter> serchFilters=new ArrayList<SerchFilter>();
			for (int i = 0; i < strings.length; i++) {
				SerchFilter filter=new SerchFilter();
				filter.setName(strings[i]);
				filter.setId(i);
				serchFilters.add(filter);
			}
			To8toApplication.getInstance().setHometypeList(serchFilters);
		}
		
		
	}
	/**
	 * Builds the hot/new group anew on each call: two entries with ids 2 and 1, and a group id of
	 * 2, the same value TukuFragment sends for o by default.
	 */
	public SerchFilter inithotnewselecter(){
		SerchFilter filter=null;
		List<SerchFilter> serchFilters=new ArrayList<SerchFilter>();
		SerchFilter serchFilter = new SerchFilter("最新");
		serchFilter.setId(2);
		serchFilters.add(serchFilter);
		serchFilter = new SerchFilter("最热");
		serchFilter.setId(1);
		serchFilters.add(serchFilter);
		filter=new SerchFilter();
		filter.setSerchFilters(serchFilters);
		filter.setName("最新最热");
		filter.setId(2);
		return filter;
	}
}
