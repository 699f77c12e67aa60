/*
 * Process-wide static state: the signed-in user, the application and alarm-service references, the
 * preferences file name, the font, the device adapter and the default reminder times.
 */
package com.ixvoza.band2.util;

import android.graphics.Typeface;

import com.ixvoza.band2.adapter.BluetoothDeviceAdapter;
import com.ixvoza.band2.main.AlarmService;
import com.ixvoza.band2.main.MyApplication;

public class AppConfig {
	public static String userId;
	public static MyApplication application;
	public static String prefsName = "sharedperference_ixvoza";
	public static Typeface typeface;
	public static final String[] clockTimes={"07:00","09:00","11:30","13:30","15:30","17:30","19:00","21:00"};
	public static final String[] notifyTimes={"07:00","09:00","12:00","18:00","22:30"};
	public static AlarmService alarmService;
	/**
	 * Eight entries, the same length as clockTimes.
	 */
	public static final boolean[] defaultRepeat={true,false,false,false,false,false,true,true};
	public static BluetoothDeviceAdapter deviceAdapter;
}
