/*
 * Watches Bluetooth adapter state for EventFragment. When the adapter is enabled it makes sure a
 * BleManager with the fragment's listener exists, starts a wristband connection and sets state 3
 * or 1 based on whether it is already connected. When the adapter is disabled it sets state 0.
 */
package com.ixvoza.band2.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvoza.band2.ble.BleManager;

class MainBleStateReceiver extends BroadcastReceiver {
  final EventFragment host;

  MainBleStateReceiver(EventFragment host) {
    this.host = host;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      if (host.bleScanner.getAdapter().isEnabled()) {
        Log.e("EventFragment", "ble on");
        // The singleton is fetched only on first use, through the fragment's static appContext.
        // Both branches reattach host.bleListener.
        if (host.bleConnector == null) {
          host.bleConnector = BleManager.getInstance(EventFragment.appContext.getApplicationContext());
          host.bleConnector.setCallback(host.bleListener);
        } else {
          host.bleConnector.setCallback(host.bleListener);
        }
        host.connectWristband();
        // The state is chosen right after connectWristband returns. A connection that completes
        // later is reported through MainBleListener.onConnected.
        if (host.bleConnector.isConnected()) {
          host.setState(3);
        } else {
          host.setState(1);
        }
      } else {
        Log.e("EventFragment", "ble off");
        host.setState(0);
      }
    }
  }

}
