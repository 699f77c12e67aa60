/*
 * Edits five daily break times and turns them into eight stored alarm clocks. onCreate seeds
 * default break0 to break4 entries on first run and parses them into breakTimes. It starts
 * AlarmService if AppConfig has none, then calls saveBreak for each break so the clock and
 * clock_default keys follow the breaks. saveBreak fans one break out to one to three clocks using
 * shiftTime offsets. showTimeDialog and updateMinuteWheel fill the hour and minute wheels for the
 * row in selectedIndex, allowing half-hour steps within 30 minutes of that row's notify time.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.TimeClockAdapter;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;

public class BreakSettingActivity extends Activity implements View.OnClickListener
{
	Context context;
	SharedPreferences preferences;
	
	private ImageView backButton;
	private TextView saveText;
	private ListView breakList;
	
	/**
	 * Raw list with one TimeValue per break row, in break0 to break4 order, so every read needs a
	 * cast.
	 */
	ArrayList breakTimes = new ArrayList();
	
	TimeClockAdapter breakAdapter;
	AlertDialog timeDialog;
	AbstractWheel hourWheel, minuteWheel;
	View dialogView;
	/**
	 * Row being edited; used as an index into both breakTimes and AppConfig.notifyTimes.
	 */
	int selectedIndex;
	String[] wheelValues;

	boolean changed = false;

	int wheelIndex = 0;
	/**
	 * Allowed minute strings for each hour-wheel position; filled by showTimeDialog and read by
	 * updateMinuteWheel.
	 */
	String[][] minuteOptions = new String[2][];

	private String[] allMinutes = {"00", "30"};
	
	private String[] zeroMinute = {"00"};
	
	private String[] halfMinute = {"30"};
	
	/**
	 * Reads a two-digit field such as "07" as 7 by parsing only the second character when the
	 * first is '0'; "12" is parsed whole. It expects a second character whenever the first is '0'.
	 */
	private int parseTwoDigits(String t)
	{
		if (t.charAt(0) == '0') {
			return Integer.parseInt(new StringBuilder(String.valueOf(t.charAt(1))).toString());
		}
		else {
			return Integer.parseInt(t);
		}
	}
	
	/**
	 * Returns a new TimeValue built by serializing and reparsing, so the stored break is not
	 * changed. Minutes past 59 wrap once and carry one hour, which covers the 0 and 30 offsets
	 * used here. For a morning time whose hour passes 12, 12 is taken off and the time becomes
	 * afternoon. For example, hour 11, minute 0, AM shifted by 2 h 30 m gives minutes 30 and hours
	 * 13, so 1:30 PM.
	 */
	private TimeValue shiftTime(TimeValue t, int hourOffset, int minuteOffset)
	{
		TimeValue nt = new TimeValue();
		nt.parse(t.serialize());

		int minutes = nt.getMinute() + minuteOffset, hours = hourOffset;
		if (minutes > 59) {
			minutes %= 60;
			hours++;
		}
		
		hours += nt.getHour();
		if (nt.isAm()) {
			if (hours > 12) {
				hours -= 12;
				nt.setAm(false);
			}
		}
		
		nt.setHour(hours);
		nt.setMinute(minutes);
		
		return nt;
	}
	
	/**
	 * Builds a two-entry hour wheel around the row's notify time, read as "HH:MM". A half-hour
	 * time such as "07:30" offers 07 with 00 or 30 and 08 with only 00, giving 07:00 to 08:00. An
	 * on-the-hour time such as "09:00" offers 08 with only 30 and 09 with 00 or 30, giving 08:30
	 * to 09:30. updateMinuteWheel fills the minute wheel afterwards from the minuteOptions set
	 * here.
	 */
	final void showTimeDialog()
	{
		String timeText = AppConfig.notifyTimes[selectedIndex];
		String hourText = timeText.substring(0, 2);
		
		String minuteText = timeText.substring(3, 5);
		
		int hourIndex = 0;
		
		// Reuses parseTwoDigits to read the minute text.
		if (parseTwoDigits(minuteText) > 0) {
			
			wheelValues = new String[2];
			wheelValues[0] = hourText;
			wheelValues[1] = formatTwoDigits(parseTwoDigits(hourText) + 1);
			
			minuteOptions[0] = allMinutes;
			minuteOptions[1] = zeroMinute;
			
			// Starts on the second hour when the break's saved hour is not the notify hour.
			if (((TimeValue) breakTimes.get(selectedIndex)).getHour24() != parseTwoDigits(hourText)) {
				hourIndex = 1;
			}
		}
		else {
			
			wheelValues = new String[2];
			wheelValues[0] = formatTwoDigits(parseTwoDigits(hourText) - 1);
			wheelValues[1] = hourText;
			
			minuteOptions[0] = halfMinute;
			minuteOptions[1] = allMinutes;
			
			// Here the notify hour is the second wheel entry, so the wheel starts there when the
			// saved hour matches it.
			if (((TimeValue) breakTimes.get(selectedIndex)).getHour24() == parseTwoDigits(hourText)) {
				hourIndex = 1;
			}
		}
		
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(context, wheelValues);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		hourWheel.setViewAdapter(wheelAdapter);
		hourWheel.setCurrentItem(hourIndex);

	}
	
	/**
	 * Writes a break's clock values under both the clock_default and clock keys. Breaks 0 and 1
	 * map to clocks 0 and 1. Break 2 fills clocks 2, 3 and 4 at +0, +1 h and +2 h 30 m. Break 3
	 * fills clocks 5 and 6 at +0 and +2 h. Break 4 sets only clock 7, one hour earlier. Any other
	 * index writes nothing but still reaches the refresh below.
	 */
	void saveBreak(int itemIndex)
	{
		switch (itemIndex) {
		case 0:
		case 1:
			preferences.edit().putString("clock_default"+itemIndex, ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			preferences.edit().putString("clock"+itemIndex, ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			break;
		case 2:
			preferences.edit().putString("clock_default"+itemIndex, ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			preferences.edit().putString("clock_default"+(itemIndex+1), shiftTime((TimeValue) breakTimes.get(itemIndex), 1, 0).serialize()).commit();
			preferences.edit().putString("clock_default"+(itemIndex+2), shiftTime((TimeValue) breakTimes.get(itemIndex), 2, 30).serialize()).commit();
			preferences.edit().putString("clock"+itemIndex, ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			preferences.edit().putString("clock"+(itemIndex+1), shiftTime((TimeValue) breakTimes.get(itemIndex), 1, 0).serialize()).commit();
			preferences.edit().putString("clock"+(itemIndex+2), shiftTime((TimeValue) breakTimes.get(itemIndex), 2, 30).serialize()).commit();
			break;
		case 3:
			preferences.edit().putString("clock_default5", ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			preferences.edit().putString("clock_default6", shiftTime((TimeValue) breakTimes.get(itemIndex), 2, 0).serialize()).commit();
			
			preferences.edit().putString("clock5", ((TimeValue) breakTimes.get(itemIndex)).serialize()).commit();
			preferences.edit().putString("clock6", shiftTime((TimeValue) breakTimes.get(itemIndex), 2, 0).serialize()).commit();
			break;
		case 4:
			preferences.edit().putString("clock_default7", shiftTime((TimeValue) breakTimes.get(itemIndex), -1, 0).serialize()).commit();
			preferences.edit().putString("clock7", shiftTime((TimeValue) breakTimes.get(itemIndex), -1, 0).serialize()).commit();
			break;
		}
		
		// When AppConfig holds no alarm service, the values are only stored.
		if (AppConfig.alarmService != null) {
			AppConfig.alarmService.refreshAllClocks();
		}
	}
	
	/**
	 * Fills the minute wheel for hour-wheel position 0 or 1. With two choices, it selects the one
	 * matching the row's saved minute text, falling to the second when the first does not match.
	 * With a single choice, that choice is selected.
	 */
	final void updateMinuteWheel(int index)
	{
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(context, minuteOptions[index]);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		minuteWheel.setViewAdapter(wheelAdapter);
		
		if (minuteOptions[index].length > 1) {
			if (((TimeValue) breakTimes.get(selectedIndex)).getMinuteText().equals(minuteOptions[index][0])) {
				minuteWheel.setCurrentItem(0);
			}
			else {
				minuteWheel.setCurrentItem(1);
			}
		}
		else {
			minuteWheel.setCurrentItem(0);
		}
	}
	
	private String formatTwoDigits(int h)
	{
		// Pads to two digits: 8 gives "08" and 10 gives "10".
		return h > 9 ? ""+h : "0"+h;
	}
	
	@Override
	public void finish()
	{
		super.finish();
	}

	
	@Override
	public void onBackPressed()
	{
		// Opens BootActivity before the default back handling ends this screen.
		startActivity(new Intent(this, BootActivity.class));
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view)
	{
		Intent i;
		
		switch (view.getId()) {
		case R.id.back_button:
			// The on-screen back button steps to TargetSettingActivity, unlike the system back
			// key.
			i = new Intent(this, TargetSettingActivity.class);
			startActivity(i);
			
			finish();
			
			break;
		case R.id.next_text:
			i = new Intent(this, MainActivity.class);
			
			// Writes to the fixed file name rather than AppConfig.prefsName and replaces the
			// preferences field with it. It sets settingInfo plus the user id to true.
			preferences = context.getSharedPreferences("sharedperference_ixvoza", Context.MODE_PRIVATE);
			preferences.edit().putBoolean("settingInfo" + AppConfig.userId, true).commit();
			
			startActivity(i);
			
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break_setting);
		context = this;

		preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.back_button);
		breakList = (ListView) findViewById(R.id.break_list);
		saveText = (TextView) findViewById(R.id.next_text);
		saveText.setTypeface(AppConfig.typeface);
		
		// A missing break0 counts as first run and seeds all five defaults in one commit; only
		// break0 is checked.
		if (preferences.getString("break0", "").equals("")) {
			SharedPreferences.Editor e = preferences.edit();
			
			e.putString("break0", "07:00,2,1");
			e.putString("break1", "09:00,2,1");
			e.putString("break2", "12:00,2,1");
			e.putString("break3", "18:00,2,1");
			e.putString("break4", "22:30,2,1");
			e.commit();
		}

		for (int i = 0; i < 5; i++) {
			TimeValue t = new TimeValue();
			t.parse(preferences.getString("break"+i, ""));
			breakTimes.add(t);
		}
		
		// Refreshes the existing alarm service, or starts AlarmService when AppConfig has none.
		if (AppConfig.alarmService != null) {
			AppConfig.alarmService.refreshAllClocks();
		}
		else {
			startService(new Intent(context, AlarmService.class));
		}
		
		// Rewrites all eight clock keys from the breaks on each creation.
		for (int i = 0; i < 5; i++) {
			saveBreak(i);
		}
		
		breakAdapter = new TimeClockAdapter(context, breakTimes);
		breakList.setAdapter(breakAdapter);
		breakList.setOnItemClickListener(new BreakSettingItemClickListener(this));
		backButton.setOnClickListener(this);
		saveText.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
}
