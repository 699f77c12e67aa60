package com.ixvoza.band2.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AccountsTestBase {

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void versionCheckOffersTheDownloadOnlyWhenTheServerHasANewerOne() throws Exception {
		AboutActivity same = Robolectric.buildActivity(AboutActivity.class).setup().get();
		drain();
		assertEquals("1.0", text(same, R.id.version_text));
		assertEquals(app.getString(R.string.latest_version), text(same, R.id.version_desp));
		assertEquals(View.GONE, same.findViewById(R.id.download_icon).getVisibility());

		server.stop();
		startServer("1.1");
		AboutActivity newer = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View download = newer.findViewById(R.id.download_icon);
		await(() -> download.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.get_version) + "1.1", text(newer, R.id.version_desp));
		download.performClick();
		Intent open = shadowOf(newer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
	}

	@Test
	public void lostServerToastsTheFailedCheck() throws Exception {
		server.stop();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String failed = app.getString(R.string.update_failed);
		await(() -> failed.equals(toast()));
		assertEquals(View.GONE, about.findViewById(R.id.download_icon).getVisibility());
		startServer("1.0");
	}
}
