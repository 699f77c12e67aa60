/*
 * Keeps the activity's dayOffset in step with the first visible row while the timeline scrolls,
 * then has the activity redraw the date.
 */
package com.ixvoza.band2.main;

import android.widget.AbsListView;

class TimeLineScrollListener implements AbsListView.OnScrollListener {
  final TimeLineActivity activity;

  TimeLineScrollListener(TimeLineActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // 设置监听时列表就回调一次，那时还没有适配器
    if (activity.adapter == null) {
      return;
    }
    // 第0行是下拉头部，头部可见时按它下面最早的一天算
    activity.dayOffset = Math.max(firstVisibleItem, activity.listView.getHeaderViewsCount());
    activity.updateDate();
  }

}
