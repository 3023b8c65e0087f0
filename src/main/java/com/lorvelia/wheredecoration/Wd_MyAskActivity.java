/*
 * Activity holding paging fields, a page size of 20, loading flags and list view references; its
 * onCreate only passes the saved state to the base class and sets no content view.
 */
package com.lorvelia.wheredecoration;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Wd_MyAskActivity extends FragmentActivity {
	private int page;
	private int lastpage;
	private int with;
	private int height;
	private ListView listview;

	private PullToRefreshListView mPullToRefreshListView;
	private boolean loadoved;
	private boolean isloading;
	private int pagesize=20;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
