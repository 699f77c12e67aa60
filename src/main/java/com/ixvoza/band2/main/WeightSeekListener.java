/*
 * Turns the weight seek bar's progress into a weight, shows it and saves it to preferences as a
 * string. Touching the bar marks the profile as changed.
 */
package com.ixvoza.band2.main;

import android.widget.SeekBar;

class WeightSeekListener implements SeekBar.OnSeekBarChangeListener {
  final SelfSettingActivity activity;

  WeightSeekListener(SelfSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress is offset by 30, so progress 0 gives 30 and progress 40 gives 70.
    int value = progress + 30;
    activity.weightText.setText(value + "");
    activity.prefs.edit().putString("weight", value + "").commit();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Only a user touch raises infoChanged, so setting the progress from code does not raise it.
    activity.infoChanged = true;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
