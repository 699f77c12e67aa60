/*
 * Tests the drink clock screen. Its list shows eight slots with names, times and on switches. A
 * switch or a time picked on the wheels is saved, and the slot's alarm is set again or dropped.
 * Closing the screen after a change writes all clocks to a linked band over Bluetooth LE.
 * openScreen opens the screen after SettingsTestBase has started AlarmService, so the list shows
 * the seeded defaults. connectBand drives Robolectric's shadow Bluetooth through BleManager and
 * BluetoothLeService until the band's service is found, and the test then reads the last bytes
 * written to the shadow gatt.
 */
package com.ixvoza.band2.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.AbstractWheel;

import com.ixvoza.band2.R;
import com.ixvoza.band2.ble.BleManager;
import com.ixvoza.band2.ble.BluetoothLeService;
import com.ixvoza.band2.main.ClockSettingActivity;
import com.ixvoza.band2.schedule.TimeValue;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ClockSettingTest extends SettingsTestBase {
	/**
	 * Opened afresh before each test; the Bluetooth test replaces both this and the list when it
	 * reopens the screen.
	 */
	private ClockSettingActivity activity;
	private ListView list;

	@Before
	public void openScreen() {
		activity = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.clock_list);
	}

	private ToggleButton toggle(int i) {
		return (ToggleButton) list.getChildAt(i).findViewById(R.id.alarm_enabled);
	}

	/**
	 * Stored slot i parsed back into a TimeValue, so tests can check its time text and switch.
	 */
	private TimeValue saved(int i) {
		TimeValue t = new TimeValue();
		t.parse(prefs.getString("clock" + i, ""));
		return t;
	}

	@Test
	public void eightSlotsListWithTimesAndSwitches() {
		// AlarmService seeded the defaults: 起床, 晚上 and 睡前 start switched off.
		String[] names = app.getResources().getStringArray(R.array.band_alarm_names);
		assertEquals(8, list.getChildCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.alarm_name)).getText().toString());
			assertEquals(CLOCK_TIMES[i], ((TextView) list.getChildAt(i).findViewById(R.id.alarm_time)).getText().toString());
			// Slots 1 to 5 start on and 0, 6 and 7 off; a slot has a scheduled alarm exactly when
			// its switch is on.
			boolean on = i >= 1 && i <= 5;
			assertEquals("switch " + i, on, toggle(i).isChecked());
			assertEquals("alarm " + i, on, clockAlarm(i) != null);
		}
	}

	@Test
	public void switchIsSavedAndItsAlarmRescheduled() {
		// Turning slot 1 off saves it as disabled and cancels its alarm; turning slot 0 on then
		// schedules it at 07:00.
		toggle(1).performClick();
		assertEquals(false, saved(1).isEnabled());
		assertNull(clockAlarm(1));

		toggle(0).performClick();
		assertEquals(true, saved(0).isEnabled());
		assertEquals(untilNext(7, 0), delayOf(clockAlarm(0)), 90000);
	}

	@Test
	public void newTimeIsSavedAndItsAlarmRescheduled() {
		// Row 5 holds 17:30.
		list.performItemClick(list.getChildAt(5), 5, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AbstractWheel hours = (AbstractWheel) dialog.findViewById(R.id.hourWheel);
		AbstractWheel minutes = (AbstractWheel) dialog.findViewById(R.id.minuteWheel);
		// 17:30 offers 17 (:00 or :30) and 18 (only :00), and starts on 17:30.
		assertEquals("17", shown(hours).toString());
		assertEquals("30", shown(minutes).toString());
		// Minute index 0 is :00, making 17:00.
		minutes.setCurrentItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("17:00", saved(5).getTimeText());
		assertEquals("17:00", ((TextView) list.getChildAt(5).findViewById(R.id.alarm_time)).getText().toString());
		assertEquals(untilNext(17, 0), delayOf(clockAlarm(5)), 90000);
	}

	/** A band linked through BleManager, its service found and notifications on; returns its gatt. */
	private BluetoothGatt connectBand(String mac) {
		// The service is created directly and its binder registered, so BleManager's bind to
		// BluetoothLeService reaches this instance.
		BluetoothLeService ble = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				ble.onBind(null));
		BleManager.getInstance(app).connect(mac);
		shadowOf(Looper.getMainLooper()).idle();
		// The gatt that the connect opened on the shadow device for this address; it is the only
		// one, so index 0.
		BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
		// A primary service with a writable characteristic and a notifying one whose 2902
		// descriptor, the client configuration, is written to turn notifications on.
		BluetoothGattService band = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		band.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(
				UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		answers.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		band.addCharacteristic(answers);
		// The service becomes discoverable, then the connection is reported and the looper idled
		// so discovery and the notification write run.
		shadowOf(gatt).addDiscoverableService(band);
		shadowOf(gatt).notifyConnection(mac);
		shadowOf(Looper.getMainLooper()).idle();
		return gatt;
	}

	@Test
	public void closingAfterAChangeSendsTheClocksToTheBand() {
		BluetoothGatt gatt = connectBand("00:11:22:33:44:55");
		try {
			assertEquals(true, BleManager.getInstance(app).isConnected());
			// Closing without a change must send nothing to the band.
			activity.finish();
			// Nothing changed: only the notification switch was ever written.
			assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

			activity = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
			list = (ListView) activity.findViewById(R.id.clock_list);
			// Switching slot 0 on is the change; with the defaults this leaves slots 0 to 5 on
			// when the screen closes.
			toggle(0).performClick();
			activity.finish();
			// 0x23, then each clock's hour and minute in BCD, then the on bits (clocks 0-5 on).
			assertArrayEquals(new byte[] { 0x23, 0x07, 0x00, 0x09, 0x00, 0x11, 0x30, 0x13, 0x30, 0x15, 0x30, 0x17, 0x30,
					0x19, 0x00, 0x21, 0x00, 0x3f }, shadowOf(gatt).getLatestWrittenBytes());
		} finally {
			// Closes the link even when an assert fails, so the shared BleManager does not carry a
			// connection into later tests.
			BleManager.getInstance(app).close();
		}
	}
}
