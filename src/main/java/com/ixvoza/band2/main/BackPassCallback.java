/*
 * Receives the server answers of the password recovery screen. onResponse parses the JSON "result"
 * and keeps the request type; onComplete then updates the screen. For a code request it only
 * toasts a failure. For a new password request it closes the progress dialog and moves on or
 * toasts.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 处理找回密码界面的发送验证码(1)及设置新密码(22)请求回调
 */
class BackPassCallback implements RequestCallback {
  final BackPassActivity activity;
  private int callType;
  String result;

  BackPassCallback(BackPassActivity activity) {
    this.activity = activity;
    result = "";
  }

  @Override
  public void onError() {
    // Any open progress dialog is closed, so a failed request does not leave the screen waiting.
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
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
        // codeSent is true only for result "0", compared without case.
        activity.codeSent = result.equalsIgnoreCase("0");
      }
    } catch (JSONException e) {
      // A malformed answer keeps the earlier result and type.
      e.printStackTrace();
    }
  }

  @Override
  public void onComplete() {
    if (callType == 1) {
      if (!activity.codeSent) {
        Toast.makeText(activity.activityContext,
            activity.getResources().getString(R.string.send_code_fail), Toast.LENGTH_SHORT).show();
      }
    } else if (callType == 22) {
      activity.progressDialog.dismiss();
      // Result "0" swaps the password step for the done step; any other result leaves the step
      // open for another try.
      if (result.equalsIgnoreCase("0")) {
        activity.passwordStepLayout.setVisibility(View.GONE);
        activity.doneLayout.setVisibility(View.VISIBLE);
      } else {
        Toast.makeText(activity.activityContext,
            activity.getResources().getString(R.string.set_password_fail), Toast.LENGTH_SHORT).show();
      }
    }
  }

}
