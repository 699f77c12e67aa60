/*
 * Tests the distance target screen against a local ApiServer. A value picked on the wheel is shown
 * with its calorie figure and stored, a cancelled pick changes nothing, and Save sends the target
 * to the server and closes the screen. A stored target with a unit suffix opens the wheel on that
 * value. startServer starts the server, points the app at it through the band2.api system property
 * and registers an account matching the user's stored phone and password. stopServer undoes both.
 */
package com.ixvoza.band2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.TargetSettingActivity;
import com.ixvoza.band2.server.ApiServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TargetSettingTest extends SettingsTestBase {
	private ApiServer server;
	/**
	 * The server's record for this account; a concurrent map because the server may update it from
	 * its own thread while the test reads it.
	 */
	private final Map<String, String> account = new ConcurrentHashMap<>();

	@Before
	public void startServer() {
		// Port 0, with the actual port read back through port() for the API address.
		server = ApiServer.start(0, "1.0");
		System.setProperty("band2.api", "http://127.0.0.1:" + server.port());
		account.put("userID", USER);
		account.put("phone", "13800000000");
		account.put("password", "secret1");
		account.put("distanceTarget", "3000");
		server.accounts.put("13800000000", account);
		prefs.edit().putString("phone", "13800000000").putString("password", "secret1").commit();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("band2.api");
	}

	private AbstractWheel openWheel(TargetSettingActivity activity) {
		activity.findViewById(R.id.distanceValue).performClick();
		// Clicking the distance value opens the dialog, whose wheel is found in the latest dialog.
		return (AbstractWheel) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wheelStep);
	}

	@Test
	public void wheelChoiceIsShownStoredAndSentOnSave() throws Exception {
		TargetSettingActivity activity = Robolectric.buildActivity(TargetSettingActivity.class).setup().get();
		// Index 5 shows 8000 with 320 calories; index 9 later shows 12000 with 480, so both fit
		// items 1000 apart from 3000 and 25 steps per calorie.
		openWheel(activity).setCurrentItem(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("8000", ((TextView) activity.findViewById(R.id.distanceValue)).getText().toString());
		assertEquals("320", ((TextView) activity.findViewById(R.id.calorieText)).getText().toString());
		assertEquals("8000", prefs.getString("distanceTarget", ""));

		// A turn that is cancelled changes nothing that save sends.
		openWheel(activity).setCurrentItem(12);
		// Cancel after turning to index 12 must leave the shown and stored value at 8000.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8000", ((TextView) activity.findViewById(R.id.distanceValue)).getText().toString());
		assertEquals("8000", prefs.getString("distanceTarget", ""));

		activity.findViewById(R.id.setButton).performClick();
		// The screen's callback marks the info updated once the server has answered.
		for (int i = 0; i < 200 && !prefs.getBoolean("infoUpdated", false); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(prefs.getBoolean("infoUpdated", false));
		// The server's account now holds the target that was saved, not the cancelled one.
		assertEquals("8000", account.get("distanceTarget"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedTargetWithUnitOpensTheWheelOnIt() {
		// Stored with the unit appended; the screen shows only the digits, while the wheel item it
		// opens on keeps the unit.
		prefs.edit().putString("distanceTarget", "12000步").commit();
		TargetSettingActivity activity = Robolectric.buildActivity(TargetSettingActivity.class).setup().get();
		assertEquals("12000", ((TextView) activity.findViewById(R.id.distanceValue)).getText().toString());
		assertEquals("480", ((TextView) activity.findViewById(R.id.calorieText)).getText().toString());
		AbstractWheel wheel = openWheel(activity);
		assertEquals(9, wheel.getCurrentItem());
		assertEquals("12000步", shown(wheel).toString());
	}
}
