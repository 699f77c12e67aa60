/*
 * Drives the password-reset screen through its stages (phone and code, new password, done) against
 * the local server, whose codes map holds the code sent to each phone. One test resets a
 * registered account and checks that only the new password then logs in. Another checks the clear
 * icons and the toasts that refuse bad input before any request goes out. The third checks that an
 * unregistered phone or a stopped server leaves the screen on the password stage.
 */
package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.BackPassActivity;
import com.ixvoza.band2.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackPassTest extends AccountsTestBase {

	/** Phone and code step through to the new-password step, as the screen is meant to be used. */
	private BackPassActivity verifyPhone(String phone) throws Exception {
		BackPassActivity screen = Robolectric.buildActivity(BackPassActivity.class).setup().get();
		type(screen, R.id.phone_input, phone);
		screen.findViewById(R.id.backpass_send_code).performClick();
		// A code recorded for the phone shows that the send request reached the server.
		await(() -> server.codes.containsKey(phone));
		type(screen, R.id.backpass_code_input, server.codes.get(phone));
		screen.findViewById(R.id.confirm_code_button).performClick();
		// Layout b is the new-password stage; it shows only if the code was accepted.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.backpass_layout_b).getVisibility());
		return screen;
	}

	private static void setPassword(BackPassActivity screen, String password) {
		type(screen, R.id.new_password_input, password);
		screen.findViewById(R.id.confirm_backpass_button).performClick();
	}

	/**
	 * Logs in without the boot extra and waits for the progress dialog to close, which marks the
	 * server's answer.
	 */
	private LoginActivity logIn(String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, PHONE);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		// Taken right after the click, so it is the dialog this login opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		return login;
	}

	@Test
	public void newPasswordReplacesTheOldOne() throws Exception {
		register(PHONE, "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgotpassword).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(BackPassActivity.class.getName(), started.getComponent().getClassName());

		// Built from the started intent so any extras the login screen passed reach it.
		BackPassActivity screen = Robolectric.buildActivity(BackPassActivity.class, started).setup().get();
		type(screen, R.id.phone_input, PHONE);
		screen.findViewById(R.id.backpass_send_code).performClick();
		await(() -> server.codes.containsKey(PHONE));
		// A wrong code is refused at once with a toast, and the screen stays on the first stage.
		type(screen, R.id.backpass_code_input, "000000");
		screen.findViewById(R.id.confirm_code_button).performClick();
		assertEquals("输入的验证码有误！", toast());
		assertEquals(View.GONE, screen.findViewById(R.id.backpass_layout_b).getVisibility());
		type(screen, R.id.backpass_code_input, server.codes.get(PHONE));
		screen.findViewById(R.id.confirm_code_button).performClick();
		// Layout a, the phone and code stage, hides once the right code is accepted.
		assertEquals(View.GONE, screen.findViewById(R.id.backpass_layout_a).getVisibility());

		setPassword(screen, "xyz789");
		View done = screen.findViewById(R.id.backpass_layout_c);
		await(() -> done.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.backpass_layout_b).getVisibility());
		// The progress dialog of the reset request has closed by the time the done stage shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The old password now fails and keeps the login screen open; the new one finishes it.
		assertFalse(logIn("abc123").isFinishing());
		assertEquals(app.getString(R.string.login_fail), toast());
		assertTrue(logIn("xyz789").isFinishing());
	}

	@Test
	public void fieldsShowClearIconsAndBadInputIsRefusedWithoutRequest() throws Exception {
		BackPassActivity screen = Robolectric.buildActivity(BackPassActivity.class).setup().get();
		// Each pair is an input and its clear icon, which shows only while the input holds text.
		int[][] fields = { { R.id.phone_input, R.id.backpass_clear_phone },
				{ R.id.backpass_code_input, R.id.backpass_clear_code },
				{ R.id.new_password_input, R.id.backpass_clear_password } };
		for (int[] f : fields) {
			assertEquals(View.GONE, screen.findViewById(f[1]).getVisibility());
			type(screen, f[0], "1");
			assertEquals(View.VISIBLE, screen.findViewById(f[1]).getVisibility());
			type(screen, f[0], "");
			assertEquals(View.GONE, screen.findViewById(f[1]).getVisibility());
		}

		// No code sent yet: no code passes.
		type(screen, R.id.phone_input, PHONE);
		type(screen, R.id.backpass_code_input, "798989");
		screen.findViewById(R.id.confirm_code_button).performClick();
		assertEquals("输入的验证码有误！", toast());
		// Ten digits, one short, is refused as a bad phone number.
		type(screen, R.id.phone_input, "1380013800");
		screen.findViewById(R.id.backpass_send_code).performClick();
		assertEquals("输入的手机号有误！", toast());
		// With no code sent yet, the help icon asks for one to be sent first.
		screen.findViewById(R.id.backpass_help_icon).performClick();
		assertEquals("请先发送验证码！", toast());
		// The phone is checked before the code, so the short number is reported again.
		screen.findViewById(R.id.confirm_code_button).performClick();
		assertEquals("输入的手机号有误！", toast());

		type(screen, R.id.phone_input, PHONE);
		// Three characters is below the six-to-ten range.
		setPassword(screen, "abc");
		assertEquals("请输入6~10位不包含特殊字符的密码！", toast());
		// Nothing in this test reached the server: no dialog was shown and no code was recorded.
		assertNull("no progress dialog, so no request", ShadowDialog.getLatestDialog());
		assertTrue(server.codes.isEmpty());
	}

	@Test
	public void unknownPhoneOrLostServerKeepsThePasswordStep() throws Exception {
		BackPassActivity screen = verifyPhone(PHONE);
		setPassword(screen, "xyz789");
		// The phone was never registered, so the server refuses the new password.
		String refused = app.getString(R.string.set_password_fail);
		await(() -> refused.equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.backpass_layout_c).getVisibility());

		// With the server stopped, the same step toasts a network error instead and still stays on
		// the password stage.
		server.stop();
		setPassword(screen, "xyz789");
		String network = app.getString(R.string.login_error_network);
		await(() -> network.equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.backpass_layout_c).getVisibility());
		// Restarted so that @After has a running server to stop.
		startServer("1.0");
	}
}
