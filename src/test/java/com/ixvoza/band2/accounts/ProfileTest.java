/*
 * Checks that the profile and step-target screens upload their values to the account server and
 * record the outcome in the per-user `infoUpdated` flag. `logIn` seeds the preferences a login
 * leaves behind and points `AppConfig` at them. The first test sets seekbars and sex, saves, then
 * follows the started intent into the target screen and saves again, checking the server's stored
 * account after each upload. The second test logs in with an id the server never issued, so each
 * save is refused and the flag stays false.
 */
package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.BreakSettingActivity;
import com.ixvoza.band2.main.SelfSettingActivity;
import com.ixvoza.band2.main.TargetSettingActivity;
import com.ixvoza.band2.util.AppConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountsTestBase {

	/** Logged in as after LoginResponseHandler, with the profile it brought down. */
	private SharedPreferences logIn(String userId) {
		SharedPreferences user = saveLogin(userId, "abc123");
		// Mood and distanceTarget are never changed on screen, so the later checks of them show
		// that each save sends the stored values along.
		user.edit().putString("height", "165").putString("weight", "60").putString("sex", "女")
				.putString("mood", "开心").putString("distanceTarget", "5000").commit();
		// The screens read and write through `AppConfig.prefsName`, so these two fields must match
		// the file `saveLogin` returned; the per-user file is named `BASE` + userId.
		AppConfig.userId = userId;
		AppConfig.prefsName = BASE + userId;
		return user;
	}

	@Test
	public void savingSendsTheProfileAndTargetShown() throws Exception {
		SharedPreferences user = logIn(register(PHONE, "abc123"));
		Map<String, String> account = server.accounts.get(PHONE);

		SelfSettingActivity self = Robolectric.buildActivity(SelfSettingActivity.class).setup().get();
		((SeekBar) self.findViewById(R.id.seekbarHeight)).setProgress(50);
		((SeekBar) self.findViewById(R.id.seekbarWeight)).setProgress(45);
		self.findViewById(R.id.buttonMale).performClick();
		assertEquals("180", ((TextView) self.findViewById(R.id.valueHeight)).getText().toString());
		assertEquals("75", ((TextView) self.findViewById(R.id.valueWeight)).getText().toString());
		// The set click starts the target screen and finishes this one before the upload answers,
		// so the toast and the stored flag are awaited afterwards.
		self.findViewById(R.id.setButton).performClick();
		Intent target = shadowOf(self).getNextStartedActivity();
		assertEquals(TargetSettingActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(self.isFinishing());
		String saved = app.getString(R.string.bond_done);
		await(() -> saved.equals(toast()));
		assertTrue(user.getBoolean("infoUpdated", false));
		assertEquals("180", account.get("height"));
		assertEquals("75", account.get("weight"));
		assertEquals("男", account.get("sex"));
		// Mood was never touched here, so its value on the server comes from the preferences
		// `logIn` wrote.
		assertEquals("开心", account.get("mood"));

		// The screen is built from the started intent so it gets the same extras the app passed.
		TargetSettingActivity steps = Robolectric.buildActivity(TargetSettingActivity.class, target).setup().get();
		assertEquals("5000", ((TextView) steps.findViewById(R.id.distanceValue)).getText().toString());
		steps.findViewById(R.id.setButton).performClick();
		assertEquals(BreakSettingActivity.class, next(steps));
		// Saving the target clears `infoUpdated` at once, before any answer arrives, so seeing it
		// true again proves the second upload succeeded.
		assertFalse(user.getBoolean("infoUpdated", true));
		// This drops the first success toast, so the await below has to see a new one.
		ShadowToast.reset();
		await(() -> saved.equals(toast()));
		assertTrue(user.getBoolean("infoUpdated", false));
		assertEquals("5000", account.get("distanceTarget"));
		// Height and mood are unchanged after the target save, so that upload did not overwrite
		// the profile fields.
		assertEquals("180", account.get("height"));
		assertEquals("开心", account.get("mood"));
	}

	@Test
	public void refusedSaveLeavesItMarkedForTheNextLogin() throws Exception {
		SharedPreferences user = logIn("999");
		// Both screens use the same `setButton` id, so one loop checks each refusal.
		for (Class<? extends Activity> screen : new Class[] { SelfSettingActivity.class, TargetSettingActivity.class }) {
			Robolectric.buildActivity(screen).setup().get().findViewById(R.id.setButton).performClick();
			drain();
			assertEquals(app.getString(R.string.bond_fail), toast());
			// False after a refusal means the profile is still marked as unsent.
			assertFalse(user.getBoolean("infoUpdated", true));
		}
	}
}
