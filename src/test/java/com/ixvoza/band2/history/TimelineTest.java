/*
 * Checks the timeline screen, where each day is a row built by TimelineAdapter and drawn by
 * TimeImage. A row draws the stored hourly steps and calories, the eight drink clocks and the
 * per-quarter sleep. A row runs from one morning's clocks to the next, so labels after the current
 * hour come from the day before. Pulling the list down far enough adds the previous day, and the
 * header date follows the top row. The scissors on a row open that day's card. The helpers pick
 * labels, clocks and sleep bars out of a TimeImage's children.
 */
package com.ixvoza.band2.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.TimelineAdapter;
import com.ixvoza.band2.main.ShareActivity;
import com.ixvoza.band2.main.TimeLineActivity;
import com.ixvoza.band2.ui.TimeImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest extends HistoryTestBase {
	int hour;

	/** Today and yesterday: hourly steps and calories, drinks, and the night between them. */
	@Before
	public void seedTwoDays() {
		// The current hour decides which day each label and clock reads, so the expectations are
		// computed from this same hour.
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		android.content.SharedPreferences.Editor e = prefs.edit();
		for (int back = 0; back < 2; back++) {
			for (int h = 0; h < 24; h++) {
				// Steps are 1000 × (back + 1) + h, so 1008 at 08:00 today and 2008 yesterday.
				// Calories are h × 100 + 40 + 30 × back, shown divided by 100, so 840 shows as
				// 8.4.
				e.putString("step" + day(back) + h, String.valueOf(1000 * (back + 1) + h));
				e.putString("calorie" + day(back) + h, String.valueOf(h * 100 + 40 + 30 * back));
			}
		}
		// Today clocks 1 and 2 were drunk, yesterday clocks 7 and 8.
		e.putString("water" + day(0), "11000000").putString("water" + day(1), "00000011");
		// Sleep keys here count quarters of the day from midnight. Yesterday's 88 to 95 is 22:00
		// to 24:00 as kind 1; today's 0 to 27 is 00:00 to 07:00 as kind 2.
		for (int q = 88; q < 96; q++) {
			e.putInt("sleep" + day(1) + q, 1);
		}
		for (int q = 0; q < 28; q++) {
			e.putInt("sleep" + day(0) + q, 2);
		}
		e.commit();
	}

	@Test
	public void opensOnTodaysRowDrawnFromTheStoredDay() {
		TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		assertDate(activity, 0);
		ListView list = (ListView) activity.findViewById(R.id.timelineList);
		// the header comes first, then today's row, the only one
		assertEquals(1, list.getFirstVisiblePosition());
		TimeImage today = (TimeImage) list.getChildAt(0).findViewById(R.id.time_image);
		assertSteps(today, 0);

		// clock i reads the drink string of the day its slot falls on: slots after this hour are yesterday's
		Set<String> seen = new HashSet<String>();
		for (View clock : clocks(today)) {
			String number = ((TextView) clock.findViewById(R.id.numbberText)).getText().toString();
			seen.add(number);
			int i = Integer.parseInt(number) - 1;
			// A clock's half-hour slot is hour × 2 + minutes / 30, so 11:30 gives 23. At hour 10
			// that is after 20, so clock 3 reads yesterday's "00000011" and must show not_drinked.
			int slot = Integer.parseInt(CLOCKS[i].substring(0, 2)) * 2 + Integer.parseInt(CLOCKS[i].substring(3)) / 30;
			String water = slot > hour * 2 ? "00000011" : "11000000";
			int expected = water.charAt(i) == '1' ? R.drawable.drinked : R.drawable.not_drinked;
			assertEquals("clock " + number, app.getDrawable(expected).getConstantState(),
					((ImageView) clock.findViewById(R.id.waterImage)).getDrawable().getConstantState());
		}
		// Each of the eight clock numbers must appear.
		assertEquals(8, seen.size());
		assertSleepDrawn(sleepBars(today));
	}

	@Test
	public void pullAddsTheDayBeforeAndTheDateFollowsTheRows() {
		TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.timelineList);
		list.setSelection(0);
		idle();
		// Moves the finger 300 px down from y = 100, in 20 px steps.
		pull(list, 300);
		idle();

		assertEquals(2, ((TimelineAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount());
		// the header is folded away again and yesterday's row is on top
		assertEquals(0, list.getChildAt(0).getHeight());
		assertDate(activity, 1);
		assertSteps((TimeImage) list.getChildAt(1).findViewById(R.id.time_image), 1);

		// Rows run header, yesterday, today: selecting 2 shows today's date, and selecting 1
		// yesterday's.
		list.setSelection(2);
		idle();
		assertDate(activity, 0);
		list.setSelection(1);
		idle();
		assertDate(activity, 1);
	}

	@Test
	public void aShortPullAddsNothing() {
		TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.timelineList);
		list.setSelection(0);
		idle();
		// 60 px is too short to add a day, and the header still folds back to zero height.
		pull(list, 60);
		idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getChildAt(0).getHeight());
		assertDate(activity, 0);
	}

	@Test
	public void scissorsOpenTheDayCardOfThatDay() {
		TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		ViewGroup today = (ViewGroup) ((ListView) activity.findViewById(R.id.timelineList)).getChildAt(0).findViewById(R.id.time_image);
		View scissors = null;
		for (int i = 0; i < today.getChildCount(); i++) {
			// The scissors are the child with a click listener; if several had one, the last would
			// be taken.
			if (today.getChildAt(i).hasOnClickListeners()) {
				scissors = today.getChildAt(i);
			}
		}
		scissors.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		// the scissors sit at the wake-up that ends yesterday's card
		assertEquals(1, started.getIntExtra("dayIndex", -1));
	}

	@Test
	public void rowsOverThreeWeeksBackReadTheirOwnDays() {
		// row 30 days back reads that day before the current hour and the day before it after
		prefs.edit().putString("step" + day(30) + 12, "4321").putString("step" + day(31) + 12, "4321").commit();
		// Both the day 30 back and the day 31 back hold 4321 at 12:00, so the label appears
		// whichever side of the current hour 12 falls.
		TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		TimelineAdapter adapter = new TimelineAdapter(activity, 31);
		View row = adapter.getView(0, null, (ListView) activity.findViewById(R.id.timelineList));
		assertTrue(texts(row, R.id.stepText).contains("4321" + app.getString(R.string.step_info)));
	}

	@Test
	public void sleepBeforeTheFirstClockRunsBackPastMidnight() {
		// at 03:00 the bar below the sleep marker holds last night from 22:00 on
		View row = LayoutInflater.from(app).inflate(R.layout.com_ixvoza_band2_timeimage, null);
		TimeImage image = (TimeImage) row.findViewById(R.id.time_image);
		// Only the second of the two bars is checked for both sleep colours.
		image.refresh(3, 0);
		List<ImageView> bars = sleepBars(image);
		assertEquals(2, bars.size());
		assertSleepDrawn(bars.subList(1, 2));
	}

	void pull(ListView list, int distance) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. Each move's event time is t + y, and the up comes at t
		// + 500 at the final y.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int y = 100; y <= 100 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 300, 100 + distance, 0));
	}

	void assertDate(TimeLineActivity activity, int back) {
		String[] weekdays = app.getResources().getStringArray(R.array.weekday);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), ((TextView) activity.findViewById(R.id.tv_day)).getText().toString());
		// DAY_OF_WEEK runs from 1 to 7, so 1 is taken off to index the weekday array.
		assertEquals(weekdays[c.get(Calendar.DAY_OF_WEEK) - 1], ((TextView) activity.findViewById(R.id.tv_weekday)).getText().toString());
	}

	/** Hourly labels from clock 0's next hour to clock 7's hour; hours after the current hour come from the day before. */
	void assertSteps(TimeImage image, int back) {
		Set<String> steps = texts(image, R.id.stepText), calories = texts(image, R.id.calorieText);
		for (int h = 8; h <= 21; h++) {
			// from is the day a label reads: with back 1 and h after the current hour it is 2,
			// which holds no data, so "0" and "0.0" are expected.
			int from = h > hour ? back + 1 : back;
			String step = from < 2 ? String.valueOf(1000 * (from + 1) + h) : "0";
			// For example back 1 at 20:00 gives 2000 + 40 + 30 = 2070, formatted as 20.7.
			String calorie = String.format("%.1f", from < 2 ? (h * 100 + 40 + 30 * from) / 100f : 0f);
			assertTrue(h + ":00 " + steps, steps.contains(step + app.getString(R.string.step_info)));
			assertTrue(h + ":00 " + calories, calories.contains(calorie + app.getString(R.string.calorie_info)));
		}
	}

	/** The night was stored light from 22:00 to midnight and deep from midnight to 07:00. */
	void assertSleepDrawn(List<ImageView> bars) {
		int light = app.getColor(R.color.feel_light), deep = app.getColor(R.color.feel_deep);
		Set<Integer> colours = new HashSet<Integer>();
		for (ImageView bar : bars) {
			Bitmap b = ((BitmapDrawable) bar.getDrawable()).getBitmap();
			for (int y = 0; y < b.getHeight(); y++) {
				// Only the middle column of each bitmap is sampled; both colours may appear
				// anywhere down it or across bars.
				colours.add(b.getPixel(b.getWidth() / 2, y));
			}
		}
		assertTrue(colours.contains(light));
		assertTrue(colours.contains(deep));
	}

	static Set<String> texts(View root, int id) {
		Set<String> texts = new HashSet<String>();
		for (TextView t : find(root, TextView.class)) {
			if (t.getId() == id) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	static List<View> clocks(TimeImage image) {
		List<View> clocks = new ArrayList<View>();
		for (int i = 0; i < image.getChildCount(); i++) {
			// A child counts as a clock when it holds a view with id numbberText.
			if (image.getChildAt(i).findViewById(R.id.numbberText) != null) {
				clocks.add(image.getChildAt(i));
			}
		}
		return clocks;
	}

	/** The sleep bars are the image's own ImageViews; the later part of a split night comes second. */
	static List<ImageView> sleepBars(TimeImage image) {
		List<ImageView> bars = new ArrayList<ImageView>();
		for (int i = 0; i < image.getChildCount(); i++) {
			// Only direct ImageView children count, so images nested inside clocks are skipped.
			if (image.getChildAt(i) instanceof ImageView) {
				bars.add((ImageView) image.getChildAt(i));
			}
		}
		return bars;
	}
}
