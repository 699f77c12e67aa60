package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.ixvoza.band2.server.ApiServer;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the API stand-in, points the app at it, and waits for the app's requests to come back. */
abstract class AccountsTestBase {
	/**
	 * The shared preference file holding the login flag. Each user's own file is this name plus
	 * the userID.
	 */
	static final String BASE = "sharedperference_ixvoza";
	static final String PHONE = "13800138000";

	Application app;
	ApiServer server;

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		// Reset for every test, because a login in an earlier test switches prefsName to that
		// user's file.
		AppConfig.prefsName = BASE;
		AppConfig.userId = null;
		startServer("1.0");
	}

	void startServer(String latestVersion) {
		server = ApiServer.start(0, latestVersion);
		// All three bases point at the same server.
		for (String key : new String[] { "band2.api", "band2.update", "band2.upload" }) {
			System.setProperty(key, "http://127.0.0.1:" + server.port());
		}
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("band2.api");
		System.clearProperty("band2.update");
		System.clearProperty("band2.upload");
	}

	/** The app's requests run on AsyncTask threads: runs the main looper until done holds (10 s at most). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms give the 10 s limit.
		for (int i = 0; i < 400; i++) {
			// Idling runs what the request threads posted back, such as their completion
			// callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting for the app's request");
	}

	/** Requests run one after another: once a request sent now is answered, those sent before it are too. */
	void drain() throws InterruptedException {
		boolean[] done = { false };
		// Either completion or error ends the wait. The answer itself is ignored.
		new NetworkTask(app).sendRequest(21, new RequestCallback() {
			public void onComplete() {
				done[0] = true;
			}

			public void onError() {
				done[0] = true;
			}

			public void onResponse(String response, Context context, int op) {
			}
		}, null);
		await(() -> done[0]);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Class<?> next(Activity activity) throws ClassNotFoundException {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Signs a phone up on the server as the app does (request 0) and answers its userID. */
	String register(String phone, String password) throws Exception {
		// The phone is sent as the email local part at 139.com, with an empty name.
		String url = "http://127.0.0.1:" + server.port() + "/user/register?email=" + phone + "@139.com&password="
				+ password + "&phone=" + phone + "&name=";
		try (InputStream in = new URL(url).openStream()) {
			// Takes the userID from JSON text like "userID":"…", word characters only.
			Matcher m = Pattern.compile("\"userID\":\"(\\w+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	/** A saved login as LoginResponseHandler leaves it: the flag in the shared file, the account in the user's. */
	SharedPreferences saveLogin(String userId, String password) {
		// Both files are written with commit, so the app reads them at once.
		prefs(BASE).edit().putBoolean("isLogin", true).putString("userID", userId).commit();
		SharedPreferences user = prefs(BASE + userId);
		user.edit().putString("username", PHONE + "@139.com").putString("userID", userId).putString("phone", PHONE)
				.putString("password", password).commit();
		return user;
	}
}
