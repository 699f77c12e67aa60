/*
 * Gives a bound in-process client the BluetoothLeService instance this binder was built with.
 */
package com.ixvoza.band2.ble;

import android.os.Binder;

public class LocalBinder extends Binder {
	final BluetoothLeService service;

	public LocalBinder(BluetoothLeService s) {
		service = s;
	}

	BluetoothLeService getService() {
		return this.service;
	}
}
