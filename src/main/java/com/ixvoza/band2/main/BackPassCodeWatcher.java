/*
 * Copies every edit of the recovery screen's code field into enteredCode, so the activity's field
 * always holds the whole current text.
 */
package com.ixvoza.band2.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/*
 * 记录输入的验证码，有内容时才显示清除按钮
 */
class BackPassCodeWatcher implements TextWatcher {
  final BackPassActivity activity;

  BackPassCodeWatcher(BackPassActivity activity) {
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
    // The whole text is copied, not just the changed range, so deletions are reflected too.
    activity.enteredCode = s.toString();
    activity.clearCodeIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
  }

}
