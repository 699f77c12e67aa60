/*
 * Connects to the saved wristband address and shows the connecting state; bleConnector must
 * already exist when it runs.
 */
package com.ixvoza.band2.main;

class ScanResultTask implements Runnable {

	final LeScanListener scanCallback;

	ScanResultTask(LeScanListener scanCallback) {
		this.scanCallback = scanCallback;
	}

	@Override
	public void run() {
		
		scanCallback.fragment.bleConnector
		.connect(scanCallback.fragment.prefs.getString("wristMac", ""));
		scanCallback.fragment.setState(2);
		
	}

}
