/*
 * Covers app start and the settings menu: the boot splash and its login or register choice, the
 * saved-login path into `MainActivity` with its two pager pages, each settings entry, and the
 * logout dialog. `setUp` points `AppConfig` at the base preferences file that the tests seed and
 * read directly. `tearDown` clears the `band2.api` property and stops a server if a test started
 * one, so nothing carries into the next test. `idle` advances the main looper's clock, which
 * drives the boot screen's delays.
 */
package com.ixvoza.band2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AboutActivity;
import com.ixvoza.band2.main.BondActivity;
import com.ixvoza.band2.main.BootActivity;
import com.ixvoza.band2.main.ClockSettingActivity;
import com.ixvoza.band2.main.LoginActivity;
import com.ixvoza.band2.main.MainActivity;
import com.ixvoza.band2.main.MainSettingActivity;
import com.ixvoza.band2.main.RegisterActivity;
import com.ixvoza.band2.main.SelfSettingActivity;
import com.ixvoza.band2.main.TargetSettingActivity;
import com.ixvoza.band2.server.ApiServer;
import com.ixvoza.band2.util.AppConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context app;
	private ApiServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The tests write this exact file name themselves, so `AppConfig` must name the same file.
		AppConfig.prefsName = "sharedperference_ixvoza";
	}

	@After
	public void tearDown() {
		System.clearProperty("band2.api");
		if (server != null) {
			server.stop();
		}
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Class<?> next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started or the intent has no component.
		return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test rather than throwing a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void freshInstallShowsLoginAndRegisterAfterSplash() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().windowFocusChanged(true).get();
		View splash = boot.findViewById(R.id.splash_image);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash is still up after 1 s and gone by 3 s; with no saved login, boot then stays
		// open and offers its two buttons.
		idle(1);
		assertEquals(View.VISIBLE, splash.getVisibility());
		idle(2);
		assertEquals(View.GONE, splash.getVisibility());
		assertFalse(boot.isFinishing());
		boot.findViewById(R.id.login_text).performClick();
		assertEquals(LoginActivity.class, next(boot));
		boot.findViewById(R.id.register_text).performClick();
		assertEquals(RegisterActivity.class, next(boot));
	}

	@Test
	public void savedLoginGoesOnToMainWithItsTwoPages() {
		// The new login at start goes to the API stand-in; the accounts tests play it through.
		server = ApiServer.start(0, "1.0");
		// The property points the app's requests at the local server's port; `tearDown` clears it
		// again.
		System.setProperty("band2.api", "http://127.0.0.1:" + server.port());
		app.getSharedPreferences("sharedperference_ixvoza", 0).edit()
				.putBoolean("isLogin", true).putString("userID", "7").commit();
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().windowFocusChanged(true).get();
		// After 3 s, boot starts `MainActivity` flagged `fromBoot` and finishes itself.
		idle(3);
		Intent intent = shadowOf(boot).getNextStartedActivity();
		assertEquals(MainActivity.class, classOf(intent));
		assertTrue(intent.getBooleanExtra("fromBoot", false));
		assertTrue(boot.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The first page is the day's rings, the second the lab menu.
		assertTrue(main.findViewById(R.id.progress_step) != null);
		assertTrue(main.findViewById(R.id.menu_one) != null);
	}

	@Test
	public void settingsMenuOpensEachScreenFromMain() {
		MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
		// Ids and screens are paired by index. Each pass consumes its started intent, so the next
		// read sees only the newly started screen, which must carry `fromMain`.
		int[] ids = {R.id.device, R.id.user, R.id.target, R.id.alertup, R.id.about};
		Class<?>[] screens = {BondActivity.class, SelfSettingActivity.class, TargetSettingActivity.class,
				ClockSettingActivity.class, AboutActivity.class};
		for (int i = 0; i < ids.length; i++) {
			settings.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i], classOf(intent));
			assertTrue(intent.getBooleanExtra("fromMain", false));
		}
		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutConfirmClearsLoginAndCancelOrCloseKeepUserIn() {
		app.getSharedPreferences("sharedperference_ixvoza", 0).edit()
				.putBoolean("isLogin", true).putString("password", "abc123").commit();
		MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
		// Cancel and close each dismiss the dialog without logging out; logout is clicked once per
		// pass.
		for (int close : new int[] {R.id.cancle, R.id.dialog_close}) {
			settings.findViewById(R.id.logout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(close).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(settings.isFinishing());
			assertTrue(app.getSharedPreferences("sharedperference_ixvoza", 0).getBoolean("isLogin", false));
		}
		settings.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Confirm sets `isLogin` false and overwrites the saved password with an empty string. It
		// then finishes with `RESULT_OK` and starts `BootActivity`.
		assertFalse(app.getSharedPreferences("sharedperference_ixvoza", 0).getBoolean("isLogin", true));
		assertEquals("", app.getSharedPreferences("sharedperference_ixvoza", 0).getString("password", null));
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(BootActivity.class, classOf(intent));

		// Back on the boot screen the choice shows at once, without the splash.
		BootActivity boot = Robolectric.buildActivity(BootActivity.class, intent).setup().windowFocusChanged(true).get();
		assertEquals(View.GONE, boot.findViewById(R.id.splash_image).getVisibility());
		// With no login stored, boot stays open even after the full splash delay.
		idle(3);
		assertFalse(boot.isFinishing());
	}
}
