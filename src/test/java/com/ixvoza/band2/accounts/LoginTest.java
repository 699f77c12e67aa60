/*
 * Tests login and the saved-login start path against the local server. A known account finishes
 * the login screen with RESULT_OK and switches AppConfig.prefsName to the user's own file, filled
 * from the server. That login opens pairing until the user's first-run flag is set, then the main
 * screen. A wrong password keeps the screen open, and neither password shows up in the logs. Other
 * tests check that empty or invalid fields send no request, that help places a call, and how a
 * saved login at start behaves.
 */
package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.BondActivity;
import com.ixvoza.band2.main.BootActivity;
import com.ixvoza.band2.main.LoginActivity;
import com.ixvoza.band2.main.MainActivity;
import com.ixvoza.band2.ui.CallDialog;
import com.ixvoza.band2.util.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountsTestBase {

	/** Logs in from the boot screen's choice; answers the screen once the answer came. */
	private LoginActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("fromBoot", true)).setup().get();
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		// Captured right after the click so that the wait follows this login's own dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		return login;
	}

	/** The boot screen of an app with a saved login, run past its splash: answers the MainActivity it opens. */
	private MainActivity boot() throws Exception {
		// A device gives the shown window focus, which starts the boot screen's timer.
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().windowFocusChanged(true).get();
		// Three seconds covers the splash delay that window focus starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(boot).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("fromBoot", false));
		// The main screen is built from the boot screen's own intent, so it gets the same extras.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void knownAccountGoesToPairingFirstAndToMainOnceSetUp() throws Exception {
		String userId = register(PHONE, "abc123");
		// Height is set on the server only, to show that login copies the profile into the user's
		// file.
		server.accounts.get(PHONE).put("height", "180");

		LoginActivity login = logIn(PHONE, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(BondActivity.class, next(login));
		assertTrue(prefs(BASE).getBoolean("isLogin", false));
		// After login, prefsName names the per-user file: the shared file's name followed by the
		// user ID.
		assertEquals(BASE + userId, AppConfig.prefsName);
		SharedPreferences user = prefs(BASE + userId);
		assertEquals(PHONE + "@139.com", user.getString("username", null));
		assertEquals("180", user.getString("height", null));
		// The test sets no step target, yet one is saved as 3000.
		assertEquals("3000", user.getString("distanceTarget", null));

		// BreakSettingActivity marks the first-run setup done for this user.
		prefs(BASE).edit().putBoolean("settingInfo" + userId, true).commit();
		// With the first-run flag set for this user, the same login opens MainActivity instead of
		// pairing.
		assertEquals(MainActivity.class, next(logIn(PHONE, "abc123")));

		// The wrong password differs from the real one only in its last character; the log check
		// looks for their shared prefix, so neither may appear in any log line.
		LoginActivity refused = logIn(PHONE, "abc124");
		assertFalse(refused.isFinishing());
		assertEquals(app.getString(R.string.login_fail), toast());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("abc12"));
		}
	}

	@Test
	public void emptyOrInvalidFieldsAreRefusedWithoutRequestAndHelpOffersTheCall() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row is phone, password and the expected toast; the button is disabled, yet a click
		// still gives the reason.
		String[][] cases = { { "", "abc123", "手机号和密码不能为空" }, { PHONE, "", "手机号和密码不能为空" },
				{ "23800138000", "abc123", "非法的手机号" } };
		for (String[] c : cases) {
			type(login, R.id.phone, c[0]);
			type(login, R.id.password, c[1]);
			assertFalse(login.findViewById(R.id.login).isEnabled());
			login.findViewById(R.id.login).performClick();
			assertEquals(c[2], toast());
		}
		// No progress dialog was ever shown, so no login request went out.
		assertNull("no progress dialog, so no request", ShadowDialog.getLatestDialog());
		type(login, R.id.phone, PHONE);
		type(login, R.id.password, "abc123");
		assertTrue(login.findViewById(R.id.login).isEnabled());

		// Help opens a CallDialog whose call button starts ACTION_CALL and whose cancel button
		// closes it.
		login.findViewById(R.id.help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof CallDialog && help.isShowing());
		help.findViewById(R.id.callButton).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		help.findViewById(R.id.cancelButton).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void newLoginAtStartRefreshesTheProfile() throws Exception {
		String userId = register(PHONE, "abc123");
		server.accounts.get(PHONE).put("weight", "72");
		// The saved login holds weight 60 locally while the server has 72; the start must pull in
		// the server's value.
		SharedPreferences user = saveLogin(userId, "abc123");
		user.edit().putString("weight", "60").commit();

		MainActivity main = boot();
		await(() -> "72".equals(user.getString("weight", null)));
		assertEquals(BASE + userId, AppConfig.prefsName);
		assertFalse(main.isFinishing());
		// Recreated, e.g. on rotation, with the same intent: still the user's own file.
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		assertEquals(BASE + userId, AppConfig.prefsName);
	}

	@Test
	public void newLoginAtStartSendsEditsTheServerMissed() throws Exception {
		// A profile save whose upload did not get through leaves infoUpdated false.
		String userId = register(PHONE, "abc123");
		SharedPreferences user = saveLogin(userId, "abc123");
		// Local weight 68 with infoUpdated false: after boot the server holds 68 and the flag is
		// true, so the edit went up instead of being overwritten.
		user.edit().putString("weight", "68").putBoolean("infoUpdated", false).commit();

		boot();
		await(() -> user.getBoolean("infoUpdated", false));
		assertEquals("68", server.accounts.get(PHONE).get("weight"));
		assertEquals("68", user.getString("weight", null));
	}

	@Test
	public void newLoginAtStartWithAStalePasswordReturnsToLogin() throws Exception {
		String userId = register(PHONE, "abc123");
		// The saved password differs from the registered one, so the login at start fails.
		saveLogin(userId, "old123");

		MainActivity main = boot();
		// Waits for the main screen to give up and finish, then expects the failure toast and a
		// start of LoginActivity.
		await(main::isFinishing);
		assertEquals(app.getString(R.string.login_fail), toast());
		assertEquals(LoginActivity.class, next(main));
	}
}
