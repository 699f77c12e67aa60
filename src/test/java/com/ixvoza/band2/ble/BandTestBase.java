/*
 * Shared setup for band tests. Before each test, the shadow adapter is enabled, `AppConfig` names
 * a fixed preferences file and user, and binding to `BluetoothLeService` returns the binder of a
 * freshly created instance. `Band` plays the device side: `accept` attaches its GATT service to
 * the app's newest connection and reports it connected, `answer` delivers bytes through the app's
 * own notify callback, and `lastCommand` reads back what the app wrote. `dayAnswer` and `bcd`
 * build payloads for `answer`.
 */
package com.ixvoza.band2.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.ixvoza.band2.util.AppConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Bluetooth on, BluetoothLeService ready to bind, and the band played through the gatt shadows. */
abstract class BandTestBase {
	static final String MAC = "C0:FF:EE:00:00:01";

	Application app;
	BluetoothAdapter adapter;
	SharedPreferences prefs;

	@Before
	public void bluetoothOn() {
		app = RuntimeEnvironment.getApplication();
		AppConfig.prefsName = "sharedperference_ixvoza";
		// These `AppConfig` fields are static, so each test sets them afresh.
		AppConfig.userId = "42";
		AppConfig.alarmService = null;
		prefs = app.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		// Registering the created service's binder under its component makes any bind to
		// `BluetoothLeService` receive this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(null));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void assertShown(Activity activity, int id, boolean shown) {
		assertEquals(shown, activity.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** The band: its GATT service with the write and notify characteristics. */
	class Band {
		final BluetoothDevice device;
		final BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(
				BluetoothLeService.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGatt gatt;

		Band(String name) {
			device = adapter.getRemoteDevice(MAC);
			shadowOf(device).setName(name);
			service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.WRITE_CHARACTERISTIC_UUID,
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			answers.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG_DESCRIPTOR_UUID,
					BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(answers);
		}

		/** Accepts the app's latest connection: the link comes up and the service is found. */
		void accept() {
			List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
			// The newest gatt is taken, so after a reconnect the current connection is the one
			// accepted, not an older one.
			gatt = gatts.get(gatts.size() - 1);
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).notifyConnection(MAC);
			// Idling runs the connection and discovery callbacks posted to the main looper.
			idle();
		}

		byte[] lastCommand() {
			// Only the most recent write is available; earlier commands are not kept here.
			return shadowOf(gatt).getLatestWrittenBytes();
		}

		void answer(int... bytes) {
			byte[] value = new byte[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				// The cast lets callers pass 0x80 to 0xff as plain ints.
				value[i] = (byte) bytes[i];
			}
			answers.setValue(value);
			// The app's registered callback is called directly, as a band notification would be,
			// then the looper runs whatever it posted.
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, answers);
			idle();
		}
	}

	/**
	 * A drink data answer for the BCD date yy MM dd: steps[h] and calories[h] per hour, the night's
	 * 96 quarter values, the drink bits.
	 */
	static int[] dayAnswer(int yy, int mm, int dd, int drinks, int[] steps, int[] calories, int[] night) {
		// Layout: byte 0 is 7, bytes 1–3 hold the date, and byte 4 holds the drink bits. Steps and
		// calories are big-endian pairs at 5–52 and 53–100. Night values are packed four per byte
		// at 101–124, first quarter in the top two bits. For example, q = 5 goes to byte 102
		// shifted left 4. Night values must fit 2 bits and steps and calories 16 bits, or they
		// spill into neighbours.
		int[] a = new int[BleManager.DATA_LENGTH];
		a[0] = 7;
		a[1] = yy;
		a[2] = mm;
		a[3] = dd;
		a[4] = drinks;
		for (int h = 0; h < 24; h++) {
			a[5 + h * 2] = steps[h] >> 8;
			a[6 + h * 2] = steps[h] & 0xff;
			a[53 + h * 2] = calories[h] >> 8;
			a[54 + h * 2] = calories[h] & 0xff;
		}
		for (int q = 0; q < 96; q++) {
			a[101 + q / 4] |= night[q] << (6 - q % 4 * 2);
		}
		return a;
	}

	/** BCD of a decimal two-digit number, as the band writes dates. */
	static int bcd(int n) {
		// For example, 25 gives 2*16 + 5 = 37, i.e. 0x25; inputs are expected in 0–99.
		return n / 10 * 16 + n % 10;
	}
}
