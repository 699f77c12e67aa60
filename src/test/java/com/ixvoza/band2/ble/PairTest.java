/*
 * Drives pairing from the bond screen to a linked band on Robolectric. The fail icon starts a
 * scan, and the device picker lists only named scan results. The picked band's address and name
 * are saved before the link is made. Once the band accepts, the screen asks for the status with
 * 0x43 and sizes a battery bar from the answer. Bluetooth state broadcasts then switch the screen
 * between its off and linked states. The second test checks the off state on open, and that
 * backing out of the picker gives a cancel with no data.
 */
package com.ixvoza.band2.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.BondActivity;
import com.ixvoza.band2.main.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PairTest extends BandTestBase {

	/**
	 * Runs the bond screen, with the "fromMain" extra set, through create, start, resume and
	 * visible.
	 */
	private BondActivity openBond() {
		return Robolectric.buildActivity(BondActivity.class, new Intent().putExtra("fromMain", true)).setup().get();
	}

	@Test
	public void pickingTheScannedBandConnectsAndShowsItsBattery() {
		BondActivity bond = openBond();
		idle();
		// Not linked yet: the fail icon offers the scan.
		assertShown(bond, R.id.fail_icon, true);
		bond.findViewById(R.id.fail_icon).performClick();
		Band band = new Band("Band2");
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// Empty scan records are enough here, since whether a device is listed is checked only
		// against its name.
		scan.onLeScan(band.device, -40, new byte[0]);
		scan.onLeScan(adapter.getRemoteDevice("C0:FF:EE:00:00:02"), -60, new byte[0]); // no name: not listed

		// The scan results reach the picker through the intent the bond screen started for a
		// result, so that same intent is handed back with the picker's answer.
		ShadowActivity.IntentForResult picker = shadowOf(bond).getNextStartedActivityForResult();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, picker.intent).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.device_list);
		assertEquals(1, devices.getCount());
		shadowOf(devices).performItemClick(0);
		assertTrue(list.isFinishing());
		shadowOf(bond).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// Gives the posted connect work 100 ms of looper time to run.
		idleFor(100);

		assertEquals(MAC, prefs.getString("wristMac", ""));
		assertEquals("Band2", prefs.getString("wristName", ""));
		assertShown(bond, R.id.spin_icon, true);
		assertShown(bond, R.id.status_text, true);
		// The scan must already be stopped once a band is chosen.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		band.accept();
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());
		assertTrue(prefs.getBoolean("bleConnectState", false));
		band.answer(0x43, 80);
		assertShown(bond, R.id.progress_layout, true);
		assertShown(bond, R.id.retry_icon, true);
		float density = bond.getResources().getDisplayMetrics().density;
		// An answer of 80 fills 0.8 of a 25 dp bar: at density 2 that is (int) (0.8 * 25 * 2) = 40
		// px.
		assertEquals((int) (0.8f * 25 * density), bond.findViewById(R.id.progress_bar).getLayoutParams().width);

		// Retry asks for the status again.
		byte[] asked = band.lastCommand();
		bond.findViewById(R.id.retry_icon).performClick();
		// assertNotSame shows that a fresh command array was sent, not that the earlier one is
		// still the last.
		assertNotSame(asked, band.lastCommand());
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());

		// Bluetooth off shows the off state; on again with the link up shows the success state.
		shadowOf(adapter).setEnabled(false);
		bond.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle();
		assertShown(bond, R.id.fail_icon, true);
		assertShown(bond, R.id.progress_layout, false);
		shadowOf(adapter).setEnabled(true);
		bond.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle();
		assertShown(bond, R.id.progress_layout, true);
	}

	@Test
	public void bluetoothOffShowsTheOffStateAndThePickersBackGivesNoChoice() {
		shadowOf(adapter).setEnabled(false);
		BondActivity bond = openBond();
		assertShown(bond, R.id.fail_icon, true);
		assertShown(bond, R.id.ok_icon, false);
		assertShown(bond, R.id.spin_icon, false);

		// Built with no intent, so the picker has no scan results to offer.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		list.findViewById(R.id.back_button).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getResultIntent());
	}
}
