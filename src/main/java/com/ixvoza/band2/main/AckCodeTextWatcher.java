/*
 * Shows the clear button of the register screen's code field only while the field holds text; the
 * other two TextWatcher callbacks do nothing.
 */
package com.ixvoza.band2.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AckCodeTextWatcher implements TextWatcher {
  final AckActivity activity;

  AckCodeTextWatcher(AckActivity activity) {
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
    activity.clearCodeIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
  }

}
