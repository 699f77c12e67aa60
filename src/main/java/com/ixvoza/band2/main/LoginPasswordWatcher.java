/*
 * Reacts to edits in the login password field. It updates the password field's icon and enables
 * the login button only when both the password and the phone number pass AppUtil's checks.
 */
package com.ixvoza.band2.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixvoza.band2.util.AppUtil;

class LoginPasswordWatcher implements TextWatcher {
  final LoginActivity activity;

  LoginPasswordWatcher(LoginActivity activity) {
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
    // The watcher reads activity.password rather than s, so the check depends on that field
    // already holding the current text.
    activity.setIconState(1, activity.isFieldEmpty(1));
    // When the password is valid but the phone number is not, the button state is left as it was.
    if (AppUtil.isPasswordValid(activity.password)) {
      if (AppUtil.isPhoneValid(activity.phone)) {
        activity.setLoginEnabled(true);
      }
    } else {
      activity.setLoginEnabled(false);
    }

  }

}
