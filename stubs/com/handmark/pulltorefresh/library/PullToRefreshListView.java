/*
 * A small stand-in for the Android-PullToRefresh library's PullToRefreshListView
 * (com.handmark.pulltorefresh.library), written for this project.
 *
 * Wraps a ListView. Like the original, the ListView carries one header row of the library's own
 * (here an empty, zero-height, non-selectable row), so item positions seen by the app's
 * OnItemClickListener are one more than the index into its data.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The XML attributes (divider, cacheColorHint, selector...) are meant for the list, but
		// the id, padding and background already belong to this wrapper.
		ListView listView = attrs == null ? new ListView(context) : new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackground(null);
		listView.setVisibility(View.VISIBLE);

		View headerRow = new View(context);
		headerRow.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(headerRow, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// Row 0 is the zero-height header row above; when row 1 is the first one shown at the
		// top edge, nothing visible is hidden above it.
		if (list.getFirstVisiblePosition() > 1) {
			return false;
		}
		return list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		if (list.getLastVisiblePosition() < list.getCount() - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
