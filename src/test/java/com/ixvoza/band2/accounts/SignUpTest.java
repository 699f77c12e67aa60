/*
 * Walks sign-up from the register form through the SMS-code step to an account on the server, then
 * on through first-run setup to the main screen. It also covers the code step's clear icon, resend
 * countdown, help toasts and a lost server. `ack` opens the code screen for a phone and password
 * passed as extras. `sendAndVerify` runs one send, enter and verify round and returns once either
 * the code step or the finished layout is showing. The tests read the server's `codes` and
 * `accounts` maps, which fill as codes are sent and sign-ups accepted.
 */
package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AckActivity;
import com.ixvoza.band2.main.AlarmService;
import com.ixvoza.band2.main.BondActivity;
import com.ixvoza.band2.main.BreakSettingActivity;
import com.ixvoza.band2.main.MainActivity;
import com.ixvoza.band2.main.RegisterActivity;
import com.ixvoza.band2.main.SelfSettingActivity;
import com.ixvoza.band2.main.TargetSettingActivity;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountsTestBase {

	private static AckActivity ack(String phone, String password) {
		Intent intent = new Intent().putExtra("phone", phone).putExtra("password", password);
		return Robolectric.buildActivity(AckActivity.class, intent).setup().get();
	}

	/** Sends a code, enters what the SMS brought and verifies; answers the screen after the sign-up answer. */
	private AckActivity sendAndVerify(AckActivity ack, String phone) throws Exception {
		// Removing any earlier code makes the await below wait for the code this send produces.
		server.codes.remove(phone);
		ack.findViewById(R.id.ack_send_code).performClick();
		await(() -> server.codes.containsKey(phone));
		// The send's answer must be handled before verify is clicked, because both go through the
		// screen's single callback.
		drain();
		type(ack, R.id.code_input, server.codes.get(phone));
		ack.findViewById(R.id.ack_button).performClick();
		View codeStep = ack.findViewById(R.id.ack_layout_a), done = ack.findViewById(R.id.bot_layout);
		// Either layout may end the round: the code step comes back on a refusal, and the done
		// layout appears on success.
		await(() -> codeStep.getVisibility() == View.VISIBLE || done.getVisibility() == View.VISIBLE);
		return ack;
	}

	@Test
	public void signUpCreatesTheAccountAndOffersPairingAndProfile() throws Exception {
		// The app's own start asked for AlarmService, which stops itself while nobody is logged in.
		AppConfig.alarmService = null;
		// This empties the started-services list, so the service read after pairing is the one the
		// sign-up asked for.
		shadowOf(app).clearStartedServices();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View next = register.findViewById(R.id.buttonNext);
		// Next starts disabled and needs both a valid phone and a long enough password: five
		// characters keep it off, six turn it on.
		assertFalse(next.isEnabled());
		type(register, R.id.editTextPhone, "12800138000");
		type(register, R.id.editTextPassword, "abc123");
		assertFalse("invalid phone", next.isEnabled());
		type(register, R.id.editTextPhone, PHONE);
		type(register, R.id.editTextPassword, "abc12");
		assertFalse("short password", next.isEnabled());
		type(register, R.id.editTextPassword, "abc123");
		assertTrue(next.isEnabled());
		next.performClick();
		ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
		// The register screen waits for the code step's result under request code 1000; that
		// result is checked as `RESULT_OK` once setup starts.
		assertEquals(1000, started.requestCode);

		AckActivity ack = Robolectric.buildActivity(AckActivity.class, started.intent).setup().get();
		// No code sent yet: no code passes.
		type(ack, R.id.code_input, "798989");
		ack.findViewById(R.id.ack_button).performClick();
		// No code has been sent yet, so any input is refused.
		assertEquals("验证码错误，请重新输入或获取！", toast());
		ack.findViewById(R.id.ack_send_code).performClick();
		await(() -> server.codes.containsKey(PHONE));
		// A wrong code is still refused after a send, and no account gets created.
		type(ack, R.id.code_input, "000000");
		ack.findViewById(R.id.ack_button).performClick();
		assertEquals("验证码错误，请重新输入或获取！", toast());
		assertTrue(server.accounts.isEmpty());

		// The send's answer is in before the sign-up is sent: both share the screen's one callback.
		drain();
		type(ack, R.id.code_input, server.codes.get(PHONE));
		ack.findViewById(R.id.ack_button).performClick();
		// The back icon hides as soon as verify is clicked, before the sign-up answer arrives.
		assertEquals(View.GONE, ack.findViewById(R.id.back_icon).getVisibility());
		View done = ack.findViewById(R.id.bot_layout);
		await(() -> done.getVisibility() == View.VISIBLE);

		Map<String, String> account = server.accounts.get(PHONE);
		assertEquals("abc123", account.get("password"));
		String userId = account.get("userID");
		// A successful sign-up also logs in: the base file stores `isLogin` and `userID`,
		// `AppConfig` points at the per-user file, and that file holds the derived username and
		// the password.
		assertTrue(prefs(BASE).getBoolean("isLogin", false));
		assertEquals(userId, prefs(BASE).getString("userID", null));
		assertEquals(userId, AppConfig.userId);
		assertEquals(BASE + userId, AppConfig.prefsName);
		assertEquals(PHONE + "@139.com", prefs(BASE + userId).getString("username", null));
		assertEquals("abc123", prefs(BASE + userId).getString("password", null));

		ack.findViewById(R.id.bond_button).performClick();
		// The host creates the AlarmService that the sign-up asked to start.
		Intent alarm = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), alarm.getComponent().getClassName());
		// The service is created from the very intent the app asked to start.
		Robolectric.buildService(AlarmService.class, alarm).create();

		// First-run setup: pairing skipped, profile, step target, rest times, then the main screen.
		Activity screen = ack;
		for (Class<?> step : new Class<?>[] { BondActivity.class, SelfSettingActivity.class, TargetSettingActivity.class,
				BreakSettingActivity.class }) {
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(step.getName(), intent.getComponent().getClassName());
			screen = Robolectric.buildActivity(step.asSubclass(Activity.class), intent).setup().get();
			// Pairing and rest-time screens advance through `next_text`, while profile and target
			// advance through `setButton`. Each click's started intent is read at the top of the
			// next pass.
			screen.findViewById(step == BondActivity.class || step == BreakSettingActivity.class ? R.id.next_text
					: R.id.setButton).performClick();
		}
		// The code screen returned OK to the register screen and finished once setup began.
		assertEquals(Activity.RESULT_OK, shadowOf(ack).getResultCode());
		assertTrue(ack.isFinishing());
		assertEquals(MainActivity.class, next(screen));
		// `settingInfo` + userId in the base file marks first-run setup as done for this user.
		assertTrue(prefs(BASE).getBoolean("settingInfo" + userId, false));
		Set<Integer> clocks = new HashSet<>();
		// Collects the `which` extra of each scheduled clock alarm. Eight distinct values, 0 to 7,
		// must all be present; an alarm without the extra would add -1 and fail the comparison.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if ("com.ixvoza.band2.clock".equals(i.getAction())) {
				clocks.add(i.getIntExtra("which", -1));
			}
		}
		assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6, 7), clocks);

		// The same phone again is refused: back to the code step with a toast.
		AckActivity again = sendAndVerify(ack(PHONE, "xyz789"), PHONE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.ack_layout_a).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.ack_layout_b).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.back_icon).getVisibility());
		assertEquals(app.getString(R.string.register_fail), toast());
		// The refused second attempt leaves the first password unchanged on the server.
		assertEquals("abc123", server.accounts.get(PHONE).get("password"));
	}

	@Test
	public void codeStepClearIconCountdownAndHelp() throws Exception {
		AckActivity ack = ack(PHONE, "abc123");
		View clear = ack.findViewById(R.id.ack_clear_code);
		// The clear icon is hidden while the code field is empty and shows once text is typed.
		assertEquals(View.GONE, clear.getVisibility());
		type(ack, R.id.code_input, "12");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ((TextView) ack.findViewById(R.id.code_input)).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		ack.findViewById(R.id.ack_help_icon).performClick();
		// Help before any send gives the send-first toast instead of the checklist.
		assertEquals("请先发送验证码！", toast());

		TextView send = (TextView) ack.findViewById(R.id.ack_send_code);
		send.performClick();
		await(() -> server.codes.containsKey(PHONE));
		assertFalse(send.isEnabled());
		// The text allows 60 or 59 because a tick may already have passed by the time the await
		// returns; 30 s later it reads 30 or 29. After 61 s in total, the countdown is over and
		// the label resets.
		assertTrue(send.getText().toString(), send.getText().toString().matches("(60|59)秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(send.getText().toString().matches("(30|29)秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(send.isEnabled());
		assertEquals(app.getString(R.string.send_code), send.getText().toString());
	}

	@Test
	public void refusedSendExplainsOnHelpAndLostServerToasts() throws Exception {
		// The SMS gateway refuses a number that is not a mobile number.
		AckActivity ack = ack("123", "abc123");
		ack.findViewById(R.id.ack_send_code).performClick();
		// The refusal only marks sendFailed; the help icon then lists what to check.
		View help = ack.findViewById(R.id.ack_help_icon);
		// Help is clicked on each poll because the refusal arrives asynchronously, and until it
		// does a click gives a different toast.
		await(() -> {
			help.performClick();
			return toast().startsWith("1.");
		});
		assertTrue(toast(), toast().startsWith("1.请核实手机号码输入是否正确"));
		// No code is recorded for the refused number.
		assertTrue(server.codes.isEmpty());

		// No answer at all: the network error is toasted.
		server.stop();
		AckActivity lost = ack(PHONE, "abc123");
		lost.findViewById(R.id.ack_send_code).performClick();
		String network = app.getString(R.string.login_error_network);
		await(() -> network.equals(toast()));
		// Restarts the server this test stopped.
		startServer("1.0");
	}

	@Test
	public void signUpRequestSendsANameWithSpacesWhole() throws Exception {
		// Request type 0 is called directly with the username, password, phone and name in that
		// order; the stored account shows the name landing under `name`.
		new NetworkTask(app).sendRequest(0, null, new String[] { PHONE + "@139.com", "abc123", PHONE, "Li Lei" });
		drain();
		// The name arrives whole, not split or cut at its space.
		assertEquals("Li Lei", server.accounts.get(PHONE).get("name"));
	}
}
