/*
 * Pull-down handler for the timeline. It grows the adapter by one earlier day, collapses the
 * header at once because nothing loads in the background, and updates the shown date.
 */
package com.ixvoza.band2.main;

import com.ixvoza.band2.pulltorefresh.PullRefreshListener;

class TimeLineRefreshListener implements PullRefreshListener {
  final TimeLineActivity activity;

  TimeLineRefreshListener(TimeLineActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    // 下拉一次在最早一天之前加一天
    activity.adapter.setCount(activity.adapter.getCount() + 1);
    activity.adapter.notifyDataSetChanged();
    activity.listView.stopRefresh();
    activity.updateDate();
  }

  @Override
  public void onLoadMore() {
    // 最后一行就是今天，没有更晚的记录可加载
  }

}
