/*
 * Handles BLE events for the lab screen. It mirrors the connection state into preferences and
 * reads a 16-bit reading from 0x5e packets, with the activity's state deciding which of its two
 * fields receives the value.
 */
package com.ixvoza.band2.main;

import com.ixvoza.band2.ble.BleCallback;

class LabBleListener implements BleCallback {
  final LabActivity activity;

  LabBleListener(LabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConnected() {
    activity.preferences.edit().putBoolean("bleConnectState", true).commit();
  }

  @Override
  public void onDataReceived(byte[] data) {
    // data must hold at least one byte to reach the switch and six bytes for the 0x5e case,
    // otherwise indexing throws. Any other first byte is ignored.
    switch (data[0]) {
      case 0x5e: {
        if (activity.state == 1) {
          // Bytes 4 and 5 form an unsigned big-endian value. For example, 0x01 and 0x2C give 256 +
          // 44 = 300.
          activity.tds = ((data[4] & 0xff) << 8) + (data[5] & 0xff);
          activity.setState(2);
        } else if (activity.state == 3) {
          activity.tds2 = ((data[4] & 0xff) << 8) + (data[5] & 0xff);
          activity.setState(4);
        }
        break;
      }
    }
  }

  @Override
  public void onDisconnected() {
    activity.preferences.edit().putBoolean("bleConnectState", false).commit();
  }

}
