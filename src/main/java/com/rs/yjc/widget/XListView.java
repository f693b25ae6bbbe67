/*
 * List view with a collapsible header row above its items and a footer row below them. A downward
 * drag while the first row is visible grows the header by half the finger travel, and releasing
 * past headerHeight starts a refresh. When pull-loading is enabled, an upward drag at the last row
 * builds up pullUp, and releasing past the same threshold starts loading, as does tapping the
 * footer. Each start calls the listener once and sets a flag that blocks repeats until stopRefresh
 * or stopLoadMore.
 */
package com.rs.yjc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.yjc.R;

/**
 * 下拉刷新、上拉加载更多的ListView。自带一个头部行（位置0）和一个底部行。
 */
public class XListView extends ListView {

	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View headerProgress;
	private int headerHeight;

	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private String loadText;

	private IXListViewListener listener;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = false;

	private float lastY = -1;
	private float pullUp = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 at density 2.0; it is the threshold for both the header
		// release and the upward pull.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Added as not selectable and from the constructor, so it always comes before any adapter
		// is set.
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		// Default footer text, kept so stopLoadMore and a short pull can restore it; setLoadText
		// replaces it.
		loadText = context.getString(R.string.xlistview_footer_hint_normal);
		// The footer stays hidden until setPullLoadEnable(true), and startLoadMore ignores taps
		// while the flag is off.
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		// Collapses the header fully; during the refresh it was held at headerHeight.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(loadText);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setLoadText(String text) {
		loadText = text;
		// While loading, the new text is only stored and shows at stopLoadMore.
		if (!loading) {
			footerHint.setText(text);
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights clamp to 0; the cast needs headerContent to sit inside a LinearLayout
		// in the header layout.
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the footer tap and the upward pull against starting while disabled or
		// already loading.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when no DOWN was seen, so the first move gives dy 0 instead of a jump
		// measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is the travel since the previous event, positive downward, in screen coordinates.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = headerContent.getLayoutParams().height;
			// The header branch wins when not refreshing and at the top, if the header is already
			// open or the finger moves down; moving up then shrinks the header.
			if (!refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				// Half the travel is applied; at density 2, a header at 100 px plus a 40 px drag
				// gives 120, which is not above 120, so the hint switches to ready only past it.
				visible = visible + (int) (dy / 2);
				setHeaderHeight(visible);
				headerHint.setText(visible > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned at its first row while the header is resized.
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (pullUp > 0 || dy < 0)) {
				// pullUp grows with upward travel, where dy is negative, and never drops below 0;
				// three moves of -50 give 150, past a 120 threshold.
				pullUp = Math.max(0, pullUp - dy);
				if (pullUp > headerHeight) {
					footerHint.setText(R.string.xlistview_footer_hint_ready);
				} else {
					footerHint.setText(loadText);
				}
			}
			break;
		default:
			// Any action other than down or move ends the gesture and clears lastY.
			lastY = -1;
			if (!refreshing && headerContent.getLayoutParams().height > 0) {
				if (headerContent.getLayoutParams().height > headerHeight) {
					// Holds the header at exactly its threshold height while the refresh runs.
					setHeaderHeight(headerHeight);
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (pullUp > 0) {
				// Decided before pullUp is reset; startLoadMore still checks the enable and
				// loading flags itself.
				boolean load = pullUp > headerHeight;
				pullUp = 0;
				footerHint.setText(loadText);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// The event is always passed on, so the list also scrolls normally during these drags.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
