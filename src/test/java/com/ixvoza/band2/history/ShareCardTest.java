/*
 * Checks the day card screen. It covers which day is shown: yesterday by default, a date picked in
 * its dialog, or the dayIndex extra. It also covers the five totals read from the stored per-hour
 * and per-day keys, each bar's width as a share of a target, the level markers, and how the card
 * image is sized on a narrow screen.
 */
package com.ixvoza.band2.history;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.ShareActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareCardTest extends HistoryTestBase {
	/**
	 * The three arrays list the card's value texts, bars and level markers in one order: steps,
	 * water, sleep, calories, km.
	 */
	static final int[] VALUES = { R.id.stepNumber, R.id.waterNumber, R.id.sleepNumber, R.id.calorieNumber, R.id.kmNumber };
	static final int[] BARS = { R.id.stepNumberBar, R.id.waterNumberBar, R.id.sleepNumberBar, R.id.calorieNumberBar, R.id.kmNumberBar };
	static final int[] LEVELS = { R.id.humanof1, R.id.humanof2, R.id.humanof3, R.id.humanof4 };

	@Test
	public void cardShowsTheDaysTotalsBarsAndLevel() {
		// yesterday: 1500 of 3000 steps, 4 of 8 drinks, 420 of the 510 minutes from 22:30 to 07:00 asleep
		prefs.edit().putString("step" + day(1) + 8, "500").putString("step" + day(1) + 12, "700")
				.putString("step" + day(1) + 20, "300").putString("calorie" + day(1) + 8, "12360")
				.putString("water" + day(1), "11110000").putString("sleep" + day(0), "300;120").commit();
		// Yesterday's sleep is read from today's key, as two minute counts, 300 + 120 = 420.
		ShareActivity card = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertDate(card, 1);
		// 420 minutes show as 7.0 hours, 12360 as 123.6, and km is 1500 steps × 0.8 = 1200.0. The
		// shares sum to 0.5 + 0.5 + 0.82 + 0.5 + 0.5 = 2.82, whose whole part plus one gives 3
		// markers.
		assertCard(card, new String[] { "1500", "4", "7.0", "123.6", "1200.0" }, new float[] { .5f, .5f, 420 / 510f, .5f, .5f }, 3);
	}

	@Test
	public void datePickersOkShowsTheChosenDay() {
		prefs.edit().putString("step" + day(10) + 9, "2400").putString("water" + day(10), "11111111").commit();
		ShareActivity card = Robolectric.buildActivity(ShareActivity.class).setup().get();
		card.findViewById(R.id.dateLayout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class).get(0);
		Calendar c = Calendar.getInstance();
		// the picker opens on the day shown
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(c.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		// Nine more days back from the day shown lands on 10 days back.
		c.add(Calendar.DAY_OF_MONTH, -9);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertDate(card, 10);
		// 2400 of 3000 steps is 0.8, and the calorie and km bars take that share too, though
		// calories read 0.0. All eight drinks give 1, so the sum of 3.4 gives 4 markers.
		assertCard(card, new String[] { "2400", "8", "0", "0.0", "1920.0" }, new float[] { .8f, 1, 0, .8f, .8f }, 4);
	}

	@Test
	public void anEmptyDayMonthsBackShowsZerosAndOneMarker() {
		// a sleep value without ';' counts as none
		prefs.edit().putString("sleep" + day(29), "480").commit();
		// dayIndex 30 opens the card 30 days back, whose sleep sits under the following day's key,
		// day(29).
		ShareActivity card = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("dayIndex", 30)).setup().get();
		assertDate(card, 30);
		// With every share zero, one marker still shows.
		assertCard(card, new String[] { "0", "0", "0", "0.0", "0.0" }, new float[5], 1);
	}

	@Test
	@Config(qualifiers = "w300dp-h800dp")
	public void aNarrowScreenFitsTheCardByHeight() {
		ShareActivity card = Robolectric.buildActivity(ShareActivity.class).setup().get();
		int height = app.getResources().getDisplayMetrics().heightPixels;
		// The card is fitted by height, with width heightPixels / 820 × 480: 800 px gives (int)
		// 468.29 = 468.
		assertEquals((int) (height / 820.0 * 480), card.findViewById(R.id.cardImage).getLayoutParams().width);
	}

	void assertDate(ShareActivity card, int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), text(card, R.id.monthText));
		assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(card, R.id.dayText));
		assertEquals(app.getResources().getStringArray(R.array.monthNames)[c.get(Calendar.MONTH)], text(card, R.id.monthNameText));
		assertEquals(String.valueOf(c.get(Calendar.YEAR)), text(card, R.id.yearText));
	}

	/** Each bar is its share of the target times 151 dp; the level shows one marker per whole share summed, plus one. */
	void assertCard(ShareActivity card, String[] values, float[] ratios, int levels) {
		// Widths are compared after the same int truncation, so a rounding difference of one pixel
		// would fail.
		float density = app.getResources().getDisplayMetrics().density;
		for (int i = 0; i < 5; i++) {
			assertEquals(values[i], text(card, VALUES[i]));
			assertEquals((int) (ratios[i] * 151 * density), card.findViewById(BARS[i]).getLayoutParams().width);
		}
		for (int i = 0; i < 4; i++) {
			assertEquals(i < levels ? View.VISIBLE : View.GONE, card.findViewById(LEVELS[i]).getVisibility());
		}
	}

	static String text(ShareActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}
}
