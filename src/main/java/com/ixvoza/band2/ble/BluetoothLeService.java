package com.ixvoza.band2.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Holds the GATT link to the band. GattCallback turns its events into broadcasts (the actions of
 * AppUtil.buildFilter), which BleManager listens to; BleManager binds this service through
 * LocalBinder and calls connect and writeCommand.
 */
public class BluetoothLeService extends Service {
	static final String TAG = "BluetoothLeService";
	static final String EXTRA_DATA = "com.ixvoza.band2.EXTRA_DATA";

	// The band's service: commands are written to one characteristic, answers come as
	// notifications of the other.
	static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	// Client characteristic configuration descriptor.
	static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	static BluetoothGattCharacteristic notifyCharacteristic;
	BluetoothGattCharacteristic writeCharacteristic;

	/**
	 * Set to CONNECTING by connect and DISCONNECTED by disconnect; BleManager.isConnected reads
	 * it.
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	BluetoothGatt bluetoothGatt;

	private final IBinder binder = new LocalBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Connects to the band at address; any earlier link is closed first. The result comes back
	 * through GattCallback.
	 */
	boolean connect(String address) {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(TAG, "Unable to connect to " + address);
			return false;
		}
		// The previous gatt is closed first, so only one link is open at a time.
		close();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// Cleared so commands are refused until handleServices finds the new link's
		// characteristic.
		writeCharacteristic = null;
		// autoConnect false: a direct connection attempt.
		bluetoothGatt = device.connectGatt(this, false, new GattCallback(this));
		connectionState = BluetoothProfile.STATE_CONNECTING;
		Log.d(TAG, "Trying to create a new connection to " + address);
		return true;
	}

	/**
	 * Writes one command to the band; false while the band's service has not been found.
	 */
	boolean writeCommand(byte[] command) {
		if (bluetoothGatt == null || writeCharacteristic == null) {
			Log.w(TAG, "Not connected, command dropped");
			return false;
		}
		writeCharacteristic.setValue(command);
		// False when the stack does not accept the write, for example while another GATT operation
		// is still pending.
		return bluetoothGatt.writeCharacteristic(writeCharacteristic);
	}

	void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
	}

	/**
	 * Releases the link without waiting for the band: the gatt is closed and forgotten.
	 */
	void disconnect() {
		close();
		// Forgotten at once, so a later connect does not close it again and writes are refused.
		bluetoothGatt = null;
		writeCharacteristic = null;
		connectionState = BluetoothProfile.STATE_DISCONNECTED;
	}

	void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	void broadcastData(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		sendBroadcast(intent);
	}

	/**
	 * Finds the band's service and its two characteristics, then turns notifications on by writing
	 * the client config descriptor; GattCallback.onDescriptorWrite finishes the setup.
	 */
	void handleServices(List<BluetoothGattService> services) {
		for (BluetoothGattService gattService : services) {
			if (!gattService.getUuid().equals(SERVICE_UUID))
				continue;
			writeCharacteristic = gattService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
			notifyCharacteristic = gattService.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
			// A missing characteristic ends the search.
			if (writeCharacteristic == null || notifyCharacteristic == null)
				break;
			BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
			// Without the descriptor, the search goes on to the next service with the band's UUID.
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// Only one descriptor write is made. GATT takes one operation at a time, and the
				// setup goes on in onDescriptorWrite.
				bluetoothGatt.writeDescriptor(descriptor);
				return;
			}
		}
		Log.w(TAG, "The band's service was not found");
	}
}
