/*
 * Logs the user out from the settings screen. It points the preferences file name back at the
 * shared base name, clears the login flag and saved password there, opens BootActivity with a
 * "fromLogout" marker, then finishes the activity and dismisses its dialog.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvoza.band2.util.AppConfig;

class LogoutClickListener implements View.OnClickListener {
  final MainSettingActivity activity;

  LogoutClickListener(MainSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setResult(Activity.RESULT_OK);
    // The name must be reset before the file is reopened, so that the cleared flag and password
    // land in the shared file that the login code reads, not in the per-user file.
    AppConfig.prefsName = "sharedperference_ixvoza";
    activity.preferences = activity.context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
    activity.preferences.edit().putBoolean("isLogin", false).commit();
    activity.preferences.edit().putString("password", "").commit();
    Intent intent = new Intent();
    intent.setClass(activity.context, BootActivity.class);
    intent.putExtra("fromLogout", true);
    activity.context.startActivity(intent);
    activity.finish();
    activity.dialog.dismiss();
  }

}
