/*
 * Turns the height seek bar's progress into a height, shows it in the activity's text view and
 * saves it to its preferences. Touching the bar also sets the activity's changed flag.
 */
package com.ixvoza.band2.main;

import android.widget.SeekBar;

class HeightSeekListener implements SeekBar.OnSeekBarChangeListener {
  final SelfSettingActivity activity;

  HeightSeekListener(SelfSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress is offset by 130, so progress 0 gives 130 and progress 40 gives 170.
    int value = progress + 130;
    activity.heightText.setText(value + "");
    // The value is stored as a string under "height", and commit() writes it synchronously on
    // every step of the bar.
    activity.prefs.edit().putString("height", value + "").commit();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Only a touch sets infoChanged. A progress change made in code still saves the value but does
    // not raise the flag.
    activity.infoChanged = true;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
