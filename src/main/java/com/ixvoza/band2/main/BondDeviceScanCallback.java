package com.ixvoza.band2.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

/**
 * Scan results of the pairing screen: named devices go into the shared device list, and the saved
 * band stops the scan and is connected.
 */
class BondDeviceScanCallback implements BluetoothAdapter.LeScanCallback {

	final BondActivity activity;

	BondDeviceScanCallback(BondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Unnamed devices are skipped entirely, the saved band included.
		if (device == null || device.getName() == null)
			return;
		Log.e("BondActivity", device.getName());
		activity.deviceAdapter.addDevice(device);
		// connecting keeps repeated results for the saved band from starting a second connect.
		if (!activity.connecting
				&& device.getAddress().equals(activity.preferences.getString("wristMac", ""))) {
			activity.bleScanner.stopScan(0);
			Intent data = new Intent().putExtra("mac", device.getAddress()).putExtra("name", device.getName());
			// Scan results can arrive off the main thread, and the bonding touches views.
			activity.runOnUiThread(new BondWristRunnable(activity, data));
		}
	}

}
