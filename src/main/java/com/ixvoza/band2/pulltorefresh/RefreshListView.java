/*
 * The header's visible size is its inner layout's height, changed only by the touch handler and
 * stopRefresh. While the list is at its top, each move changes that height by half the finger
 * travel. A release either locks the header at full height and starts a refresh, or collapses it.
 * The refreshing flag blocks further pulls and label changes until stopRefresh clears it.
 */
package com.ixvoza.band2.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.band2.R;

/**
 * 带下拉刷新头部的ListView：列表在顶部时下拉露出头部，头部完全露出后松开即调用onRefresh，
 * 刷新结束由调用方调用stopRefresh收起头部。可选的底部“加载更多”点击后调用onLoadMore。
 */
public class RefreshListView extends ListView {
	// 下拉的阻力，手指移动2像素头部露出1像素
	private static final float PULL_RATIO = 2.0f;

	/**
	 * Inner layout whose layout-params height is the visible part of the header;
	 * getVisibleHeaderHeight reads it back.
	 */
	private LinearLayout headerView;
	private TextView headerText;
	// 头部内容的完整高度，露出超过它松开才刷新
	private int headerHeight;
	private TextView footerText;
	private PullRefreshListener listener;
	private boolean pullRefreshEnabled = true;
	/**
	 * Set on a release past full height and cleared only by stopRefresh; while it is set, moves
	 * pass straight to the list.
	 */
	private boolean refreshing = false;
	/**
	 * -1 means no gesture in progress; every event other than down or move resets it.
	 */
	private float lastY = -1;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, for example 120 at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);

		// 外层随内容包裹，内层的高度就是露出的高度，文字贴着内层底部
		LinearLayout header = new LinearLayout(context);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextSize(14);
		headerText.setTextColor(0xFF757575);
		headerText.setText(R.string.refresh_pull);
		headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		// Height 0 keeps the header hidden until it is pulled.
		header.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		setHeaderDividersEnabled(false);

		// 底部在setAdapter之前加好，关闭时内容隐藏，高度为0
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextSize(14);
		footerText.setTextColor(0xFF757575);
		footerText.setText(R.string.refresh_more);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		addFooterView(footer, null, false);
		setFooterDividersEnabled(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			// Hides any visible part at once; a refresh already running keeps its flag.
			setVisibleHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	/** 刷新完成后调用，收起头部 */
	public void stopRefresh() {
		// The guard makes a call with no refresh running do nothing.
		if (refreshing) {
			refreshing = false;
			headerText.setText(R.string.refresh_pull);
			setVisibleHeaderHeight(0);
		}
	}

	private int getVisibleHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		// Pushing up past the top clamps the height at zero instead of going negative.
		if (height < 0) {
			height = 0;
		}
		if (!refreshing) {
			// The label turns to "release" only once the visible height passes full height, for
			// example above 120 px at density 2.
			headerText.setText(height > headerHeight ? R.string.refresh_release : R.string.refresh_pull);
		}
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下落在子控件上时收不到ACTION_DOWN，从第一次移动开始算
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 第0行（头部）可见说明列表在顶部：下拉拉出头部，头部露出时上推收回
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				// For example, a 40 px drag down adds 20 px of header, and a 40 px push up removes
				// 20 px.
				setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + deltaY / PULL_RATIO));
				// Keeps the header row pinned at the top while its height changes.
				setSelection(0);
				// Consumed so the list doesn't also scroll by the same move.
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture here.
			lastY = -1;
			if (!refreshing && getVisibleHeaderHeight() > 0) {
				// Without a listener, even a full pull just collapses.
				if (getVisibleHeaderHeight() > headerHeight && listener != null) {
					refreshing = true;
					headerText.setText(R.string.refresh_loading);
					// Snaps to exactly full height while loading, whatever the pull reached.
					setVisibleHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setVisibleHeaderHeight(0);
				}
			}
			break;
		}
		// Down events, moves that are not consumed and releases still reach ListView for scrolling
		// and clicks.
		return super.onTouchEvent(ev);
	}
}
