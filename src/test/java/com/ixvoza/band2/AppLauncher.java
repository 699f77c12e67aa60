/*
 * Boots the app's launcher activity under Robolectric, against a local ApiServer unless band2.api
 * is already set. It idles the main looper for three seconds, and if that activity finished after
 * starting another, it builds that one the same way. It then prints the visible non-empty texts of
 * the resulting screen and renders its decor view into a PNG file.
 */
package com.ixvoza.band2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoza.band2.server.ApiServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity (its Application comes
 * first), past the splash; prints the screen's texts and writes target/screen.png. Run by the
 * README's start command only (its name is not a test name surefire picks up by itself).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ApiServer server = null;
		// A preset band2.api leaves all three addresses as given; no server is started here, and
		// none is stopped at the end.
		if (System.getProperty("band2.api") == null) {
			server = ApiServer.start(0, "1.0");
			// The server's actual port is read back and shared by the api, upload and update
			// addresses.
			String base = "http://127.0.0.1:" + server.port();
			System.setProperty("band2.api", base);
			System.setProperty("band2.upload", base);
			System.setProperty("band2.update", base);
		}
		System.out.println("API at " + System.getProperty("band2.api"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The window gets focus once it shows, as on a device.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true).get();
		// Three seconds of looper time lets the splash screen's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(activity).peekNextStartedActivity();
		// Only one hop is followed; if the second screen also forwards, it is still the one shown.
		if (activity.isFinishing() && next != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().windowFocusChanged(true).get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		// Stopped only when this run started it.
		if (server != null) {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Subtrees that are hidden or gone are skipped whole, so only the texts on screen are
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
