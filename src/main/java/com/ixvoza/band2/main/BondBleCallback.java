package com.ixvoza.band2.main;

import com.ixvoza.band2.ble.BleCallback;

/**
 * Link events on the pairing screen: success state with the band's battery, or the off state.
 */
class BondBleCallback implements BleCallback {

	final BondActivity activity;

	BondBleCallback(BondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
		activity.connecting = false;
		activity.setState(BondActivity.STATE_SUCCESS);
		activity.preferences.edit().putBoolean("bleConnectState", true).commit();
		// The answer arrives in onDataReceived and fills the battery bar.
		activity.bleConnection.requestStatus();
	}

	@Override
	public void onDataReceived(byte[] data) {
		// Status answer: the second byte is the battery level in percent.
		if (data[0] == 67 && data.length > 1) {
			// Example: 0x4B (75) gives 0.75 of the bar.
			activity.setProgressWidth((data[1] & 0xff) / 100f);
		}
	}

	@Override
	public void onDisconnected() {
		activity.connecting = false;
		activity.setState(BondActivity.STATE_BLUETOOTH_OFF);
		activity.preferences.edit().putBoolean("bleConnectState", false).commit();
	}

}
