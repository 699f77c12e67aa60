/*
 * Copies every edit of the recovery screen's phone field into phoneNumber, so the activity's field
 * always holds the whole current text.
 */
package com.ixvoza.band2.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/*
 * 记录输入的手机号，有内容时才显示清除按钮
 */
class BackPassPhoneWatcher implements TextWatcher {
  final BackPassActivity activity;

  BackPassPhoneWatcher(BackPassActivity activity) {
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
    // An emptied field leaves phoneNumber as the empty string, not null.
    activity.phoneNumber = s.toString();
    activity.clearPhoneIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
  }

}
