/*
 * Tests AlarmService's alarms under Robolectric. Firing a clock or sync alarm posts one
 * notification and schedules the next one. Clock and notify slots are set to the next occurrence
 * of their time and marked weekday, and TimeValue reads and writes slot strings. Each test starts
 * from SettingsTestBase's logged-in user and running service, and finds alarms in the shadow
 * AlarmManager by intent action and "which" extra. Trigger delays are compared within 90000 ms
 * because the expected value comes from LocalTime.now() at a slightly different moment.
 */
package com.ixvoza.band2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends SettingsTestBase {

	/**
	 * Fires the alarm and returns the single notification then posted; the assert fails if none or
	 * more than one is present.
	 */
	private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		// Runs the work the fired alarm left queued on the main looper before the notification
		// manager is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	private static String text(Notification n, String key) {
		// Reads one notification extra as a String; a missing key makes getCharSequence return
		// null and the test fails here.
		return n.extras.getCharSequence(key).toString();
	}

	@Test
	public void clockAlarmPostsTheSlotsTitleAndTextAndIsSetAgain() {
		Notification n = fire(clockAlarm(2));
		assertEquals("喝水提醒(" + app.getResources().getStringArray(R.array.titles)[2] + ")",
				text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getResources().getStringArray(R.array.notifyBodys)[2], text(n, Notification.EXTRA_TEXT));
		// The fired alarm is gone from the schedule until the service sets it again, which the
		// following second of looper time allows.
		assertNull(clockAlarm(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Slot 2's default time is 11:30, so the new alarm must fall on the next 11:30 ahead of
		// now.
		assertEquals(untilNext(11, 30), delayOf(clockAlarm(2)), 90000);
	}

	@Test
	public void syncReminderPostsItsOwnAndIsSetAgain() {
		// The sync alarm is looked up with which = -1, the value alarm() reads when the intent
		// carries no such extra.
		service.scheduleSync();
		Notification n = fire(alarm("com.ixvoza.band2.synchronous", -1));
		assertEquals(app.getString(R.string.notice), text(n, Notification.EXTRA_TITLE));
		assertEquals("您已经1天没有同步数据了！", text(n, Notification.EXTRA_TEXT));
		assertNull(alarm("com.ixvoza.band2.synchronous", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One day plus the time to the next 18:00, e.g. at 17:00 that is 86400000 + 3600000 =
		// 90000000 ms.
		assertEquals(86400000L + untilNext(18, 0), delayOf(alarm("com.ixvoza.band2.synchronous", -1)), 90000);
	}

	@Test
	public void clockAlarmIsTheNextOccurrenceOfItsTime() {
		LocalTime now = LocalTime.now();
		// One hour ahead and one behind the current hour, wrapping at midnight: at 23:xx later is
		// 0 and earlier is 22.
		int later = (now.getHour() + 1) % 24, earlier = (now.getHour() + 23) % 24, minute = now.getMinute();
		prefs.edit().putString("clock3", String.format("%02d:%02d,2,1", later, minute))
				.putString("clock4", String.format("%02d:%02d,2,1", earlier, minute)).commit();
		service.refreshAllClocks();
		// An hour ahead fires in about 3600000 ms; an hour behind has already passed today, so it
		// moves to tomorrow, 23 hours on.
		assertEquals(3600000L, delayOf(clockAlarm(3)), 90000);
		assertEquals(23 * 3600000L, delayOf(clockAlarm(4)), 90000);
	}

	@Test
	public void clockIsSetAgainFromTheUsersOwnFile() {
		// A process the alarm started: no screen has added the user id to the file name yet.
		AppConfig.prefsName = "sharedperference_ixvoza";
		service.refreshClock(2);
		assertEquals(untilNext(11, 30), delayOf(clockAlarm(2)), 90000);
	}

	@Test
	public void notifyWaitsForItsNextMarkedWeekday() {
		TimeZone zone = TimeZone.getDefault();
		// A zone where today is not Sunday, the first of the seven day flags.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));
		// GMT-12 is 26 hours behind GMT+14, so its date differs by one or two days and cannot also
		// be Sunday.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
		char[] days = "0000000".toCharArray();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7; mod 7 gives tomorrow's index in a Sunday-first
		// string, e.g. Monday (2) marks index 2, Tuesday, and Saturday (7) marks index 0, Sunday.
		days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] = '1'; // tomorrow only
		prefs.edit().putString("notifies", "walk,12:00,2,1," + new String(days)).commit();
		service.refreshAllNotifies();
		// Computed before the zone is restored, since LocalTime.now() reads the default zone; with
		// only tomorrow marked, the alarm must be tomorrow's noon.
		long tomorrowNoon = (86400L + 12 * 3600 - LocalTime.now().toSecondOfDay()) * 1000;
		// Restores the zone so later tests run in the JVM's own default.
		TimeZone.setDefault(zone);
		assertEquals(tomorrowNoon, delayOf(alarm("com.ixvoza.band2.notify", 0)), 90000);
	}

	@Test
	public void notifyListOfAnotherSizeDropsTheOldAlarms() {
		prefs.edit().putString("notifies", "a,08:00,2,1,1111111;b,09:00,2,1,1111111").commit();
		service.refreshAllNotifies();
		// The list grows from two entries to three and entry 1 is now switched off; refreshing
		// only entry 0 must still leave no alarm for entry 1.
		prefs.edit().putString("notifies", "a,08:00,2,1,1111111;b,09:00,2,0,1111111;c,10:00,2,1,1111111").commit();
		service.refreshNotify(0);
		assertNull(alarm("com.ixvoza.band2.notify", 1));
	}

	@Test
	public void timeValueReadsBothFormsAndWritesTwelveHourForm() {
		// Form 2 is read as 24-hour: 17:30 gives hour 5 pm, serialize writes twelve-hour 05:30
		// with form 0, and parsing that back gives hour 17.
		TimeValue t = new TimeValue();
		t.parse("17:30,2,1");
		assertEquals(5, t.getHour());
		assertFalse(t.isAm());
		assertTrue(t.isEnabled());
		assertEquals("17:30", t.getTimeText());
		assertEquals("05:30,0,1", t.serialize());
		t.parse(t.serialize());
		assertEquals(17, t.getHour24());

		// A last field of 0 reads as disabled; 12:00 and 07:05 in form 1 keep their text
		// unchanged.
		t.parse("12:00,2,0");
		assertEquals("12:00", t.getTimeText());
		assertFalse(t.isEnabled());
		t.parse("07:05,1,1");
		assertEquals("07:05", t.getTimeText());
	}
}
