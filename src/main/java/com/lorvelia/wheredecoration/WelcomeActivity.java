/*
 * Full-screen intro of three pages in a ViewFlipper, with three dot views marking the current
 * page. Horizontal flings longer than 120 pixels step forward or back, keeping currentIndex
 * between 0 and 2 and moving the highlight from oldPosition to the new dot. The button on the
 * third page opens MyActivity and closes this screen. Back closes it unless isLaunchFromStartup is
 * set.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	private Button welcom_start_btn;
	private String tag;
	private ViewFlipper viewFlipper;// 翻页器
	private boolean isLaunchFromStartup = false;
	private int currentIndex;
	private int oldPosition = 0;
	private List<View> dots;
	/**
	 * Horizontal distance in pixels a fling must cover before a page turns.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private GestureDetector detector;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		viewFlipper = (ViewFlipper) findViewById(R.id.welcome_viewflipper);// 找到ViewFlipper

		currentIndex = 0;

		dots = new ArrayList<View>();

		dots.add(findViewById(R.id.dots1));
		dots.add(findViewById(R.id.dots2));
		dots.add(findViewById(R.id.dots3));

		// Pages are added in order 0 to 2 to match the dot views and the 0..2 bounds in the page
		// methods; only the third page carries the start button.
		for (int i = 0; i < 3; i++) {
			View view = new View(this);
			if (i == 2) {
				view = getLayoutInflater().inflate(R.layout.welcome3, null);
				welcom_start_btn = (Button) view
						.findViewById(R.id.welcom_start_btn);
				welcom_start_btn.setOnClickListener(this);
			} else {
				if (i == 0) {
					view = getLayoutInflater().inflate(R.layout.welcome1, null);
				}
				if (i == 1) {
					view = getLayoutInflater().inflate(R.layout.welcome2, null);
				}
			}

			viewFlipper.addView(view);
		}

		detector = new GestureDetector(new GestureDetector.OnGestureListener() {
			/**
			 * 这个方法是继承于GestureDetector.OnGestureListener里面的，当down动作执行后所调用的方法，
			 * down动作用户也知道吧就是一按。
			 */
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			/**
			 * 当触摸动作是滚动
			 */
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			/**
			 * 当触摸动作是快速甩动
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Example: a down at x 400 and an up at x 200 give 200, which is more than 120, so
				// the next page shows. An up at x 600 gives -200 and shows the previous page.
				// Anything within ±120 is ignored.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {// 获取手指甩动的距离，决定是否要翻页
					gotoNextPage();// 显示下一页
					return true;
				} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
					gotoPreviousPage();// 显示上一页
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * All touches on the activity go to the detector, and its return value says whether the event
	 * was handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		/* 将Activity本身的Touch事件交给GestureDetector处理 */
		return detector.onTouchEvent(event);
	}

	private void gotoPreviousPage() {

		// Already on the first page, so nothing changes.
		if (currentIndex <= 0) {
		} else {
			// Unhighlights the old dot before moving, then highlights the new one.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dots1);
			--currentIndex;
			dots.get(currentIndex).setBackgroundResource(R.drawable.dots);
			oldPosition = currentIndex;
			// The animations are set before showPrevious so this move uses the right-side ones.
			viewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.teachpages_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.teachpages_right_out));
			viewFlipper.showPrevious();
		}
	}

	private void gotoNextPage() {
		// 2 is the last of the three pages.
		if (currentIndex >= 2) {
		} else {
			dots.get(oldPosition).setBackgroundResource(R.drawable.dots1);
			++currentIndex;
			dots.get(currentIndex).setBackgroundResource(R.drawable.dots);
			oldPosition = currentIndex;
			viewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.teachpages_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.teachpages_left_out));
			viewFlipper.showNext();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// When set, back is consumed and the screen stays; otherwise the activity closes.
			if (isLaunchFromStartup) {
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	public void onClick(View v) {
		// Leaves the intro for MyActivity, and finish removes it so back does not return here.
		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);

		finish();

	}
}
