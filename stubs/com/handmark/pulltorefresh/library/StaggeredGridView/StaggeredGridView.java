/*
 * A small stand-in for the StaggeredGridView widget shipped with this project's pull-to-refresh
 * library (com.handmark.pulltorefresh.library.StaggeredGridView), written for this project.
 *
 * A vertically scrolling multi-column grid fed by a ListAdapter. Every item gets a view (no
 * recycling beyond passing the previous view of the same position back as convertView); each
 * item goes into the column that is currently shortest, and keeps that column until
 * refreshreset() or setColumnCount() drops the cached columns. Views added with addView(View)
 * are not items: they are shown full width below the columns (a footer).
 */
package com.handmark.pulltorefresh.library.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

public class StaggeredGridView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(StaggeredGridView parent, View view, int position, long id);
	}

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	/** Item views, index = adapter position. Other children are footers. */
	private final ArrayList<View> mItemViews = new ArrayList<View>();
	private final ArrayList<Integer> mItemTypes = new ArrayList<Integer>();
	/** Cached column of each position. */
	private final SparseIntArray mItemColumns = new SparseIntArray();
	private int[] mItemLeft = new int[0];
	private int[] mItemTop = new int[0];
	private int mFooterTop;
	private int mContentHeight;

	private int mColumnCount = 2;
	private int mItemMargin;
	private boolean mDrawSelectorOnTop;
	private final Drawable mSelector = new ColorDrawable(0x5533B5E5);

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mBeingDragged;
	private float mDownX;
	private float mDownY;
	private float mLastY;

	private final View.OnClickListener mItemClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = mItemViews.indexOf(v);
			if (position >= 0 && mOnItemClickListener != null && mAdapter != null) {
				mOnItemClickListener.onItemClick(StaggeredGridView.this, v, position,
						mAdapter.getItemId(position));
			}
		}
	};

	private final View.OnLongClickListener mItemLongClickHandler = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int position = mItemViews.indexOf(v);
			if (position >= 0 && mOnItemLongClickListener != null && mAdapter != null) {
				return mOnItemLongClickListener.onItemLongClick(StaggeredGridView.this, v, position,
						mAdapter.getItemId(position));
			}
			return false;
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
		setWillNotDraw(false);
	}

	// ----------------------------------------------------------------------------------------
	// public API used by the app

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mItemColumns.clear();
		// Views of the old adapter must not be handed to the new one as convertView.
		removeItemViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setColumnCount(int columnCount) {
		if (columnCount < 1) {
			throw new IllegalArgumentException("Column count must be at least 1 - received "
					+ columnCount);
		}
		if (columnCount != mColumnCount) {
			mColumnCount = columnCount;
			mItemColumns.clear();
			requestLayout();
			invalidate();
		}
	}

	public void setItemMargin(int marginPixels) {
		if (marginPixels != mItemMargin) {
			mItemMargin = marginPixels;
			requestLayout();
			invalidate();
		}
	}

	/** false: the press highlight is drawn under the item views; true: over them. */
	public void setDrawSelectorOnTop(boolean onTop) {
		mDrawSelectorOnTop = onTop;
		invalidate();
	}

	/** Scrolls back to the first row. */
	public void setSelectionToTop() {
		stopFling();
		scrollTo(0, 0);
	}

	/**
	 * Drops the cached columns and the scroll position: the grid lays out again from item 0,
	 * choosing the shortest column for every item. Call it when the data was replaced.
	 */
	public void refreshreset() {
		stopFling();
		mItemColumns.clear();
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	/** True when the grid shows its first row (not scrolled). */
	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	/** True when the grid is scrolled to the end of its content (or everything fits). */
	public boolean isAtBottom() {
		return getScrollY() >= getMaxScrollY();
	}

	// ----------------------------------------------------------------------------------------
	// items

	private void populate() {
		// Builds a view for every adapter position on each change, so every item costs a live
		// view. The library creates only the items on screen and reuses the others through its
		// recycler.
		ArrayList<View> oldViews = new ArrayList<View>(mItemViews);
		ArrayList<Integer> oldTypes = new ArrayList<Integer>(mItemTypes);
		removeItemViews();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			if (i < oldViews.size() && type != Adapter.IGNORE_ITEM_VIEW_TYPE
					&& oldTypes.get(i).intValue() == type) {
				convertView = oldViews.get(i);
			}
			View child = mAdapter.getView(i, convertView, this);
			if (child == null) {
				child = new View(getContext());
			}
			ViewParent parent = child.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(child);
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			} else if (!checkLayoutParams(lp)) {
				lp = generateLayoutParams(lp);
			}
			addViewInLayout(child, mItemViews.size(), lp, true);
			child.setOnClickListener(mItemClickHandler);
			child.setOnLongClickListener(mItemLongClickHandler);
			mItemViews.add(child);
			mItemTypes.add(Integer.valueOf(type));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Takes all item views out of the grid (footers stay). */
	private void removeItemViews() {
		ArrayList<View> views = new ArrayList<View>(mItemViews);
		mItemViews.clear();
		mItemTypes.clear();
		for (int i = 0; i < views.size(); i++) {
			removeViewInLayout(views.get(i));
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Keeps the item list right if an item view is removed from outside (removeAllViews...).
		int index = mItemViews.indexOf(child);
		if (index >= 0) {
			mItemViews.remove(index);
			mItemTypes.remove(index);
		}
	}

	// ----------------------------------------------------------------------------------------
	// measure and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthMode == MeasureSpec.UNSPECIFIED
				? Math.max(widthSize, getSuggestedMinimumWidth()) : widthSize;
		computePositions(width);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = Math.max(mContentHeight, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	/** Measures every child for this width and works out where the items and footers go. */
	private void computePositions(int width) {
		int columns = Math.max(1, mColumnCount);
		int paddingLeft = getPaddingLeft();
		int inner = Math.max(0, width - paddingLeft - getPaddingRight());
		int columnWidth = Math.max(0, (inner - mItemMargin * (columns - 1)) / columns);
		int[] columnTop = new int[columns];
		for (int c = 0; c < columns; c++) {
			columnTop[c] = getPaddingTop();
		}

		int count = mItemViews.size();
		mItemLeft = new int[count];
		mItemTop = new int[count];
		int itemsBottom = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = mItemViews.get(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);

			int column = mItemColumns.get(i, -1);
			if (column < 0 || column >= columns) {
				column = 0;
				for (int c = 1; c < columns; c++) {
					if (columnTop[c] < columnTop[column]) {
						column = c;
					}
				}
				mItemColumns.put(i, column);
			}
			mItemLeft[i] = paddingLeft + column * (columnWidth + mItemMargin);
			mItemTop[i] = columnTop[column];
			int bottom = columnTop[column] + child.getMeasuredHeight();
			columnTop[column] = bottom + mItemMargin;
			itemsBottom = Math.max(itemsBottom, bottom);
		}

		int y = itemsBottom;
		if (count > 0) {
			y += mItemMargin;
		}
		mFooterTop = y;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (mItemViews.contains(child) || child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), heightSpec);
			y += child.getMeasuredHeight();
		}
		mContentHeight = y + getPaddingBottom();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = Math.min(mItemViews.size(), mItemLeft.length);
		for (int i = 0; i < count; i++) {
			View child = mItemViews.get(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int left = mItemLeft[i];
			int top = mItemTop[i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		int y = mFooterTop;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (mItemViews.contains(child) || child.getVisibility() == View.GONE) {
				continue;
			}
			child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(),
					y + child.getMeasuredHeight());
			y += child.getMeasuredHeight();
		}
		// The content may have become shorter.
		if (getScrollY() > getMaxScrollY()) {
			scrollTo(getScrollX(), getMaxScrollY());
		}
	}

	// ----------------------------------------------------------------------------------------
	// scrolling

	private int getMaxScrollY() {
		return Math.max(0, mContentHeight - getHeight());
	}

	/**
	 * The whole grid scrolls as one view, with scrollY clamped to the content, so isAtTop and
	 * isAtBottom can read getScrollY. The library moves its children instead and draws edge glows
	 * when a drag passes either end.
	 */
	@Override
	public void scrollTo(int x, int y) {
		int max = getMaxScrollY();
		if (y > max) {
			y = max;
		}
		if (y < 0) {
			y = 0;
		}
		super.scrollTo(x, y);
	}

	@Override
	protected int computeVerticalScrollRange() {
		return Math.max(mContentHeight, getHeight());
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			if (!mScroller.isFinished()) {
				postInvalidateOnAnimation();
			}
		}
	}

	private void stopFling() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			// A touch during a fling stops it and is not a tap on an item.
			mBeingDragged = !mScroller.isFinished();
			stopFling();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfNeeded(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopFling();
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfNeeded(ev);
			}
			if (mBeingDragged) {
				float y = ev.getY();
				int delta = (int) (mLastY - y);
				if (delta != 0) {
					scrollBy(0, delta);
					mLastY -= delta;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged && mVelocityTracker != null) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity && getMaxScrollY() > 0) {
					mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScrollY());
					postInvalidateOnAnimation();
				}
			}
			mBeingDragged = false;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			releaseVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			mBeingDragged = true;
			mLastY = ev.getY();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// ----------------------------------------------------------------------------------------
	// press highlight

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!mDrawSelectorOnTop) {
			drawSelector(canvas);
		}
		super.dispatchDraw(canvas);
		if (mDrawSelectorOnTop) {
			drawSelector(canvas);
		}
	}

	private void drawSelector(Canvas canvas) {
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			if (child.isPressed() && child.getVisibility() == View.VISIBLE) {
				mSelector.setBounds(child.getLeft(), child.getTop(), child.getRight(),
						child.getBottom());
				mSelector.draw(canvas);
			}
		}
	}

	@Override
	public void childDrawableStateChanged(View child) {
		super.childDrawableStateChanged(child);
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopFling();
		releaseVelocityTracker();
		super.onDetachedFromWindow();
	}
}
