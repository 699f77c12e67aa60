package com.ixvoza.band2.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoza.band2.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The user's preferences with the drink clocks AlarmService saves; helpers for days and views. */
abstract class HistoryTestBase {
	/**
	 * Clock i is the drink clock numbered i + 1. TimelineTest reads "HH:mm" at fixed positions, so
	 * each entry must keep two-digit fields.
	 */
	static final String[] CLOCKS = { "07:00", "09:00", "11:30", "13:30", "15:30", "17:30", "19:00", "21:00" };

	Application app;
	SharedPreferences prefs;

	@Before
	public void seedClocks() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 8; i++) {
			// Only the time part before the first comma is read back by the tests.
			e.putString("clock" + i, CLOCKS[i] + ",2,1");
		}
		e.commit();
	}

	/** The date n days back in the given pattern (yyMMdd keys the stored data). */
	static String day(int back, String pattern) {
		// The multiply is done in long because 30 days is 2,592,000,000 ms, past int range.
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - back * 86400000L));
	}

	static String day(int back) {
		return day(back, "yyMMdd");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every view under root (root included) of the given type, in drawing order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		// Depth first, with each parent before its children.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
