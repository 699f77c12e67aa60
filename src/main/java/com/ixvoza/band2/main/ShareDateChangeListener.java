/*
 * Date-change listener for ShareActivity's picker. It ignores every change, and the date is read
 * when the dialog is confirmed.
 */
package com.ixvoza.band2.main;

import android.widget.DatePicker;

class ShareDateChangeListener implements DatePicker.OnDateChangedListener {
  final ShareActivity activity;

  ShareDateChangeListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
  }

}
