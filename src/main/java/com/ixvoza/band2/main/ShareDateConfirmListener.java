/*
 * Copies the picker's date into ShareActivity when the date dialog is confirmed, then reloads that
 * day's stats.
 */
package com.ixvoza.band2.main;

import android.content.DialogInterface;
import android.util.Log;

class ShareDateConfirmListener implements DialogInterface.OnClickListener {
  final ShareActivity activity;

  ShareDateConfirmListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 1900 is subtracted from the year, the same offset java.util.Date uses. The month stays
    // zero-based, as DatePicker returns it.
    activity.year = activity.datePicker.getYear() - 1900;
    activity.month = activity.datePicker.getMonth();
    activity.day = activity.datePicker.getDayOfMonth();
    Log.e("EventFragment", activity.year + " " + activity.month + " " + activity.day);
    // The fields must be set before this call, because loadDayStats runs after them.
    activity.loadDayStats();
  }

}
