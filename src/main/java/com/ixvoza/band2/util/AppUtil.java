/*
 * Static helpers for the BLE broadcast filter, the saved login flag, phone and password format
 * checks, hex conversion, and splitting a stored alarm list into AlarmRecord objects.
 */
package com.ixvoza.band2.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ixvoza.band2.schedule.AlarmRecord;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	public static IntentFilter buildFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.ixvoza.band2.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.ixvoza.band2.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.ixvoza.band2.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.ixvoza.band2.ACTION_DATA_AVAILABLE");
		intentFilter
				.addAction("android.bluetooth.device.action.UUID");
		return intentFilter;
	}
	public static Boolean isLoggedIn(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				AppConfig.prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean("isLogin", false);
	}

	/**
	 * Matches exactly 11 digits that start with 1 and have 3 to 8 as the second digit, so
	 * 13812345678 passes and 12812345678 fails.
	 */
	public static Boolean isPhoneValid(String phone) {
		Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static Boolean isPasswordValid(String password) {
		// Six to ten ASCII letters or digits; spaces, symbols or any other characters fail.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,10}$");
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}
	/**
	 * Returns null for an empty array. Otherwise each byte becomes two uppercase hex digits plus a
	 * space, so {0x0A, (byte)0xFF} gives "0A FF ".
	 */
	public static String toHexString(byte[] raw) {
		if (raw.length > 0) {
			StringBuilder builder = new StringBuilder(raw.length);
			for (byte b : raw) {
				builder.append(String.format("%02X", b) + " ");
			}
			return builder.toString();
		}
		return null;
	}
	public static byte[] hexToBytes(String... hexs) {
		String HEX = "0123456789ABCDEF";
		byte[] b = new byte[hexs.length];
		int i = 0;
		for (String hex : hexs) {
			if (hex.length() == 1)
				hex = "0" + hex;
			char[] hc = hex.toCharArray();
			// Only the first two characters count. "A" is padded to "0A" and gives 0*16+10=10,
			// while "FF" gives 255, which is stored as (byte)-1.
			int pos = HEX.indexOf(hc[0]) * 16 + HEX.indexOf(hc[1]);
			b[i++] = (byte) (pos & 0xff);
		}
		return b;
	}
	public static ArrayList parseAlarms(String clocks){
		ArrayList alarms=new ArrayList();
		// An empty string yields an empty list; otherwise each ';'-separated piece is parsed into
		// its own record.
		if(!clocks.equals("")){
			for(String s : clocks.split(";")){
				AlarmRecord record = new AlarmRecord();
				record.parseRecord(s);
				alarms.add(record);
			}
		}
		return alarms;
	}
}
