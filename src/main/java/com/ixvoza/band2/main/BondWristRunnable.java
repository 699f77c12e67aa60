package com.ixvoza.band2.main;

import android.content.Intent;

/**
 * Bonds the band picked in the device list: saves its address and name, shows the loading state
 * and connects.
 */
class BondWristRunnable implements Runnable {

	final BondActivity activity;
	private final Intent data;

	BondWristRunnable(BondActivity activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		String mac = data.getStringExtra("mac");
		// The name is read by BluetoothDeviceAdapter when the band is listed again without one.
		activity.preferences.edit().putString("wristMac", mac)
				.putString("wristName", data.getStringExtra("name")).commit();
		activity.setState(BondActivity.STATE_LOADING);
		// Set before connect, so scan results arriving meanwhile do not start a second bonding.
		activity.connecting = true;
		activity.bleConnection.connect(mac);
	}

}
