/*
 * Watches Bluetooth adapter state changes for the lab screen. When the adapter turns on it makes
 * sure the activity has a BleManager with the activity's listener attached, then sets state 1.
 * When the adapter turns off it sets state 0.
 */
package com.ixvoza.band2.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvoza.band2.ble.BleManager;

class LabBleStateReceiver extends BroadcastReceiver {
  final LabActivity activity;

  LabBleStateReceiver(LabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Broadcasts with any other action are ignored.
    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      if (activity.bluetoothManager.getAdapter().isEnabled()) {
        Log.e("AboutActivity", "ble on");
        // The singleton is fetched only the first time. Both branches attach activity.bleListener,
        // so the callback is set again on every time the adapter is enabled.
        if (activity.bleManager == null) {
          activity.bleManager = BleManager.getInstance(activity.getApplicationContext());
          activity.bleManager.setCallback(activity.bleListener);
        } else {
          activity.bleManager.setCallback(activity.bleListener);
        }
        // State 1 is set here, which lets LabBleListener store the next 0x5e reading into tds.
        activity.setState(1);
      } else {
        Log.e("AboutActivity", "ble off");
        activity.setState(0);
      }
    }
  }

}
