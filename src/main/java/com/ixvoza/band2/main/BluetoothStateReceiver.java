package com.ixvoza.band2.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvoza.band2.ble.BleManager;

/**
 * Bluetooth on/off on the pairing screen: on takes the connection manager and shows the state the
 * link is in, off shows the off state.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

	final BondActivity activity;

	BluetoothStateReceiver(BondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
			return;
		// The adapter is queried rather than the intent's state extra, so any state other than
		// enabled, including turning on, takes the off branch.
		if (activity.bleScanner.getAdapter().isEnabled()) {
			Log.e("BondActivity", "ble on");
			// The manager is taken on first need, and the screen's callback is set again so link
			// events reach this screen.
			if (activity.bleConnection == null) {
				activity.bleConnection = BleManager.getInstance(activity.getApplicationContext());
			}
			activity.bleConnection.setCallback(activity.bleCallback);
			if (activity.bleConnection.isConnected()) {
				// bleConnectState in the preferences mirrors whether the link is up at this
				// moment.
				activity.preferences.edit().putBoolean("bleConnectState", true).commit();
				activity.setState(BondActivity.STATE_SUCCESS);
				// The status answer carries the battery level, which the screen's callback shows.
				activity.bleConnection.requestStatus();
			} else {
				activity.preferences.edit().putBoolean("bleConnectState", false).commit();
				// With Bluetooth on but no link, the screen still shows the off state until a
				// connection succeeds.
				activity.setState(BondActivity.STATE_BLUETOOTH_OFF);
			}
		} else {
			Log.e("BondActivity", "ble off");
			activity.setState(BondActivity.STATE_BLUETOOTH_OFF);
		}
	}

}
