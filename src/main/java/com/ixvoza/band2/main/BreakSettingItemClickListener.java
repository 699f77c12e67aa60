/*
 * Edits one break time on the break setting screen through a dialog with an hour wheel and a
 * minute wheel. On the first click the listener builds the dialog and stores its view, wheels and
 * dialog in the activity; later clicks reuse them. The clicked row is kept in selectedIndex and
 * the hour wheel's position in wheelIndex; the confirm button reads both when it is pressed.
 */
package com.ixvoza.band2.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;

/**
 * 休息时间列表项点击Listener：弹出小时、分钟两个滚轮的时间对话框
 */
class BreakSettingItemClickListener implements AdapterView.OnItemClickListener
{
	final BreakSettingActivity activity;

	BreakSettingItemClickListener(BreakSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.selectedIndex = position;
		// The dialog and its wheels are built on the first click only, so the listeners inside
		// read the activity's fields at the time they run, not the values from when they were
		// made.
		if (activity.timeDialog == null) {
			activity.dialogView = LayoutInflater.from(activity).inflate(R.layout.time_dialog, null);
			activity.hourWheel = (AbstractWheel) activity.dialogView.findViewById(R.id.hourWheel);
			activity.minuteWheel = (AbstractWheel) activity.dialogView.findViewById(R.id.minuteWheel);
			// 转动小时滚轮时换成该小时可选的分钟
			activity.hourWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
				{
					// wheelIndex selects both the hour value and the row of minuteOptions that the
					// confirm button reads.
					activity.wheelIndex = newValue;
					activity.updateMinuteWheel(newValue);
				}
			});
			activity.timeDialog = new AlertDialog.Builder(activity).setView(activity.dialogView)
					.setTitle(activity.getString(R.string.select_time))
					.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
						// 所选时间存入该项和"break<i>"，再分配到对应的喝水提醒
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							TimeValue t = (TimeValue) activity.breakTimes.get(activity.selectedIndex);
							// The text is hour:minute, then 2, then the item's current on/off
							// flag; for example, an hour value "9" and a minute option "30" on an
							// enabled item give "9:30,2,1".
							t.parse(activity.wheelValues[activity.wheelIndex] + ":"
									+ activity.minuteOptions[activity.wheelIndex][activity.minuteWheel.getCurrentItem()]
									+ ",2," + (t.isEnabled() ? "1" : "0"));
							// The item is saved under "break" plus its row before saveBreak hands
							// the new time on to the drink reminders.
							activity.preferences.edit().putString("break" + activity.selectedIndex, t.serialize()).commit();
							activity.saveBreak(activity.selectedIndex);
							activity.breakAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(activity.getString(R.string.cancel), null).create();
		}
		activity.showTimeDialog();
		// After showTimeDialog, the minute options are refilled for the hour the wheel now shows,
		// so the two wheels match before the dialog appears.
		activity.wheelIndex = activity.hourWheel.getCurrentItem();
		activity.updateMinuteWheel(activity.wheelIndex);
		activity.timeDialog.show();
	}
}
