/*
 * Relays Android GATT callbacks to the BluetoothLeService it was built with. Connection changes
 * update the service's connectionState and bluetoothGatt and broadcast connected or disconnected
 * actions, a successful connect starts service discovery, and discovered services go to
 * handleServices. The services-discovered broadcast is sent only when a client-config descriptor
 * write completes, right after notification is enabled locally. Successful reads, and
 * notifications from the notify characteristic, go out as data-available broadcasts.
 */
package com.ixvoza.band2.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallback extends BluetoothGattCallback {
	final BluetoothLeService service;

	GattCallback(BluetoothLeService s) {
		service = s;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// UUIDs are compared as case-insensitive strings, so notifications from any other
		// characteristic are dropped.
		if (characteristic.getUuid().toString().equalsIgnoreCase(BluetoothLeService.NOTIFY_CHARACTERISTIC_UUID.toString()))
			service.broadcastData("com.ixvoza.band2.ACTION_DATA_AVAILABLE", characteristic);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// Reads of any characteristic are broadcast, but only on success; a failed read sends
		// nothing.
		if (status == BluetoothGatt.GATT_SUCCESS)
			service.broadcastData("com.ixvoza.band2.ACTION_DATA_AVAILABLE", characteristic);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// connectionState is set before the broadcast, so a receiver that queries the
				// service already sees the new state.
				service.connectionState = BluetoothProfile.STATE_CONNECTED;
				service.broadcastUpdate("com.ixvoza.band2.ACTION_GATT_CONNECTED");
				// discoverServices only starts discovery; its boolean result is logged, and the
				// outcome arrives later in onServicesDiscovered.
				Log.d(BluetoothLeService.TAG, "Connected to GATT server.");
				// Attempts to discover services after successful connection.
				Log.d(BluetoothLeService.TAG,
						"Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// On a clean disconnect the service is closed first and its bluetoothGatt
				// reference is cleared afterwards.
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				service.close();
				service.bluetoothGatt = null;
				Log.i(BluetoothLeService.TAG, "Disconnected from GATT server.");
				service.broadcastUpdate("com.ixvoza.band2.ACTION_GATT_DISCONNECTED");
			}
		} else {
			// Any non-success status is handled as a disconnect, whatever newState reports.
			service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
			service.close();
			Log.i(BluetoothLeService.TAG, "Disconnected from GATT server.");
			service.broadcastUpdate("com.ixvoza.band2.ACTION_GATT_DISCONNECTED");
		}
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		Log.d(BluetoothLeService.TAG, "onDescriptorRead");
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// Only a write to the client-config descriptor moves setup on; other descriptor writes are
		// ignored.
		if (descriptor.getUuid().equals(BluetoothLeService.CLIENT_CONFIG_DESCRIPTOR_UUID)) {
			service.bluetoothGatt
					.setCharacteristicNotification(BluetoothLeService.notifyCharacteristic, true);
			service.broadcastUpdate("com.ixvoza.band2.ACTION_GATT_SERVICES_DISCOVERED");
		}
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		Log.d(BluetoothLeService.TAG, "onReadRemoteRssi");
	}

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		Log.d(BluetoothLeService.TAG, "onReliableWriteCompleted");
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Services are handed on only on success; a failed discovery is just logged with its
		// status.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.d(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
			service.handleServices(gatt.getServices());
		} else {
			Log.d(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
		}
	}
}
