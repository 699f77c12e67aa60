/*
 * Reacts to edits in the login phone field. It updates the phone field's icon and enables the
 * login button only when both the phone number and the password pass AppUtil's checks.
 */
package com.ixvoza.band2.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixvoza.band2.util.AppUtil;

class LoginPhoneWatcher implements TextWatcher {
  final LoginActivity activity;

  LoginPhoneWatcher(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Index 0 selects the phone field. This mirrors LoginPasswordWatcher, which uses index 1.
    activity.setIconState(0, activity.isFieldEmpty(0));
    // The check reads activity.phone, not s. When the phone number is valid but the password is
    // not, the button state is left unchanged.
    if (AppUtil.isPhoneValid(activity.phone)) {
      if (AppUtil.isPasswordValid(activity.password)) {
        activity.setLoginEnabled(true);
      }
    } else {
      activity.setLoginEnabled(false);
    }
  }

}
