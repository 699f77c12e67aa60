/*
 * Runs a full sync from the main screen against a local upload server. The screen scans for the
 * saved band and links, then sends the time. Each success answer leads to the next request, status
 * 0x43 and then data 0x07. The day answer is then checked in the screen's totals and circles, in
 * the toasts, in the scheduled sync alarm and in the four uploads the server records. Failure
 * answers instead stop the chain and leave the alarm unset, and a disconnect brings the connect
 * button back.
 */
package com.ixvoza.band2.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AlarmService;
import com.ixvoza.band2.main.MainActivity;
import com.ixvoza.band2.server.ApiServer;
import com.ixvoza.band2.ui.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends BandTestBase {
	ApiServer server;
	Activity main;
	Band band;

	@Before
	public void savedBandAndServer() {
		server = ApiServer.start(0, "1.0");
		// Points uploads at the server's port; @After clears the property again.
		System.setProperty("band2.upload", "http://127.0.0.1:" + server.port());
		// Gives the main screen a saved band address to look for in its scan, with a user ID
		// beside it.
		prefs.edit().putString("wristMac", MAC).putString("userID", "42").commit();
		band = new Band("Band2");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("band2.upload");
	}

	/** The main screen finds the saved band in its scan and links; the band's link comes up. */
	private void openAndLink() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertShown(main, R.id.iv_choose_button, true);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(band.device, -40, new byte[0]);
		// Finding the band ends the scan; the 500 ms that follow let the screen start connecting.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		idleFor(500);
		assertEquals(main.getString(R.string.connecting), text(R.id.tv_notice));
		band.accept();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private boolean syncAlarmSet() {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Matches on the action of the intent saved in each scheduled alarm's PendingIntent.
			if ("com.ixvoza.band2.synchronous".equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return true;
		}
		return false;
	}

	@Test
	public void syncAsksTimeStatusAndDataThenShowsAndUploadsTheDay() throws Exception {
		Robolectric.buildService(AlarmService.class).create();
		openAndLink();
		Date now = new Date(System.currentTimeMillis());
		// Today's yy, MM and dd parts, each parsed and passed through bcd, must match command
		// bytes 1 to 3.
		String[] ymd = new SimpleDateFormat("yy MM dd").format(now).split(" ");
		byte[] time = band.lastCommand();
		assertEquals(7, time.length);
		assertEquals(1, time[0]);
		for (int i = 0; i < 3; i++)
			assertEquals(bcd(Integer.parseInt(ymd[i])), time[1 + i] & 0xff);
		assertShown(main, R.id.loading, true);

		band.answer(0x01);
		assertEquals("同步时间成功！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());
		band.answer(0x43, 90);
		assertArrayEquals(new byte[] { 0x07 }, band.lastCommand());

		int[] steps = new int[24], calories = new int[24], night = new int[96];
		steps[8] = 1200;
		steps[17] = 34;
		calories[8] = 4550;
		calories[17] = 120;
		// Quarters 60 to 69 are kind 2 and 70 to 79 kind 1, ten of each, 300 minutes in all.
		for (int q = 60; q < 80; q++)
			night[q] = q < 70 ? 2 : 1; // 150 min deep, 150 light
		// The drink byte 0x0b is 00001011 in binary; read from its lowest bit it becomes
		// "11010000", which is three drinks.
		band.answer(dayAnswer(bcd(Integer.parseInt(ymd[0])), bcd(Integer.parseInt(ymd[1])),
				bcd(Integer.parseInt(ymd[2])), 0x0b, steps, calories, night));

		// Totals are summed over the hours: 1200 + 34 steps, and 4550 + 120 = 4670 calories, shown
		// divided by 100 as 46.7 but uploaded as 4670.
		assertEquals("1234步", text(R.id.tv_daily_step));
		assertEquals("46.7千卡", text(R.id.tv_daily_times));
		assertEquals("3次", text(R.id.tv_daily_water));
		// Three of eight drink clocks fill 0.375 of the water circle, and 300 minutes over 510
		// fill the sleep circle.
		assertEquals(3 / 8f, ((CircleProgressBar) main.findViewById(R.id.progress_water)).getProgress(), 1e-6);
		assertEquals(300 / 510f, ((CircleProgressBar) main.findViewById(R.id.progress_sleep)).getProgress(), 1e-6);
		// The notice ends with the sync time to the minute, checked against the now read before
		// the sync.
		assertEquals(main.getString(R.string.receive_nodata_message) + "\n"
				+ new SimpleDateFormat("MM-dd HH:mm").format(now), text(R.id.tv_notice));
		assertEquals("同步饮水数据成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(syncAlarmSet());

		// Polls for up to 400 × 25 ms = 10 s until the server has recorded four upload kinds.
		for (int i = 0; i < 400 && server.uploads.size() < 4; i++)
			Thread.sleep(25);
		assertTrue(server.uploads.get("uploadStepArray").get(0).contains("\"stepNum\":\"1234\""));
		assertTrue(server.uploads.get("uploadCalorieArray").get(0).contains("\"calorieNum\":\"4670\""));
		assertTrue(server.uploads.get("uploadGlassArray").get(0).contains("\"glassDetail\":\"11010000\""));
		assertTrue(server.uploads.get("uploadSleepArray").get(0).contains("\"deepSleep\":\"300\""));
		assertTrue(server.uploads.get("uploadGlassArray").get(0).contains("\"deviceID\":\"" + MAC + "\""));
	}

	@Test
	public void failedAnswersStopTheSyncAndShowTheirState() throws Exception {
		Robolectric.buildService(AlarmService.class).create();
		openAndLink();
		band.answer(0x01);
		// 0xc3 comes in place of the status answer: the failure toast shows, and no 0x07 request
		// follows, so 0x43 stays the last command.
		band.answer(0xc3);
		assertEquals("同步状态数据失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.no_ble_message), text(R.id.tv_notice));
		assertArrayEquals(new byte[] { 0x43 }, band.lastCommand());

		band.answer(0xa3);
		assertEquals("同步闹钟数据失败！", ShadowToast.getTextOfLatestToast());
		band.answer(0xa7);
		assertEquals("同步饮水数据失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.no_ble_message), text(R.id.tv_notice));
		assertFalse(syncAlarmSet());

		// The band going away shows the connect button again.
		shadowOf(band.gatt).notifyDisconnection(MAC);
		idle();
		assertShown(main, R.id.iv_choose_button, true);
		// The default of true makes this prove that false was written, not just that the key is
		// missing.
		assertFalse(prefs.getBoolean("bleConnectState", true));
	}

	@Test
	public void bandPickedWhileBluetoothIsOffIsConnectedTo() {
		shadowOf(adapter).setEnabled(false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_choose_button).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// The picker's result is given directly, with only the mac extra, while Bluetooth is still
		// off.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("mac", MAC));
		assertEquals(main.getString(R.string.connecting), text(R.id.tv_notice));
	}
}
