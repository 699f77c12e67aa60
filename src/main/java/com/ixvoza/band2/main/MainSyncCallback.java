/*
 * Handles server responses for MainActivity, keyed by the request type passed to onResponse. Type
 * 2 loads the profile, type 5 compares sign-in counts and type 4 confirms a profile upload. The
 * "infoUpdated" preference ties them together: type 5 can clear it, a type 2 response with the
 * flag cleared triggers a type 4 upload, and a successful type 4 sets it again.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MainSyncCallback implements RequestCallback {
  final MainActivity activity;
  /**
   * This field holds the type of the last parsed response, and onComplete reads it. If parsing
   * fails before this assignment, the previous value remains.
   */
  private int callType;
  String result;

  MainSyncCallback(MainActivity activity) {
    this.activity = activity;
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
      callType = callBackType;
      if (result.equalsIgnoreCase("0")) {
        // Type 2 returns the profile. When infoUpdated is true (the default), the server values
        // overwrite local ones with the "cm", "kg" and "步" suffixes removed. Otherwise the local
        // profile is pushed to the server instead.
        if (callType == 2) {
          JSONObject data = object.getJSONObject("data");
          SharedPreferences.Editor editor = activity.preferences.edit();
          if (activity.preferences.getBoolean("infoUpdated", true)) {
            editor.putString("height", data.getString("height").replaceAll("cm", "")).commit();
            editor.putString("sex", data.getString("sex")).commit();
            editor.putString("age", data.getString("age")).commit();
            editor.putString("mood", data.getString("mood")).commit();
            editor.putString("distanceTarget", data.getString("distanceTarget").replaceAll("步", "")).commit();
            editor.putString("sleepTarget", data.getString("sleepTarget")).commit();
            editor.putString("calorieTarget", data.getString("calorieTarget")).commit();
            editor.putString("wristSignInNumber", data.getString("wristSignInNumber")).commit();
            editor.putString("cupSignInNumber", data.getString("cupSignInNumber")).commit();
            editor.putString("weight", data.getString("weight").replaceAll("kg", "")).commit();
            editor.putString("nickname", data.getString("name")).commit();
            editor.putString("wristID", data.getString("wristID")).commit();
            editor.putString("cupID", data.getString("cupID")).commit();
            editor.putString("wristMAC", data.getString("wristMac")).commit();
            editor.putString("cupMAC", data.getString("cupMac")).commit();
          } else {
            activity.networkTask.sendRequest(4, activity.callback, activity.getUserFields());
          }
        } else if (callType == 5) {
          JSONObject data = object.getJSONObject("data");
          // Both counts are parsed as ints, and a non-numeric value throws NumberFormatException,
          // which the JSONException catch does not handle. For example, server "12" against local
          // "9" stores "12". Server "5" against local "9" copies "9" into wristSignInNumber.
          if (Integer.parseInt(data.getString("signCount")) > Integer.parseInt(activity.preferences
              .getString("signCount", "0"))) {
            activity.preferences.edit().putString("signCount", data.getString("signCount")).commit();
          } else {
            activity.preferences.edit()
                .putString("wristSignInNumber", activity.preferences.getString("signCount", ""))
                .commit();
            // Clearing the flag makes the next type 2 response push the local profile rather than
            // overwrite it.
            activity.preferences.edit().putBoolean("infoUpdated", false).commit();
          }
        } else if (callType == 4) {
          activity.preferences.edit().putBoolean("infoUpdated", true).commit();
        }
      } else {
        // A failed result only reopens the preferences under the current AppConfig.prefsName.
        activity.preferences = activity.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onComplete() {
    // Only a failed type 2 request sends the user back to the login screen. Failures of other
    // types pass silently here.
    if (!result.equalsIgnoreCase("0")) {
      if (callType == 2) {
        Toast.makeText(activity.context,
            activity.getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
      }
    }
  }

}
