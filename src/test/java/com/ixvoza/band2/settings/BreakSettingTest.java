/*
 * Tests the break-time setup screen. Its list shows the five default break times, and a time
 * picked on the hour and minute wheels saves the break and moves the drink clock slots derived
 * from it. Next finishes setup and opens the main screen, and AlarmService seeds the slots even
 * when the screen opens before it is created. Clock slots are read back from the user's
 * preferences through TimeValue and checked against the alarms in the shadow AlarmManager. The
 * fixed screen size matters because a ListView has children only for rows it has laid out.
 */
package com.ixvoza.band2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AlarmService;
import com.ixvoza.band2.main.BreakSettingActivity;
import com.ixvoza.band2.main.MainActivity;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.ui.ClockImage;
import com.ixvoza.band2.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class BreakSettingTest extends SettingsTestBase {

	/**
	 * Time text of stored clock slot i, parsed the way the service stores it.
	 */
	private String clock(int i) {
		TimeValue t = new TimeValue();
		t.parse(prefs.getString("clock" + i, ""));
		return t.getTimeText();
	}

	private String row(ListView list, int i, int id) {
		// Text of one view in list row i; getChildAt counts laid-out rows, which equals the
		// adapter position only while the list is not scrolled.
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void defaultsShowAsClocksAndFillTheClockSlots() {
		BreakSettingActivity activity = Robolectric.buildActivity(BreakSettingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.break_list);
		String[] times = { "07:00", "09:00", "12:00", "18:00", "22:30" };
		String[] labels = app.getResources().getStringArray(R.array.live_labels);
		assertEquals(5, list.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], row(list, i, R.id.live_widget_title));
			assertEquals(times[i], row(list, i, R.id.live_widget_subtitle));
		}
		// saveBreak: break 2 fills clocks 2-4 (+1 h, +2 h 30), break 3 clocks 5-6 (+2 h), break 4 clock 7 an hour earlier.
		String[] clocks = { "07:00", "09:00", "12:00", "13:00", "14:30", "18:00", "20:00", "21:30" };
		// Each of the eight slots must hold the derived time and have an alarm at its next
		// occurrence; the message names the failing slot.
		for (int i = 0; i < 8; i++) {
			assertEquals("clock" + i, clocks[i], clock(i));
			// Hour and minute are cut from hh:mm, e.g. 14:30 gives 14 and 30.
			assertEquals("alarm " + i, untilNext(Integer.parseInt(clocks[i].substring(0, 2)),
					Integer.parseInt(clocks[i].substring(3))), delayOf(clockAlarm(i)), 90000);
		}
	}

	@Test
	public void timeChosenOnTheWheelsIsStoredAndMovesItsClockSlots() {
		BreakSettingActivity activity = Robolectric.buildActivity(BreakSettingActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.break_list);
		// Row 2 is the 12:00 break; clicking it opens the wheel dialog.
		list.performItemClick(list.getChildAt(2), 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AbstractWheel hours = (AbstractWheel) dialog.findViewById(R.id.hourWheel);
		AbstractWheel minutes = (AbstractWheel) dialog.findViewById(R.id.minuteWheel);
		// 12:00 offers 11 (only :30) and 12 (:00 or :30), and starts on 12:00.
		assertEquals("12", shown(hours).toString());
		assertEquals("00", shown(minutes).toString());
		// Index 0 is hour 11, where the minute wheel offers only :30, so the minute shown moves to
		// 30.
		hours.setCurrentItem(0);
		assertEquals("11", shown(hours).toString());
		assertEquals("30", shown(minutes).toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click queued before preferences and alarms are read.
		shadowOf(Looper.getMainLooper()).idle();

		TimeValue saved = new TimeValue();
		saved.parse(prefs.getString("break2", ""));
		assertEquals("11:30", saved.getTimeText());
		assertEquals("11:30", row(list, 2, R.id.live_widget_subtitle));
		assertEquals("11:30", clock(2));
		// Following the rule above, an 11:30 break moves clock 3 to 12:30 (+1 h) and clock 4 to
		// 14:00 (+2 h 30).
		assertEquals("12:30", clock(3));
		assertEquals("14:00", clock(4));
		assertEquals(untilNext(14, 0), delayOf(clockAlarm(4)), 90000);
	}

	@Test
	public void nextFinishesSetupAndOpensMainScreen() {
		BreakSettingActivity activity = Robolectric.buildActivity(BreakSettingActivity.class).setup().get();
		activity.findViewById(R.id.next_text).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The setup-done flag sits in the app-wide file under settingInfo plus the user id, not in
		// the user's own file.
		assertTrue(app.getSharedPreferences("sharedperference_ixvoza", 0).getBoolean("settingInfo" + USER, false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensBeforeTheAlarmServiceIsCreatedWhichThenSetsTheSlots() {
		// With no service yet, the screen opens first; AlarmService created afterwards must still
		// set clock 3 to 13:00, the 12:00 break plus an hour.
		AppConfig.alarmService = null;
		Robolectric.buildActivity(BreakSettingActivity.class).setup();
		Robolectric.buildService(AlarmService.class).create();
		assertEquals(untilNext(13, 0), delayOf(clockAlarm(3)), 90000);
	}

	@Test
	public void clockFaceWithFixedWidthAndWrappedHeightKeepsTheDialsShape() {
		ClockImage clock = new ClockImage(app);
		clock.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Width 100 with a WRAP_CONTENT height must come back from setLayoutParams with height
		// 100.
		assertEquals(100, clock.getLayoutParams().height); // the dial is square
	}
}
