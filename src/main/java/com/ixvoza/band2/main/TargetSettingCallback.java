/*
 * Callback for the target screen's upload. onResponse parses the JSON reply and sets infoUpdated
 * when its "result" is "0". onComplete toasts success or failure from that same stored result, and
 * onError toasts a network error.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TargetSettingCallback implements RequestCallback {
  final TargetSettingActivity activity;
  String result;

  TargetSettingCallback(TargetSettingActivity activity) {
    this.activity = activity;
    // Starts empty so that onComplete reports failure when no reply was parsed.
    result = "";
  }

  @Override
  public void onError() {
    Toast.makeText(activity.context,
        activity.getResources().getString(R.string.login_error_network), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onResponse(String responseInfo, Context appContext, int callBackType) {
    try {
      JSONObject object = new JSONObject(responseInfo);
      result = object.getString("result");
      if (result.equalsIgnoreCase("0")) {
        activity.prefs.edit().putBoolean("infoUpdated", true).commit();
      }
    } catch (JSONException e) {
      // A reply that is not JSON, or has no "result", leaves result unchanged, so the failure
      // toast follows unless an earlier reply set "0".
      e.printStackTrace();
    }
  }

  @Override
  public void onComplete() {
    if (result.equalsIgnoreCase("0")) {
      Toast.makeText(activity.context,
          activity.getResources().getString(R.string.bond_done), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(activity.context,
          activity.getResources().getString(R.string.bond_fail), Toast.LENGTH_SHORT).show();
    }
  }

}
