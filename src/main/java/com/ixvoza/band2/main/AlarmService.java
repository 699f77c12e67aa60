/*
 * Keeps the system AlarmManager loaded with three kinds of broadcast: up to eight daily clocks, a
 * list of repeating notifies parsed from preferences, and a daily sync. onCreate reads the user ID
 * from the shared preference file and switches to that user's own file. It then sets all clocks
 * and notifies and publishes itself in AppConfig.alarmService; with no user it stops. Each refresh
 * cancels a slot's PendingIntent before setting it again, so one slot holds at most one pending
 * alarm. The PendingIntent caches are static, so they outlive a single service instance within the
 * same process.
 */
package com.ixvoza.band2.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ixvoza.band2.schedule.AlarmRecord;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppUtil;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmService extends Service {

	/**
	 * Clock intents use request codes 0 to 7 and notify intents use the list index plus 100, so
	 * the two kinds do not collide. The sync intent has its own action.
	 */
	private static PendingIntent syncIntent // alarm for synchronous
	, notifyIntents[] // alarm list for notify
	, clockIntents[] = new PendingIntent[8]; // alarm list for clock
	private AlarmManager alarmManager;
	private SharedPreferences prefs;
	private ArrayList notifyList;
	private String userId;

	// Milliseconds until the next occurrence of the given time of day
	private int millisUntilClock(TimeValue time) {
		Calendar c = Calendar.getInstance();
		int currentHour = c.getTime().getHours();
		int currentMinute = c.getTime().getMinutes();
		int currentSec = c.getTime().getSeconds();
		int requestHour = time.getHour24();
		int requestMinute = time.getMinute();
		int result = 0;
		// A requested time equal to now, down to the second, counts as still ahead. Any later
		// second of that same minute counts as past and rolls over to tomorrow.
		if (currentHour > requestHour
				|| (currentHour == requestHour && currentMinute > requestMinute)
				|| (currentHour == requestHour
						&& currentMinute == requestMinute && currentSec > 0)) {
			// Example: at 22:30:15 for 06:00, hours 6+24-22 = 8, minutes 480-30 = 450, seconds
			// 27000-15 = 26985, giving 26985000 ms.
			result = requestHour + 24 - currentHour;
			result *= 60;
			result += requestMinute - currentMinute;
			result *= 60;
			result -= currentSec;
			result *= 1000;
		} else {
			result = requestHour - currentHour;
			result *= 60;
			result += requestMinute - currentMinute;
			result *= 60;
			result -= currentSec;
			result *= 1000;
		}
		Log.e("AlarmService", currentHour + ":" + currentMinute + " "
				+ requestHour + ":" + requestMinute + " " + result / 3600000
				+ ":" + result % 3600000 / 60000);
		return result;
	}

	// Milliseconds until the notify time on the next day whose flag is not '0'
	// (repeatDays index 0 is Sunday, as Date.getDay() counts)
	private int millisUntilNotify(AlarmRecord record) {
		Calendar c = Calendar.getInstance();
		int currentDay = c.getTime().getDay();
		int currentHour = c.getTime().getHours();
		int currentMinute = c.getTime().getMinutes();
		int currentSec = c.getTime().getSeconds();
		int requestHour = record.getHour24();
		int requestMinute = record.getMinute();
		int result = 0, dayOffset;
		if (currentHour > requestHour
				|| (currentHour == requestHour && currentMinute > requestMinute)
				|| (currentHour == requestHour
						&& currentMinute == requestMinute && currentSec > 0)) {
			// Once today's time has passed, the search starts tomorrow; if every flag is '0' the
			// loop ends with dayOffset 8. Example: on Wednesday (3) with flags "0000010", offset 1
			// reads index 4 '0', offset 2 reads index 5 '1' and stops, adding 48 hours.
			for (dayOffset = 1; dayOffset < 8
					&& record.getRepeatDays().charAt((currentDay + dayOffset) % 7) == '0'; dayOffset++) {
			}

			result = dayOffset * 24 + requestHour - currentHour;
			result *= 60;
			result += requestMinute - currentMinute;
			result *= 60;
			result -= currentSec;
			result *= 1000;
		} else {
			// While the time is still ahead today, the search starts at offset 0, so today itself
			// can match.
			for (dayOffset = 0; dayOffset < 8
					&& record.getRepeatDays().charAt((currentDay + dayOffset) % 7) == '0'; dayOffset++) {
			}
			result = dayOffset * 24 + requestHour - currentHour;
			result *= 60;
			result += requestMinute - currentMinute;
			result *= 60;
			result -= currentSec;
			result *= 1000;
		}
		Log.e("AlarmService", currentHour + ":" + currentMinute + " "
				+ requestHour + ":" + requestMinute + " " + result / 86400000
				+ ":" + result / 3600000 % 24 + ":" + result % 3600000 / 60000);
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("AlarmService", "============> TestService.onCreate");
		prefs = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		userId = prefs.getString("userID", "");
		Log.e("AlarmService", AppConfig.prefsName + " " + userId + " "
				+ AppConfig.userId);
		// With no user ID, no per-user file can be chosen, so the service stops itself without
		// setting any alarms.
		if (!userId.equals("")) {
			// From here on prefs points at the per-user file, which holds the clock and notify
			// entries the refresh methods read.
			prefs = getSharedPreferences("sharedperference_ixvoza" + userId,
					MODE_PRIVATE);

			refreshAllClocks();
			refreshAllNotifies();
			// Published only after both refreshes, and only when a user is present.
			AppConfig.alarmService = this;
		} else {
			stopSelf();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("AlarmService", "============> TestService.onStart");
	}

	@Override
	public void onDestroy() {
		Log.e("AlarmService", "============> TestService.onDestroy");
	}

	@Override
	public void onRebind(Intent intent) {
		Log.e("AlarmService", "============> TestService.onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("AlarmService", "============> TestService.onUnbind");
		return false;
	}

	// Schedules the daily synchronization alarm
	public void scheduleSync() {
		prefs.getInt("synchronous_frequency", 3);
		TimeValue time = new TimeValue();
		// The sync target time is 06:00.
		time.setFromParts(6, 0, false, true);
		if (syncIntent == null) {
			Intent cIntent = new Intent();
			cIntent.setAction("com.ixvoza.band2.synchronous");
			cIntent.putExtra("day", 1);
			syncIntent = PendingIntent.getBroadcast(this, 0, cIntent, 0);
		}
		// Cancelling first replaces any sync alarm set earlier. The new one fires a full day past
		// the next 06:00; for example, at 22:30 that is 7.5 h + 24 h ahead.
		alarmManager.cancel(syncIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ AlarmManager.INTERVAL_DAY + millisUntilClock(time), syncIntent);
	}

	public void refreshNotify(int which) {
		Log.e("AlarmService", "refreshnotify" + which);
		// An empty or missing "notifies" entry leaves every notify alarm as it is.
		if (!prefs.getString("notifies", "").equals("")) {
			notifyList = AppUtil.parseAlarms(prefs.getString("notifies", ""));
			// which must be a valid index into the parsed list; an out-of-range value throws
			// before any alarm changes.
			AlarmRecord record = (AlarmRecord) notifyList.get(which);
			if (notifyIntents == null
					|| notifyIntents.length != notifyList.size()) {
				// a new or resized list: refreshAllNotifies cancels the old alarms and sets them all
				refreshAllNotifies();
				return;
			}
			// Each slot's intent is made once and reused by later calls, keeping the "which" and
			// "title" extras given when it was made.
			if (notifyIntents[which] == null) {
				Intent nIntent = new Intent();
				nIntent.setAction("com.ixvoza.band2.notify");
				nIntent.putExtra("which", which);
				nIntent.putExtra("title", record.getName());
				notifyIntents[which] = PendingIntent.getBroadcast(this, which + 100,
						nIntent, 0);
			}
			alarmManager.cancel(notifyIntents[which]);
			// Disabled records are only cancelled, not set again.
			if (record.isEnabled()) {
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis()
								+ millisUntilNotify(record),
						notifyIntents[which]);
			}
		}
	}

	public void refreshAllNotifies() {
		Log.e("AlarmService", "refreshAllNotify");
		if (!prefs.getString("notifies", "").equals("")) {
			notifyList = AppUtil.parseAlarms(prefs.getString("notifies", ""));
			// The first call sizes the array to the list. A size change cancels every old alarm
			// and starts a fresh array, so every slot gets a new PendingIntent below.
			if (notifyIntents == null) {
				notifyIntents = new PendingIntent[notifyList.size()];
			} else if (notifyIntents.length != notifyList.size()) {
				for (int i = 0; i < notifyIntents.length; i++) {
					alarmManager.cancel(notifyIntents[i]);
				}
				notifyIntents = new PendingIntent[notifyList.size()];
			}
			for (int i = 0; i < notifyList.size(); i++) {
				AlarmRecord record = (AlarmRecord) notifyList.get(i);
				if (notifyIntents[i] == null) {
					Intent nIntent = new Intent();
					nIntent.setAction("com.ixvoza.band2.notify");
					nIntent.putExtra("which", i);
					nIntent.putExtra("title", record.getName());
					notifyIntents[i] = PendingIntent.getBroadcast(this, i + 100,
							nIntent, 0);
				}
				alarmManager.cancel(notifyIntents[i]);
				if (record.isEnabled()) {
					alarmManager.set(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis()
									+ millisUntilNotify(record),
							notifyIntents[i]);
				}
			}
		}
	}

	public void refreshClock(int which) {
		Log.d("AlarmService", "refreshclock");
		// Reloads the per-user file on each call, so entries committed since the last read are
		// seen.
		prefs = getSharedPreferences("sharedperference_ixvoza" + userId, MODE_PRIVATE);
		TimeValue time = new TimeValue();
		if (clockIntents[which] == null) {
			Intent clockIntent = new Intent();
			clockIntent.setAction("com.ixvoza.band2.clock");
			clockIntent.putExtra("which", which);
			clockIntents[which] = PendingIntent.getBroadcast(this, which,
					clockIntent, 0);
		}
		alarmManager.cancel(clockIntents[which]);
		// A missing or empty entry for this clock leaves its slot cancelled.
		if (!prefs.getString("clock" + which, "").equals("")) {
			time.parse(prefs.getString("clock" + which, AppConfig.clockTimes[which] + ",2,"
					+ (AppConfig.defaultRepeat[which] ? "0" : "1")));
			alarmManager.cancel(clockIntents[which]);
			if (time.isEnabled()) {
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + millisUntilClock(time),
						clockIntents[which]);
			}
		}
	}

	public void refreshAllClocks() {
		Log.e("AlarmService", "refreshAllClock");
		TimeValue time = new TimeValue();
		// An empty clock0 is taken to mean no clocks are saved yet, so all eight entries are
		// written with defaults. Each is the time from AppConfig.clockTimes, then ",2,", then "0"
		// when defaultRepeat is true or "1" otherwise.
		if (prefs.getString("clock0", "").equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			for (int i = 0; i < 8; i++) {
				editor.putString("clock" + i, AppConfig.clockTimes[i] + ",2,"
						+ (AppConfig.defaultRepeat[i] ? "0" : "1"));
			}
			editor.commit();
		}
		// Stops at the first empty entry, so any clocks after it are not set.
		for (int i = 0; i < clockIntents.length; i++) {
			if (prefs.getString("clock" + i, "").equals("")) {
				break;
			}
			time.parse(prefs.getString("clock" + i, ""));
			Log.d("AlarmService", "init clock " + i);
			if (clockIntents[i] == null) {
				Intent clockIntent = new Intent();
				clockIntent.setAction("com.ixvoza.band2.clock");
				clockIntent.putExtra("which", i);
				clockIntents[i] = PendingIntent.getBroadcast(this, i,
						clockIntent, 0);
			}
			alarmManager.cancel(clockIntents[i]);
			// Only enabled clocks are set; disabled ones stay cancelled.
			if (time.isEnabled()) {
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + millisUntilClock(time),
						clockIntents[i]);
			}
		}
	}
}
