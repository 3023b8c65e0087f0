/*
 * A small stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written
 * for this project. It only has the members this app calls.
 *
 * Two parts: "above" (the activity's content, after attachToActivity) and "behind" (the menu,
 * from setMenu). The menu is (screen width - behind offset) wide and sits beside the content:
 * in RIGHT mode it comes in from the right and pushes the content to the left, in LEFT mode the
 * other way round. While the menu is hidden it is GONE. The menu opens and closes with
 * showMenu()/showContent() or by a horizontal drag on the content (touch mode above); tapping the
 * part of the content still visible beside an open menu closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Extends ViewGroup here, while the library's SlidingMenu is a RelativeLayout, so RelativeLayout
 * methods and layout params are not available on this view.
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;

	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;

	private boolean mMenuShowing;
	/** How far the menu is open, 0 .. menu width, while dragging. */
	private int mDragOffset;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	/**
	 * The shadow is a built-in gradient drawn whenever the shadow width is above zero; in the
	 * library no shadow is drawn until setShadowDrawable supplies one.
	 */
	private final GradientDrawable mShadowOnLeft = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x00000000, 0x66000000 });
	private final GradientDrawable mShadowOnRight = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0x00000000 });
	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mFadePaint.setColor(0xFF000000);

		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// ----------------------------------------------------------------------------------------
	// configuration

	/** LEFT or RIGHT. */
	public void setMode(int mode) {
		// Only LEFT and RIGHT are accepted here; the library also accepts LEFT_RIGHT, with a menu
		// on each side.
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		requestLayout();
	}

	/** TOUCHMODE_FULLSCREEN: a drag anywhere on the content may open the menu (until it is set, none does). */
	public void setTouchModeAbove(int touchMode) {
		// Only TOUCHMODE_FULLSCREEN is accepted here; the library also takes its margin and none
		// touch modes.
		if (touchMode != TOUCHMODE_FULLSCREEN) {
			throw new IllegalStateException("TouchMode must be set to TOUCHMODE_FULLSCREEN.");
		}
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The width of the content that stays visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark the menu is drawn while it is only partly open (0 = not at all, 1 = black). */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
	}

	/**
	 * SLIDING_CONTENT: the children of the activity's content frame (android.R.id.content) move
	 * into the above part and this view takes their place. Call it after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Only SLIDING_CONTENT is accepted; the library also takes SLIDING_WINDOW, which slides
		// the whole window decor instead of the content frame.
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, fill);
	}

	/** Inflates the menu layout into the behind part. */
	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
		mBehind.addView(menu);
	}

	// ----------------------------------------------------------------------------------------
	// showing and hiding

	public void showMenu() {
		// The menu snaps fully open at once; the library's showMenu() slides it open with an
		// animation.
		mDragging = false;
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		// The menu disappears at once; the library's showContent() slides it shut with an
		// animation.
		mDragging = false;
		mMenuShowing = false;
		mBehind.setVisibility(View.GONE);
		requestLayout();
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	// ----------------------------------------------------------------------------------------
	// measure and layout

	private boolean menuOnRight() {
		return mMode == RIGHT;
	}

	private int menuWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	/** How far the menu is open now. */
	private int currentOffset(int menuWidth) {
		if (mDragging) {
			return Math.max(0, Math.min(mDragOffset, menuWidth));
		}
		return mMenuShowing ? menuWidth : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (mBehind.getVisibility() != View.GONE) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = menuWidth(width);
		int offset = currentOffset(menuWidth);
		if (menuOnRight()) {
			mAbove.layout(-offset, 0, width - offset, height);
			if (mBehind.getVisibility() != View.GONE) {
				mBehind.layout(width - offset, 0, width - offset + menuWidth, height);
			}
		} else {
			mAbove.layout(offset, 0, width + offset, height);
			if (mBehind.getVisibility() != View.GONE) {
				mBehind.layout(offset - menuWidth, 0, offset, height);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mBehind.getVisibility() != View.VISIBLE) {
			return;
		}
		int menuWidth = mBehind.getWidth();
		int offset = currentOffset(menuWidth);
		if (offset <= 0) {
			return;
		}
		if (mShadowWidth > 0) {
			// A shadow cast by the content's edge onto the menu.
			if (menuOnRight()) {
				int edge = mAbove.getRight();
				mShadowOnRight.setBounds(edge, 0, edge + mShadowWidth, getHeight());
				mShadowOnRight.draw(canvas);
			} else {
				int edge = mAbove.getLeft();
				mShadowOnLeft.setBounds(edge - mShadowWidth, 0, edge, getHeight());
				mShadowOnLeft.draw(canvas);
			}
		}
		if (mFadeDegree > 0 && offset < menuWidth) {
			float closed = 1f - offset / (float) menuWidth;
			mFadePaint.setAlpha((int) (255 * mFadeDegree * closed));
			canvas.drawRect(mBehind.getLeft(), mBehind.getTop(), mBehind.getRight(),
					mBehind.getBottom(), mFadePaint);
		}
	}

	// ----------------------------------------------------------------------------------------
	// touch

	/** True if a gesture that starts at x may move the menu. */
	private boolean canStartAt(float x) {
		if (mMenuShowing) {
			// Only on the part of the content still visible beside the menu.
			return x >= mAbove.getLeft() && x < mAbove.getRight();
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	/** A move of dx that opens a closed menu or closes an open one. */
	private boolean isSlideTowardTarget(float dx) {
		boolean opening = menuOnRight() ? dx < 0 : dx > 0;
		return mMenuShowing ? !opening : opening;
	}

	private boolean tryStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy) || !isSlideTowardTarget(dx)) {
			return false;
		}
		mDragging = true;
		mDragOffset = mMenuShowing ? menuWidth(getWidth()) : 0;
		mLastX = ev.getX();
		mBehind.setVisibility(View.VISIBLE);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			mTracking = canStartAt(mDownX);
			// While the menu is open the visible bit of content does not take touches: a tap on
			// it closes the menu.
			return mTracking && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging) {
				tryStartDrag(ev);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			return false;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			mDragging = false;
			mTracking = canStartAt(mDownX);
			if (!mTracking) {
				releaseVelocityTracker();
			}
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				return false;
			}
			if (!mDragging) {
				tryStartDrag(ev);
			}
			if (mDragging) {
				float x = ev.getX();
				int delta = (int) (x - mLastX);
				if (delta != 0) {
					mDragOffset += menuOnRight() ? -delta : delta;
					mDragOffset = Math.max(0, Math.min(mDragOffset, menuWidth(getWidth())));
					mLastX += delta;
					requestLayout();
					invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				int menuWidth = menuWidth(getWidth());
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				float openingVelocity = menuOnRight() ? -velocity : velocity;
				boolean open;
				if (Math.abs(velocity) > mMinFlingVelocity) {
					open = openingVelocity > 0;
				} else {
					open = mDragOffset > menuWidth / 2;
				}
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mTracking && mMenuShowing) {
				showContent();
			}
			mTracking = false;
			mDragging = false;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mDragOffset > menuWidth(getWidth()) / 2) {
					showMenu();
				} else {
					showContent();
				}
			}
			mTracking = false;
			mDragging = false;
			releaseVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
