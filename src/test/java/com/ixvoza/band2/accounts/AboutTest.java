/*
 * Checks the about screen's version check against the local server. When the server has the same
 * version, the screen shows the latest-version label and hides the download icon. A newer version
 * shows the icon with that version, and a click opens a view intent. Version parts compare as
 * numbers. A stopped server and a reply that is not JSON both end in the update-failed toast.
 */
package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AboutActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AccountsTestBase {

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void versionCheckOffersTheDownloadOnlyWhenTheServerHasANewerOne() throws Exception {
		AboutActivity same = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// drain returns once the check sent at startup is answered, since requests run one after
		// another.
		drain();
		assertEquals("1.0", text(same, R.id.version_text));
		assertEquals(app.getString(R.string.latest_version), text(same, R.id.version_desp));
		assertEquals(View.GONE, same.findViewById(R.id.download_icon).getVisibility());

		server.stop();
		// The old server is stopped before a new one reporting 1.1 starts; startServer points all
		// three addresses at it.
		startServer("1.1");
		AboutActivity newer = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View download = newer.findViewById(R.id.download_icon);
		// Polled because the reply arrives through a background request.
		await(() -> download.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.get_version) + "1.1", text(newer, R.id.version_desp));
		download.performClick();
		Intent open = shadowOf(newer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());

		// Parts compare as numbers: 1.10 is newer than an installed 1.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.stop();
		startServer("1.10");
		View offered = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.download_icon);
		await(() -> offered.getVisibility() == View.VISIBLE);
	}

	@Test
	public void lostServerToastsTheFailedCheck() throws Exception {
		server.stop();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String failed = app.getString(R.string.update_failed);
		await(() -> failed.equals(toast()));
		assertEquals(View.GONE, about.findViewById(R.id.download_icon).getVisibility());
		// Restarted so that the base class's @After has a running server to stop.
		startServer("1.0");

		// An answer that is no JSON, e.g. a gateway's page, fails the check the same way.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html></html>".getBytes());
			ex.close();
		});
		page.start();
		// Only the update address moves to the page; api and upload still point at the restarted
		// server.
		System.setProperty("band2.update", "http://127.0.0.1:" + page.getAddress().getPort());
		// Clears the earlier failure toast so the wait below passes only on a new one.
		ShadowToast.reset();
		Robolectric.buildActivity(AboutActivity.class).setup();
		await(() -> failed.equals(toast()));
		page.stop(0);
	}
}
