/*
 * Handles the server answers of the register screen. onResponse parses the JSON, keeps its
 * "result" and the request type, and for a code request sets sendFailed. onComplete then acts only
 * on a register request (type 0). Result "0" saves the login, starts the alarm service when needed
 * and shows the extra step; any other result goes back to the code step with a toast.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 处理注册界面的发送验证码(1)及注册(0)请求回调
 */
class AckCallback implements RequestCallback {
  final AckActivity activity;
  /**
   * Starts at 0, so an answer that fails to parse before this is set is handled in onComplete as a
   * register request.
   */
  private int callType;
  /**
   * Stays empty until an answer is parsed, and an empty result counts as a refusal in onComplete.
   */
  String result;

  AckCallback(AckActivity activity) {
    this.activity = activity;
    result = "";
  }

  @Override
  public void onError() {
    Toast.makeText(activity.activityContext,
        activity.getResources().getString(R.string.login_error_network), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onResponse(String responseInfo, Context appContext, int callBackType) {
    try {
      JSONObject object = new JSONObject(responseInfo);
      result = object.getString("result");
      callType = callBackType;
      if (callType == 1) {
        // Any result other than "0", in any case, marks the send as failed.
        activity.sendFailed = !result.equalsIgnoreCase("0");
      } else if (callType == 0 && result.equalsIgnoreCase("0")) {
        // 与登录相同：保存登录状态，并切换到该用户的偏好设置
        String userId = object.getJSONObject("data").getString("userID");
        // The login flag and user ID go to the common preferences first; after the user ID is
        // appended to the name, AppConfig.prefsName points at this user's own preferences.
        AppConfig.prefsName = "sharedperference_ixvoza";
        SharedPreferences preferences =
            activity.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        preferences.edit().putString("userID", userId).putBoolean("isLogin", true).commit();
        AppConfig.userId = userId;
        AppConfig.prefsName += AppConfig.userId;
        preferences = activity.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        // The username is built from the phone number, and the password typed on this screen is
        // kept alongside it.
        preferences.edit().putString("username", activity.phoneNumber + "@139.com")
            .putString("userID", userId).putString("phone", activity.phoneNumber)
            .putString("password", activity.password).commit();
      }
    } catch (JSONException e) {
      // A malformed answer leaves result and callType as they were, so onComplete acts on the
      // earlier values.
      e.printStackTrace();
    }
  }

  @Override
  public void onComplete() {
    if (callType != 0) {
      return;
    }
    if (result.equalsIgnoreCase("0")) {
      // The alarm service is started only while AppConfig.alarmService is null.
      if (AppConfig.alarmService == null) {
        activity.startService(new Intent(activity, AlarmService.class));
      }
      activity.extraLayout.setVisibility(View.VISIBLE);
    } else {
      // 注册被拒绝（如手机号已注册），回到验证码步骤
      activity.resultLayout.setVisibility(View.GONE);
      activity.codeLayout.setVisibility(View.VISIBLE);
      activity.backIcon.setVisibility(View.VISIBLE);
      Toast.makeText(activity.activityContext,
          activity.getResources().getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
    }
  }

}
