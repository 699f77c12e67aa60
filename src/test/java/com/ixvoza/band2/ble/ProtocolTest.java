/*
 * Checks the band protocol handled by the BleManager singleton against a simulated band. One test
 * feeds a day answer and reads back the per-hour and per-quarter keys it is stored under. One
 * walks the time, status and data requests, each of which follows an answer only after its mark is
 * set. One times the scanner's stop.
 */
package com.ixvoza.band2.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest extends BandTestBase {
	Band band;
	BleManager manager;
	/**
	 * Callbacks in arrival order; a data event is its first byte, a colon and the water value
	 * stored for 24-03-01 at that moment.
	 */
	final List<String> events = new ArrayList<>();

	@Before
	public void link() {
		band = new Band("Band2");
		manager = BleManager.getInstance(app);
		manager.setCallback(new BleCallback() {
			public void onConnected() {
				events.add("up");
			}

			public void onDisconnected() {
				events.add("down");
			}

			public void onDataReceived(byte[] data) {
				// What the screens read is already stored when the answer arrives.
				events.add(data[0] + ":" + prefs.getString("water240301", "-"));
			}
		});
		manager.connect(MAC);
		idle();
		band.accept();
	}

	@Test
	public void aDayAnswerIsStoredUnderTheKeysTheScreensRead() {
		assertEquals("[up]", events.toString());
		assertTrue(manager.isConnected());
		int[] steps = new int[24], calories = new int[24], night = new int[96];
		steps[9] = 65535;
		steps[23] = 7;
		calories[0] = 1;
		night[0] = 1; // 12:00 of Feb 29 (leap day)
		night[47] = 2; // 23:45 of Feb 29
		night[48] = 2; // 00:00 of Mar 1
		night[95] = 3; // 11:45, not a sleep kind
		// Date bytes 0x24 0x03 0x01 give the key part 240301, and the drink byte 0x81, 10000001 in
		// binary, is stored as "10000001".
		band.answer(dayAnswer(0x24, 0x03, 0x01, 0x81, steps, calories, night));

		assertEquals("[up, 7:10000001]", events.toString());
		assertEquals("65535", prefs.getString("step2403019", null));
		assertEquals("7", prefs.getString("step24030123", null));
		assertEquals("0", prefs.getString("step2403010", null));
		assertEquals("1", prefs.getString("calorie2403010", null));
		// The 96 quarters start at 12:00 of the day before, so night[0] is quarter 48 and
		// night[47] quarter 95 of Feb 29, and night[48] is quarter 0 of Mar 1. The day before Mar
		// 1 must come out as the leap day.
		assertEquals(1, prefs.getInt("sleep24022948", -1));
		assertEquals(2, prefs.getInt("sleep24022995", -1));
		assertEquals(2, prefs.getInt("sleep2403010", -1));
		assertEquals(0, prefs.getInt("sleep2403011", -1));
		// The summary counts 15 minutes per quarter: two quarters of kind 2 give 30, one of kind 1
		// gives 15, and kind 3 adds nothing.
		assertEquals("30;15", prefs.getString("sleep240301", null));
	}

	@Test
	public void theSyncChainFollowsTheMarksAndStopsWhenDisabled() {
		manager.syncTime();
		band.answer(0x01);
		// Nobody marked the time as set: no status request follows.
		assertEquals(1, band.lastCommand()[0]);
		manager.setTimeSynced(true);
		band.answer(0x01);
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());
		band.answer(0x43, 50);
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());
		manager.setStatusSynced(true);
		band.answer(0x43, 50);
		assertArrayEquals(new byte[] { 0x07 }, band.lastCommand());

		manager.setSyncEnabled(false);
		manager.setTimeSynced(true);
		band.answer(0x01);
		assertArrayEquals(new byte[] { 0x07 }, band.lastCommand());
		// Enabling it again with the link up starts over with the time.
		manager.setSyncEnabled(true);
		assertEquals(1, band.lastCommand()[0]);
		band.answer(0x01);
		// The mark set earlier no longer carries the chain on: answering the new time command
		// sends nothing further.
		assertEquals(1, band.lastCommand()[0]);

		manager.close();
		assertFalse(manager.isConnected());
		// close() drops both the link and the singleton, so getInstance builds a new manager.
		assertTrue(BleManager.getInstance(app) != manager);
	}

	@Test
	public void theScanStopsWhenItsTimeIsUp() {
		BleScanner scanner = BleScanner.getInstance(app);
		BluetoothAdapter.LeScanCallback callback = (device, rssi, record) -> { };
		scanner.setScanCallback(callback);
		scanner.setHandler(new Handler(Looper.getMainLooper()));
		scanner.startScan(10000);
		idleFor(9999);
		assertEquals(callback, shadowOf(adapter).getSingleLeScanCallback());
		// The stop lands exactly at the 10000 ms given to startScan, not a millisecond earlier.
		idleFor(1);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}
}
