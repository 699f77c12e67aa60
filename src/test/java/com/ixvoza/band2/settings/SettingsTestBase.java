package com.ixvoza.band2.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.ixvoza.band2.main.AlarmService;
import com.ixvoza.band2.util.AppConfig;

import java.time.LocalTime;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A logged-in user with AlarmService running, as after a log-in; helpers to read the alarms. */
abstract class SettingsTestBase {
	static final String USER = "7";
	/** The code's default drink clock times (AppConfig.clockTimes as first loaded). */
	static final String[] CLOCK_TIMES = { "07:00", "09:00", "11:30", "13:30", "15:30", "17:30", "19:00", "21:00" };

	Application app;
	SharedPreferences prefs;
	AlarmService service;

	@Before
	public void logInAndStartAlarmService() {
		app = RuntimeEnvironment.getApplication();
		// ClockSettingActivity loads the saved defaults into this static array; start each test from the code's own.
		System.arraycopy(CLOCK_TIMES, 0, AppConfig.clockTimes, 0, 8);
		AppConfig.userId = USER;
		AppConfig.alarmService = null;
		// As LoginResponseHandler keeps a login: the user id in the app's file, then the user's own file.
		AppConfig.prefsName = "sharedperference_ixvoza";
		app.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit().putString("userID", USER).commit();
		// The user's file name is the base name plus the id: "sharedperference_ixvoza7".
		AppConfig.prefsName += USER;
		prefs = app.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		prefs.edit().putString("userID", USER).commit();
		// Created last, so it sees the user id and the user's file when it seeds the defaults.
		service = Robolectric.buildService(AlarmService.class).create().get();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarm for this action and slot ("which"), or null. */
	ShadowAlarmManager.ScheduledAlarm alarm(String action, int which) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			android.content.Intent i = shadowOf(a.operation).getSavedIntent();
			// A missing "which" reads as -1, so which -1 matches alarms without it, such as the
			// sync reminder.
			if (action.equals(i.getAction()) && i.getIntExtra("which", -1) == which) {
				return a;
			}
		}
		return null;
	}

	ShadowAlarmManager.ScheduledAlarm clockAlarm(int which) {
		return alarm("com.ixvoza.band2.clock", which);
	}

	/** Milliseconds from now to the alarm's trigger (AlarmService sets it on the wall clock). */
	static long delayOf(ShadowAlarmManager.ScheduledAlarm a) {
		// Both are wall-clock milliseconds, so the result shrinks as the test runs.
		return a.triggerAtTime - System.currentTimeMillis();
	}

	/** Milliseconds from now to the next hh:mm of the day (the same day when still ahead). */
	static long untilNext(int hour, int minute) {
		long d = (hour * 3600L + minute * 60L - LocalTime.now().toSecondOfDay()) * 1000L;
		// A time already passed moves to tomorrow: at 12:00, 11:30 gives 23 h 30 min. A time of
		// exactly now gives 0.
		return d < 0 ? d + 86400000L : d;
	}

	/** The item a wheel shows in its centre. */
	static CharSequence shown(AbstractWheel wheel) {
		// Child 1 is the centre of the three items the wheel lays out.
		return ((TextView) wheel.getChildAt(1)).getText();
	}
}
