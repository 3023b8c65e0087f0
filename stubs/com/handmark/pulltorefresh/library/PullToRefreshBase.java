/*
 * A small stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * written for this project. It only has the members this app calls.
 *
 * A vertical LinearLayout: a header row, the refreshable view, and a footer row. Drag down when
 * the refreshable view is at its top to pull from the start; drag up at its bottom to pull from
 * the end. Releasing after a long enough pull shows the row as "refreshing" and calls the
 * listener. setRefreshing() only shows the header; onRefreshComplete() hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. */
	public enum Mode {
		/** Pull down from the top only (the default). */
		PULL_DOWN_TO_REFRESH,
		/** Pull up from the bottom only. */
		PULL_UP_TO_REFRESH,
		/** Both directions. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	/** Called when the user releases a pull. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int FROM_START = 1;
	private static final int FROM_END = 2;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;

	private final T mRefreshableView;
	private final LoadingRow mHeader;
	private final LoadingRow mFooter;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private int mState = STATE_RESET;
	private int mDirection;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;
	private final int mTriggerDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// The release distance is fixed at the touch slop plus 24 dp, and the content does not
		// move with the finger. In the library, the pulled content follows the touch, damped by
		// friction, and must pass the loading row's height.
		mTriggerDistance = mTouchSlop + (int) (24 * density + 0.5f);

		mHeader = new LoadingRow(context);
		mFooter = new LoadingRow(context);
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/** Builds the view that is wrapped; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content (a pull down may start). */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content (a pull up may start). */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode == null) {
			throw new IllegalArgumentException("mode == null");
		}
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Shows the header as refreshing. Does not call the listener. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the header as refreshing. Does not call the listener. The flag (smooth scroll in the
	 * original library) makes no difference here.
	 */
	public final void setRefreshing(boolean doScroll) {
		mDragging = false;
		showRefreshing(FROM_START);
	}

	/** Ends a refresh: hides the header/footer rows. */
	public final void onRefreshComplete() {
		mDragging = false;
		// Resets even when no refresh is running, while the library only acts in onRefreshComplete
		// while it is refreshing.
		mState = STATE_RESET;
		mDirection = 0;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	// ----------------------------------------------------------------------------------------
	// touch handling

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				tryStartDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event (for example an empty area).
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return mState != STATE_REFRESHING
					&& ((mMode.permitsPullFromStart() && isReadyForPullStart())
					|| (mMode.permitsPullFromEnd() && isReadyForPullEnd()));
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				tryStartDrag(ev);
			}
			if (mDragging) {
				showPull(pullDistance(ev));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				if (pullDistance(ev) >= mTriggerDistance) {
					int direction = mDirection;
					showRefreshing(direction);
					callListener(direction);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	/** Starts a pull if the move is vertical, past the slop, and the view is at that edge. */
	private boolean tryStartDrag(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mDirection = FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mDirection = FROM_END;
		} else {
			return false;
		}
		mDragging = true;
		mState = STATE_PULLING;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		showPull(pullDistance(ev));
		return true;
	}

	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		return mDirection == FROM_START ? dy : -dy;
	}

	private void showPull(float distance) {
		boolean release = distance >= mTriggerDistance;
		if (mDirection == FROM_START) {
			mFooter.setVisibility(View.GONE);
			// The labels are fixed strings here, while the library takes them from its string
			// resources and lets the app replace them.
			mHeader.show(release ? "松开刷新" : "下拉刷新", false);
		} else {
			mHeader.setVisibility(View.GONE);
			mFooter.show(release ? "松开加载更多" : "上拉加载更多", false);
		}
	}

	private void showRefreshing(int direction) {
		mState = STATE_REFRESHING;
		mDirection = direction;
		if (direction == FROM_END) {
			mHeader.setVisibility(View.GONE);
			mFooter.show("正在加载...", true);
		} else {
			mFooter.setVisibility(View.GONE);
			mHeader.show("正在刷新...", true);
		}
	}

	private void callListener(int direction) {
		OnRefreshListener2<T> listener = mOnRefreshListener2;
		if (listener == null) {
			return;
		}
		if (direction == FROM_START) {
			listener.onPullDownToRefresh(this);
		} else {
			listener.onPullUpToRefresh(this);
		}
	}

	/** The header/footer row: a small spinner and a text. */
	private static class LoadingRow extends LinearLayout {
		private final ProgressBar mProgress;
		private final TextView mText;

		LoadingRow(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
			setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setIndeterminate(true);
			mText = new TextView(context);
			mText.setGravity(Gravity.CENTER);
			mText.setPadding(pad, 0, 0, 0);
			addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}

		void show(CharSequence text, boolean busy) {
			mText.setText(text);
			mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
			setVisibility(View.VISIBLE);
		}
	}
}
