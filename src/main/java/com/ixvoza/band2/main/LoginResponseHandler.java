/*
 * Handles the login request's result. On a "0" result it saves the user ID and login flag,
 * switches preferences to a per-user file, and then either loads the server profile into that file
 * or pushes the local profile back with request type 4. It chooses between these using the
 * "infoUpdated" flag. onComplete closes the progress dialog and, on success, finishes the login
 * screen and opens either BondActivity or MainActivity. It also starts AlarmService when none is
 * recorded.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements RequestCallback {
  final LoginActivity activity;
  /**
   * Starts as an empty string so that onComplete reports failure when no response was parsed.
   */
  String result;

  LoginResponseHandler(LoginActivity activity) {
    this.activity = activity;
    result = "";
  }

  @Override
  public void onError() {
    activity.progressDialog.dismiss();
    Toast.makeText(activity.context,
        activity.getResources().getString(R.string.login_error_network), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onResponse(String responseInfo, Context appContext, int callBackType) {
    try {
      JSONObject object = new JSONObject(responseInfo);
      result = object.getString("result");
      // Any other result code, or a JSON error, leaves result unequal to "0", and onComplete then
      // shows the login-failure toast.
      if (result.equalsIgnoreCase("0")) {
        JSONObject data = object.getJSONObject("data");
        // This editor still points at the preferences file that was open before login, so userID
        // and isLogin are written there and not in the per-user file.
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putString("userID", data.getString("userID")).commit();
        editor.putBoolean("isLogin", true).commit();
        AppConfig.userId = data.getString("userID");
        // The user ID is appended to the preferences file name, which makes every later write in
        // this method go to that user's own file.
        AppConfig.prefsName += AppConfig.userId;
        // The activity's preferences are reopened under the new name before the editor is
        // recreated. Without this step the profile fields would go to the shared file.
        activity.preferences =
            activity.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        editor = activity.preferences.edit();
        editor.putString("username", data.getString("email")).commit();
        editor.putString("userID", data.getString("userID")).commit();
        editor.putString("phone", activity.phone).commit();
        editor.putString("password", activity.password).commit();
        // The flag defaults to true, so a user with no stored flag receives the server profile.
        // Unit suffixes such as "cm", "kg" and "步" are stripped so that only the number is stored.
        if (activity.preferences.getBoolean("infoUpdated", true)) {
          editor.putString("height", data.getString("height").replace("cm", "")).commit();
          editor.putString("sex", data.getString("sex")).commit();
          editor.putString("age", data.getString("age")).commit();
          editor.putString("mood", data.getString("mood")).commit();
          editor
              .putString("distanceTarget", data.getString("distanceTarget").replaceAll("步", ""))
              .commit();
          editor.putString("sleepTarget", data.getString("sleepTarget")).commit();
          editor.putString("calorieTarget", data.getString("calorieTarget")).commit();
          editor.putString("wristSignInNumber", data.getString("wristSignInNumber")).commit();
          editor.putString("cupSignInNumber", data.getString("cupSignInNumber")).commit();
          editor.putString("weight", data.getString("weight").replace("kg", "")).commit();
          editor.putString("nickname", data.getString("name")).commit();
          editor.putString("wristID", data.getString("wristID")).commit();
          editor.putString("cupID", data.getString("cupID")).commit();
          editor.putString("wristMAC", data.getString("wristMac")).commit();
          editor.putString("cupMAC", data.getString("cupMac")).commit();
        } else {
          // The local profile is sent as 17 strings in a fixed order, from username through
          // cupMAC. Defaults such as "165" for height and "60" for weight fill in keys that were
          // never saved.
          String[] fields =
              {activity.preferences.getString("username", ""), activity.preferences.getString(
                  "phone", ""), activity.preferences.getString("password", ""), AppConfig.userId,
                  activity.preferences.getString("height", "165"), activity.preferences.getString(
                      "weight", "60"), activity.preferences.getString("sex", "女"),
                  activity.preferences.getString("age", "22"), activity.preferences.getString(
                      "mood", "未填写"), activity.preferences.getString("distanceTarget", "1000"),
                  activity.preferences.getString("sleepTarget", "20;8"), activity.preferences
                      .getString("calorieTarget", "800"), activity.preferences.getString("nickname",
                      ""), activity.preferences.getString("wristID", ""), activity.preferences
                      .getString("wristMAC", ""), activity.preferences.getString("cupID", ""),
                  activity.preferences.getString("cupMAC", "")};
          // A new NetworkTask is built with a null callback, so the outcome of this upload is not
          // handled here.
          new NetworkTask(activity.context).sendRequest(4, null, fields);
          // The flag is set to true right after the request is sent, without waiting for the
          // upload to finish.
          editor.putBoolean("infoUpdated", true).commit();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onComplete() {
    activity.progressDialog.dismiss();
    if (result.equalsIgnoreCase("0")) {
      activity.setResult(Activity.RESULT_OK);
      activity.finish();

      // The "settingInfo" key combined with the user ID is read from the shared base preferences
      // file, not from the per-user file. When it is missing, the user is sent to BondActivity.
      Intent intent = null;
      SharedPreferences preferences =
          activity.getSharedPreferences("sharedperference_ixvoza", Context.MODE_PRIVATE);
      if (!preferences.getBoolean("settingInfo" + AppConfig.userId, false)) {
        intent = new Intent(activity, BondActivity.class);
      } else {
        intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      // The service is started only while AppConfig.alarmService is null.
      if (AppConfig.alarmService == null) {
        activity.startService(new Intent(activity.context, AlarmService.class));
      }
      activity.startActivity(intent);
    } else {
      Toast.makeText(activity.context,
          activity.getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
    }
  }

}
