/*
 * Click listener that closes MainSettingActivity's dialog and takes no other action.
 */
package com.ixvoza.band2.main;

import android.view.View;

class MainSettingDismissListener implements View.OnClickListener {
  final MainSettingActivity activity;

  MainSettingDismissListener(MainSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.dialog.dismiss();

  }

}
