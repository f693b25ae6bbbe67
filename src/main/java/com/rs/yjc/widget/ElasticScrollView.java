/*
 * Pull-to-refresh scroll view. Its single child is a vertical layout whose top row is an inflated
 * head, hidden by a negative top padding equal to the head's measured height. A downward drag that
 * starts at the top opens the head by half the finger travel. Releasing past the head height shows
 * progress and calls the listener, which must call onRefreshComplete to hide the head again.
 * Content goes below the head through addChild.
 */
package com.rs.yjc.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rs.yjc.R;

/**
 * 可下拉刷新的ScrollView：唯一的子View是一个竖直LinearLayout，顶部是隐藏的刷新头。
 */
public class ElasticScrollView extends ScrollView {

	private LinearLayout inner;
	private View head;
	private TextView tips;
	private TextView lastUpdated;
	private View progress;
	private int headHeight;

	private OnRefreshListener refreshListener;
	private boolean refreshing = false;
	private float startY = -1;
	private int pull = 0;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		addView(inner);

		head = LayoutInflater.from(context).inflate(R.layout.elastic_head, null);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		progress = head.findViewById(R.id.head_progressBar);
		// Measuring with unspecified specs gives the head's natural height before layout; for
		// example, a 60 px head gets top padding -60, which hides it.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		inner.addView(head);
	}

	/**
	 * Content must come in here, because a ScrollView accepts only one direct child and inner
	 * already fills that place.
	 */
	public void addChild(View child) {
		inner.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void onRefreshComplete() {
		// This is the only place that clears refreshing, so moves are ignored until the listener
		// calls it.
		refreshing = false;
		progress.setVisibility(View.GONE);
		tips.setText("下拉刷新");
		lastUpdated.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		head.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only when it starts with the view scrolled to the top; -1 marks no
			// start point.
			startY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) {
				break;
			}
			// If the content has scrolled away, tracking stops; once back at the top mid-gesture,
			// the current finger position becomes the new start.
			if (getScrollY() > 0) {
				startY = -1;
			} else if (startY == -1) {
				startY = ev.getY();
			}
			if (startY != -1) {
				// Half the finger travel becomes pull; with a 60 px head, a 150 px drag gives pull
				// 75, padding 15 and the release hint.
				pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					head.setPadding(0, pull - headHeight, 0, 0);
					tips.setText(pull > headHeight ? "松开刷新" : "下拉刷新");
					// Consuming the move keeps the ScrollView from also scrolling while the head
					// is being pulled.
					return true;
				}
				// Dragging back above the start collapses the head and lets the scroll view handle
				// the move as usual.
				pull = 0;
				head.setPadding(0, -headHeight, 0, 0);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture. Only a pull beyond the head height
			// starts a refresh, and zero padding keeps the whole head visible until
			// onRefreshComplete.
			if (!refreshing && pull > 0) {
				if (pull > headHeight) {
					refreshing = true;
					head.setPadding(0, 0, 0, 0);
					progress.setVisibility(View.VISIBLE);
					tips.setText("正在刷新…");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					head.setPadding(0, -headHeight, 0, 0);
				}
			}
			// Reset on every ending action, even while refreshing, so the next gesture starts
			// fresh.
			pull = 0;
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
