package com.ixvoza.band2.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * The scanner: an LE scan with the callback set here, stopped by a delay posted on the handler set
 * here. One instance per application until release().
 */
public class BleScanner {
	private static BleScanner instance;

	private Context context;
	private BluetoothAdapter adapter;
	private BluetoothAdapter.LeScanCallback scanCallback;
	private Handler handler;
	private boolean scanning = false;

	// Ends the scan once its time is up.
	private Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			// Runs on whichever handler was set when the stop was posted.
			stopScan(0);
		}
	};

	private BleScanner(Context context) {
		this.context = context;
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
	}

	public static BleScanner getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new BleScanner(context.getApplicationContext());
		}
		return instance;
	}

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	public void setScanCallback(BluetoothAdapter.LeScanCallback callback) {
		// A scan running under another callback is stopped first, since stopLeScan needs the
		// callback it was started with.
		if (scanning && callback != scanCallback) {
			stopScan(0);
		}
		scanCallback = callback;
	}

	public void setHandler(Handler handler) {
		// A pending stop on the old handler is removed and not moved. A running scan then ends
		// only through stopScan.
		if (this.handler != null) {
			this.handler.removeCallbacks(stopTask);
		}
		this.handler = handler;
	}

	/**
	 * Scans for ms milliseconds; a scan already running is restarted.
	 */
	public void startScan(long ms) {
		if (scanning) {
			stopScan(0);
		}
		// handler must be set before this. The stop is posted even when startLeScan fails; it then
		// does nothing, because scanning is false.
		handler.postDelayed(stopTask, ms);
		scanning = adapter.startLeScan(scanCallback);
		Log.d("BleScanner", "start scan: " + scanning);
	}

	/**
	 * Stops the scan after delay milliseconds, or at once for 0.
	 */
	public void stopScan(long delay) {
		if (handler != null) {
			handler.removeCallbacks(stopTask);
		}
		if (delay > 0) {
			// Any earlier pending stop was removed above, so only the latest delay counts.
			handler.postDelayed(stopTask, delay);
		} else if (scanning) {
			scanning = false;
			adapter.stopLeScan(scanCallback);
			Log.d("BleScanner", "stop scan");
		}
	}

	/**
	 * Stops the scan and drops the instance, so the next getInstance builds a new one.
	 */
	public void release() {
		stopScan(0);
		scanCallback = null;
		handler = null;
		if (instance == this)
			instance = null;
	}
}
