/*
 * Waits for the first layout that gives the timeline list a height, then stops listening and jumps
 * to the last row.
 */
package com.ixvoza.band2.main;

import android.view.ViewTreeObserver;

class TimeLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final TimeLineActivity activity;

  TimeLineLayoutListener(TimeLineActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout() {
    if (activity.listView.getHeight() == 0) {
      return;
    }
    // Removed first so that later layouts, including the one setSelection triggers, don't jump
    // back to today again.
    activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    // 第0行是下拉头部，今天是最后一行，即第getCount()行
    activity.listView.setSelection(activity.adapter.getCount());
  }

}
