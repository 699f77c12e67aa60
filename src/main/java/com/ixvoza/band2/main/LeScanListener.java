/*
 * Scan callback for EventFragment: each named device is added to the fragment's adapter and the
 * list refreshed, and when the saved wristband address appears the scan stops and a connect is
 * scheduled 500 ms later through ScanResultTask.
 */
package com.ixvoza.band2.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
	
	final EventFragment fragment;

	LeScanListener(EventFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if(device!=null&&device.getName()!=null)
		{
			Log.e("EventFragment", device.getName());
			fragment.deviceAdapter.addDevice(device);
			fragment.deviceAdapter.notifyDataSetChanged();
			if(device.getAddress().equals(fragment.prefs.getString("wristMac", "")))
			{
				fragment.bleScanner.stopScan(0);
				new Handler().postDelayed(new ScanResultTask(this),500);
			}
		}
		
	}

}
