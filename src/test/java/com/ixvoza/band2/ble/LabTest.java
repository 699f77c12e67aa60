/*
 * Tests the water-lab screens against a linked band. Before each test, `linkedBand` connects
 * `BleManager` and accepts on the band side, so readings sent by `reading` reach `LabActivity` as
 * notifications. Menu items on the main screen open `LabActivity` for a single test or an advanced
 * test. The start or result click then opens `LabResultActivity`, whose intent carries the reading
 * values. Other menu items only toast, and recreating the lab must not add a second Bluetooth
 * state receiver.
 */
package com.ixvoza.band2.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.LabActivity;
import com.ixvoza.band2.main.LabResultActivity;
import com.ixvoza.band2.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LabTest extends BandTestBase {
	Band band;

	@Before
	public void linkedBand() {
		band = new Band("Band2");
		BleManager.getInstance(app).connect(MAC);
		// Idling lets the connect create its gatt before `accept` picks the newest one.
		idle();
		band.accept();
	}

	/** Opens the lab menu item of the main screen's second page; answers the activity it started. */
	private LabActivity openFromMenu(int item) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(item).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LabActivity.class, started).setup().get();
	}

	/** The band's water reading: code 0x5e, the value in bytes 4-5. */
	private void reading(int tds) {
		// For example, 300 is sent as 0x01 0x2c in bytes 4 and 5.
		band.answer(0x5e, 0, 0, 0, tds >> 8, tds & 0xff);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private LabResultActivity result(Activity lab) {
		Intent started = shadowOf(lab).getNextStartedActivity();
		assertEquals(LabResultActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LabResultActivity.class, started).setup().get();
	}

	@Test
	public void oneReadingOpensTheResultWithItsValue() {
		LabActivity lab = openFromMenu(R.id.menu_one);
		assertEquals("水质检测", text(lab, R.id.title));
		// Start stays hidden until the first reading arrives.
		assertShown(lab, R.id.start, false);
		reading(300);
		assertShown(lab, R.id.start, true);
		lab.findViewById(R.id.start).performClick();
		LabResultActivity result = result(lab);
		assertEquals("300", text(result, R.id.value));
		assertShown(result, R.id.number_result, true);
		// A single reading shows the number result with no analysis.
		assertShown(result, R.id.analysis, false);
	}

	@Test
	public void advancedTestComparesItsTwoReadings() {
		LabActivity lab = openFromMenu(R.id.menu_two);
		reading(100);
		// A second reading before the reaction step does not replace the first.
		reading(900);
		lab.findViewById(R.id.start).performClick();
		// The reaction step shows its content but hides the result button until the second
		// reading.
		assertShown(lab, R.id.content, true);
		assertShown(lab, R.id.result, false);
		reading(121);
		lab.findViewById(R.id.result).performClick();
		// A rise from 100 to 121 is 21, one over the threshold, so the result is bad.
		LabResultActivity bad = result(lab);
		assertEquals(bad.getString(R.string.labs_resultbad), text(bad, R.id.text));
		assertShown(bad, R.id.analysis, true);

		// A rise of exactly THRESHOLD (20) still passes.
		LabResultActivity good = Robolectric.buildActivity(LabResultActivity.class,
				new Intent().putExtra("tds1", 100).putExtra("tds2", 120).putExtra("title", "t")).setup().get();
		assertEquals(good.getString(R.string.labs_resultgood), text(good, R.id.text));
	}

	@Test
	public void otherMenuItemsAreComingSoon() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.menu_three).performClick();
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
		// The item toasts and starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void recreatedLabKeepsOneBluetoothReceiver() {
		Intent state = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
		ActivityController<LabActivity> lab = Robolectric.buildActivity(LabActivity.class).setup();
		int receivers = shadowOf(app).getReceiversForIntent(state).size();
		lab.recreate();
		// An unchanged count means the old instance's receiver was removed when it was destroyed.
		assertEquals(receivers, shadowOf(app).getReceiversForIntent(state).size());
	}
}
