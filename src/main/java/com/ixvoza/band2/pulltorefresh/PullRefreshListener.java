package com.ixvoza.band2.pulltorefresh;

/**
 * RefreshListView的下拉刷新、上拉加载回调
 */
public interface PullRefreshListener {
	/** 下拉到头部完全露出后松开时调用 */
	void onRefresh();

	/** 点击底部“加载更多”时调用，只在setPullLoadEnable(true)后出现 */
	void onLoadMore();
}
