/*
 * The timer owns the recovery screen's send-code button for its whole run and hands it back
 * enabled with its first text.
 */
package com.ixvoza.band2.main;

import android.os.CountDownTimer;

import com.ixvoza.band2.R;

/*
 * 验证码重发倒计时：倒计时期间发送按钮不可用并显示剩余秒数
 */
class BackPassCountdownTimer extends CountDownTimer {
  final BackPassActivity activity;
  private final CharSequence label;

  BackPassCountdownTimer(BackPassActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
    // The label is read when the timer is built, so the button must show its normal text then for
    // onFinish to restore it.
    label = activity.sendCodeView.getText();
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.sendCodeView.setEnabled(false);
    // Seconds are rounded down: 30,999 ms left shows 30.
    activity.sendCodeView.setText(activity.getString(R.string.resend_countdown,
        millisUntilFinished / 1000));
  }

  @Override
  public void onFinish() {
    activity.sendCodeView.setEnabled(true);
    activity.sendCodeView.setText(label);
  }

}
