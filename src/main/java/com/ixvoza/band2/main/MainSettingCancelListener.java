/*
 * Click listener for the settings screen that only dismisses the activity's dialog.
 */
package com.ixvoza.band2.main;

import android.view.View;

class MainSettingCancelListener implements View.OnClickListener {
  final MainSettingActivity activity;

  MainSettingCancelListener(MainSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.dialog.dismiss();
  }

}
