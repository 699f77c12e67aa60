/*
 * Lists eight alarm clocks with on/off switches and keeps them in step with the preferences and
 * the alarm service. onCreate loads the clock_default values into AppConfig.clockTimes, then loads
 * each clock entry, falling back to those defaults. Each switch change saves that clock, refreshes
 * it in the alarm service and sets changed. finish then sends all clock settings if BleManager
 * reports a connection. showTimeDialog and updateMinuteWheel offer half-hour steps within 30
 * minutes of the row's default time.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.AlarmListAdapter;
import com.ixvoza.band2.ble.BleManager;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;

public class ClockSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	Context context;
	SharedPreferences preferences;
	
	private ImageView backButton;
	private ListView clockList;
	
	AlarmListAdapter clockAdapter;
	AlertDialog timeDialog;
	AbstractWheel hourWheel, minuteWheel;
	View dialogView;
	int selectedIndex;
	String[] wheelValues;
	
	/**
	 * One TimeValue per clock, indexed 0 to 7 like the clock keys and AppConfig.clockTimes.
	 */
	ArrayList clocks;
	
	boolean wheelOpened = false;

	int wheelIndex = 0;
	/**
	 * Minute choices for each hour-wheel position; set by showTimeDialog and read by
	 * updateMinuteWheel.
	 */
	String[][] minuteOptions = new String[2][];

	private String[] allMinutes = {"00", "30"};
	private String[] zeroMinute = {"00"};
	private String[] halfMinute = {"30"};
	
	private int parseTwoDigits(String t)
	{
		if (t.charAt(0) == '0') {
			return Integer.parseInt(new StringBuilder(String.valueOf(t.charAt(1))).toString());
		}
		else {
			return Integer.parseInt(t);
		}
	}
	
	private String formatTwoDigits(int h)
	{
		return h > 9 ? ""+h : "0"+h;
	}
	
	/**
	 * Builds the hour wheel around AppConfig.clockTimes. "22:30" offers 22:00, 22:30 and 23:00,
	 * while "06:00" offers 05:30, 06:00 and 06:30.
	 */
	final void showTimeDialog()
	{
		String timeText = AppConfig.clockTimes[selectedIndex];
		String hourText = timeText.substring(0, 2);
		
		String minuteText = timeText.substring(3, 5);
		
		int hourIndex = 0;
		
		if (parseTwoDigits(minuteText) > 0) {
			
			wheelValues = new String[2];
			wheelValues[0] = hourText;
			wheelValues[1] = formatTwoDigits(parseTwoDigits(hourText) + 1);
			
			minuteOptions[0] = allMinutes;
			minuteOptions[1] = zeroMinute;
			
			if (((TimeValue) clocks.get(selectedIndex)).getHour24() != parseTwoDigits(hourText)) {
				hourIndex = 1;
			}
		}
		else {
			
			wheelValues = new String[2];
			wheelValues[0] = formatTwoDigits(parseTwoDigits(hourText) - 1);
			wheelValues[1] = hourText;
			
			minuteOptions[0] = halfMinute;
			minuteOptions[1] = allMinutes;
			
			if (((TimeValue) clocks.get(selectedIndex)).getHour24() == parseTwoDigits(hourText)) {
				hourIndex = 1;
			}
		}
		
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(context, wheelValues);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		hourWheel.setViewAdapter(wheelAdapter);
		hourWheel.setCurrentItem(hourIndex);
	}
	
	final void updateMinuteWheel(int index)
	{
		// Selects the choice matching the clock's saved minute when there are two, and the only
		// choice otherwise.
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(context, minuteOptions[index]);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		minuteWheel.setViewAdapter(wheelAdapter);
		
		if (minuteOptions[index].length > 1) {
			if (((TimeValue) clocks.get(selectedIndex)).getMinuteText().equals(minuteOptions[index][0])) {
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
	
	/**
	 * Set by any switch change; only then does finish send the settings.
	 */
	boolean changed = false;
	
	@Override
	public void finish()
	{
		// Skips sending when nothing changed or no device is connected; the saved values stay
		// either way.
		if (changed) {
			BleManager bleConnection = BleManager.getInstance(getApplicationContext());
			if (bleConnection.isConnected()) {
				bleConnection.sendClockSettings();
			}
		}
		super.finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		changed = true;
		SharedPreferences.Editor e = preferences.edit();
		// Expects the switch's tag to hold its row index as an Integer.
		int index = (Integer) button.getTag();
		Log.i("clock", index + " " + checked);
		((TimeValue) clocks.get(index)).setEnabled(checked);
		// Saves only this clock, with commit.
		e.putString("clock"+index, ((TimeValue) clocks.get(index)).serialize()).commit();
		
		clockAdapter.notifyDataSetChanged();
		// Refreshes just this clock in the alarm service.
		AppConfig.alarmService.refreshClock(index);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.back_button:
			finish();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_setting);
		context = this;
		
		preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.back_button);
		clockList = (ListView) findViewById(R.id.clock_list);

		TimeValue t = new TimeValue();

		// Loads saved defaults into AppConfig.clockTimes so the dialog and the fallbacks below
		// use the stored values. A single TimeValue is reused here since only its text is kept.
		for (int i = 0; i < 8; i++) {
			Log.e("ClockSettingActivity", AppConfig.prefsName + preferences.getString("clock_default" + i, AppConfig.clockTimes[i]));
			// Appends ",2,1" to the fallback so a bare default time parses like a stored entry.
			t.parse(preferences.getString("clock_default" + i, AppConfig.clockTimes[i] + ",2,1"));
			AppConfig.clockTimes[i] = t.getTimeText();
		}
		
		clocks = new ArrayList();
		
		for (int i = 0; i < 8; i++) {
			TimeValue clock = new TimeValue();
			// Falls back to the defaults just loaded, so this loop must run after the one above.
			clock.parse(preferences.getString("clock" + i, AppConfig.clockTimes[i] + ",2,1"));
			clocks.add(clock);
		}
		
		clockAdapter = new AlarmListAdapter(context, clocks);
		clockAdapter.setCheckedListener(this);
		
		clockList.setAdapter(clockAdapter);
		clockList.setOnItemClickListener(new ClockSettingItemClickListener(this));

		backButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
}
