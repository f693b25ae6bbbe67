/*
 * Lays left and right panels over the activity's content frame, each 70% of the screen width and
 * full height, and hidden at first. Toggling one side hides the other, so at most one shows. Build
 * it after setContentView, since setting the content view clears the content frame and would drop
 * the panels.
 */
package com.rs.yjc.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左右抽屉：把抽屉布局叠加在Activity的内容上，开关时显示或隐藏。
 */
public class SimpleSideDrawer {

	private Activity activity;
	private FrameLayout content;
	private View left;
	private View right;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
		content = (FrameLayout) activity.findViewById(android.R.id.content);
	}

	public View setLeftBehindContentView(int layoutResId) {
		left = addSide(layoutResId, Gravity.LEFT);
		return left;
	}

	public View setRightBehindContentView(int layoutResId) {
		right = addSide(layoutResId, Gravity.RIGHT);
		return right;
	}

	private View addSide(int layoutResId, int gravity) {
		View v = LayoutInflater.from(activity).inflate(layoutResId, content, false);
		// Integer math on screen pixels; for example, 1080 px gives 756 px.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 7 / 10;
		// Added last to the content frame, so the panel draws above the activity's own layout.
		content.addView(v, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		// Clickable, so taps on an open panel are consumed instead of reaching the content
		// beneath.
		v.setClickable(true);
		v.setVisibility(View.GONE);
		return v;
	}

	public void toggleLeftDrawer() {
		toggle(left, right);
	}

	public void toggleRightDrawer() {
		toggle(right, left);
	}

	/**
	 * Toggling a side that was never set leaves it alone but still hides the other side.
	 */
	private void toggle(View side, View other) {
		if (other != null) {
			other.setVisibility(View.GONE);
		}
		if (side != null) {
			side.setVisibility(side.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	public void closeLeftSide() {
		if (left != null) {
			left.setVisibility(View.GONE);
		}
	}

	public void closeRightSide() {
		if (right != null) {
			right.setVisibility(View.GONE);
		}
	}
}
