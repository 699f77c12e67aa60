package com.ixvoza.band2.ble;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The link to the band, one per application: binds BluetoothLeService, turns its broadcasts into
 * the callback's onConnected (the band's service found and its notifications on), onDisconnected
 * and onDataReceived, and writes the commands below.
 * <p>
 * The band protocol. A command is written to the band's write characteristic; the band answers by
 * a notification whose first byte is the answer code. Times and dates are BCD, built with
 * AppUtil.hexToBytes from their decimal digits (12:30 is 0x12 0x30); numbers are big-endian.
 * <ul>
 * <li>Set time: {@code 01 yy MM dd HH mm ss} (the phone's clock, 24-hour). Answer {@code 01}.</li>
 * <li>Status: {@code 43}. Answer {@code 43 BB}, BB the battery level 0..100 (the pairing screen's
 * battery bar); {@code c3} when it failed.</li>
 * <li>Clocks: {@code 23 h0 m0 h1 m1 ... h7 m7 FF}, the eight drink clocks {@code clock0..clock7}
 * as saved by ClockSettingActivity (24-hour), FF their on/off bits, bit i for clock i. Answer
 * {@code 23}; {@code a3} when it failed.</li>
 * <li>Drink data: {@code 07}. Answer, 125 bytes: {@code 07 yy MM dd WW}, the day D it covers and
 * WW its drink bits (bit i set when clock i was drunk); then 24 steps per hour of D (2 bytes each,
 * hour 0 first); then 24 calories per hour of D in hundredths (2 bytes each); then the night that
 * ends on D, 96 quarter hours from 12:00 the day before to 12:00 of D, 2 bits each, four to a
 * byte with the earliest in the top bits: 0 no sleep, 1 light, 2 deep. {@code a7} when it
 * failed.</li>
 * <li>Water test: the band sends {@code 5e} on its own after a reading, the TDS value in bytes
 * 4-5 (LabBleListener).</li>
 * </ul>
 * A drink data answer is stored in the preferences named AppConfig.prefsName before it reaches
 * the callback: {@code water<D>} eight '1'/'0', one per clock; {@code step<D><hour>} and
 * {@code calorie<D><hour>} strings, the hour unpadded; {@code sleep<day><quarter>} ints 0..2 under
 * the calendar day each quarter falls on (quarter 0..95 of that day); {@code sleep<D>} the night's
 * "deep;light" minutes. D is yyMMdd.
 * <p>
 * With sync enabled, a connection runs time, then status, then drink data: the main screen's
 * listener asks for the time when the link is up and marks timeSynced / statusSynced as their
 * answers arrive, and each mark asks for the next step. A stored day moves the "not synced"
 * reminder on (AlarmService.scheduleSync).
 */
public class BleManager {
	private static final String TAG = "BleManager";
	// Length of a drink data answer: 5 header bytes, 48 of steps, 48 of calories, 24 of sleep.
	static final int DATA_LENGTH = 125;

	private static BleManager instance;

	private Context context;
	private BluetoothLeService bleService;
	private BleCallback callback;
	// An address asked for before the service was bound.
	private String pendingAddress;

	/**
	 * On by default. While off, answers are still stored and passed to the callback, but syncNext
	 * asks for nothing.
	 */
	private boolean syncEnabled = true;
	/**
	 * Set by the callback once the time answer (01) is handled. Cleared on disconnect, when a new
	 * sync starts and after the drink data answer.
	 */
	private boolean timeSynced = false;
	private boolean statusSynced = false;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A binder of another kind is ignored. bleService stays null, so writes are dropped
			// and connect keeps waiting.
			if (!(service instanceof LocalBinder))
				return;
			bleService = ((LocalBinder) service).getService();
			// Replays a connect asked for before binding. Only the last address asked for is kept.
			if (pendingAddress != null) {
				bleService.connect(pendingAddress);
				pendingAddress = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};

	/**
	 * Order per answer: stored first, then the callback, which may mark timeSynced or
	 * statusSynced, then syncNext, which reads those marks.
	 */
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixvoza.band2.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				if (callback != null)
					callback.onConnected();
			} else if ("com.ixvoza.band2.ACTION_GATT_DISCONNECTED".equals(action)) {
				// A new link starts its sync over from the time.
				timeSynced = false;
				statusSynced = false;
				if (callback != null)
					callback.onDisconnected();
			} else if ("com.ixvoza.band2.ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Empty answers are dropped here, so data[0] always exists below and in every
				// callback.
				if (data == null || data.length == 0)
					return;
				Log.d(TAG, "answer: " + AppUtil.toHexString(data));
				saveAnswer(data);
				if (callback != null)
					callback.onDataReceived(data);
				syncNext(data[0]);
			}
		}
	};

	private BleManager(Context context) {
		this.context = context;
		// Registered and bound on the application context, so both outlive any screen until
		// close().
		context.registerReceiver(gattReceiver, AppUtil.buildFilter());
		context.bindService(new Intent(context, BluetoothLeService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public static BleManager getInstance(Context context) {
		// One manager per application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new BleManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setCallback(BleCallback callback) {
		this.callback = callback;
	}

	/**
	 * Before the service is bound, the address is kept and connected on binding; a later call
	 * replaces it.
	 */
	public void connect(String mac) {
		if (bleService == null) {
			pendingAddress = mac;
		} else {
			bleService.connect(mac);
		}
	}

	public boolean isConnected() {
		// True only while bound and the service reports STATE_CONNECTED.
		return bleService != null && bleService.connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * Drops the link, the binding and the receiver; the next getInstance starts anew.
	 */
	public void close() {
		if (bleService != null) {
			bleService.disconnect();
		}
		context.unregisterReceiver(gattReceiver);
		context.unbindService(serviceConnection);
		bleService = null;
		callback = null;
		if (instance == this)
			instance = null;
	}

	private boolean write(byte[] command) {
		Log.d(TAG, "command: " + AppUtil.toHexString(command));
		// False when unbound or the write was not accepted. The callers here ignore the result.
		return bleService != null && bleService.writeCommand(command);
	}

	public void syncTime() {
		// Each two-digit field becomes one BCD byte (24-hour): 12:30:45 ends the command with 12
		// 30 45.
		SimpleDateFormat format = new SimpleDateFormat("yy,MM,dd,HH,mm,ss");
		write(AppUtil.hexToBytes(("01," + format.format(new Date(System.currentTimeMillis()))).split(",")));
	}

	public void requestStatus() {
		write(AppUtil.hexToBytes("43"));
	}

	public void sendClockSettings() {
		SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		// 18 entries: the code, eight hour/minute pairs, then the on/off byte.
		String[] hexs = new String[18];
		int flags = 0;
		hexs[0] = "23";
		TimeValue time = new TimeValue();
		for (int i = 0; i < 8; i++) {
			// A clock not saved yet falls back to its default time from AppConfig.clockTimes, in
			// the same stored format.
			time.parse(prefs.getString("clock" + i, AppConfig.clockTimes[i] + ",2,1"));
			hexs[1 + i * 2] = time.getHourText();
			hexs[2 + i * 2] = time.getMinuteText();
			if (time.isEnabled())
				flags |= 1 << i;
		}
		// Example: clocks 0 and 3 on give flags 0x09, written as "09".
		hexs[17] = String.format("%02X", flags);
		write(AppUtil.hexToBytes(hexs));
	}

	/**
	 * The pairing screen's retry: asks for the status again.
	 */
	public void refresh() {
		requestStatus();
	}

	/**
	 * Turning sync on while the link is up starts a new sync with the time.
	 */
	public void setSyncEnabled(boolean b) {
		syncEnabled = b;
		if (b && isConnected()) {
			timeSynced = false;
			statusSynced = false;
			syncTime();
		}
	}

	public void setTimeSynced(boolean b) {
		timeSynced = b;
	}

	public void setStatusSynced(boolean b) {
		statusSynced = b;
	}

	/**
	 * Asks for the next sync step once the callback has marked the answer just received.
	 */
	private void syncNext(byte code) {
		// Each next step is asked for only if the callback marked the answer. An unmarked answer
		// stops the sync there. 67 is 0x43, the status answer.
		if (!syncEnabled)
			return;
		switch (code) {
		case 1:
			if (timeSynced)
				requestStatus();
			break;
		case 67:
			if (statusSynced)
				write(AppUtil.hexToBytes("07"));
			break;
		case 7:
			// Drink data ends the sync; the next one starts again from the time.
			timeSynced = false;
			statusSynced = false;
			break;
		}
	}

	private void saveAnswer(byte[] data) {
		// Only a full drink data answer is stored. A shorter 07 answer still reaches the callback.
		if (data[0] != 7 || data.length < DATA_LENGTH)
			return;
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		// The date bytes are BCD, so printing them in hex yields the yyMMdd text directly.
		String day = String.format("%02X%02X%02X", data[1], data[2], data[3]);
		Calendar calendar = Calendar.getInstance();
		try {
			// If the day does not parse, the whole answer is dropped and nothing is stored.
			calendar.setTime(format.parse(day));
		} catch (ParseException e) {
			Log.w(TAG, "bad date " + day);
			return;
		}
		// Used for the first 48 quarters of the night, which fall before midnight.
		calendar.add(Calendar.DATE, -1);
		String dayBefore = format.format(calendar.getTime());

		SharedPreferences.Editor editor = context
				.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
		StringBuilder water = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Character i is clock i, bit 0 first: WW 0x05 gives "10100000".
			water.append((data[4] >> i & 1) == 1 ? '1' : '0');
		}
		editor.putString("water" + day, water.toString());
		for (int hour = 0; hour < 24; hour++) {
			// Big-endian: bytes 0x01 0x2C give 300. Steps sit at 5..52, calories at 53..100.
			int step = (data[5 + hour * 2] & 0xff) << 8 | data[6 + hour * 2] & 0xff;
			int calorie = (data[53 + hour * 2] & 0xff) << 8 | data[54 + hour * 2] & 0xff;
			editor.putString("step" + day + hour, "" + step);
			editor.putString("calorie" + day + hour, "" + calorie);
		}
		int deep = 0, light = 0;
		for (int i = 0; i < 96; i++) {
			// Quarter i is in byte 101 + i/4, shifted by 6, 4, 2 or 0. Byte 0x9C (10 01 11 00)
			// gives 2, 1, 3, 0. A 3 counts as neither light nor deep, but is still stored.
			int value = data[101 + i / 4] >> (6 - i % 4 * 2) & 3;
			if (value == 1)
				light++;
			else if (value == 2)
				deep++;
			// The night starts at 12:00 the day before, its quarter 48.
			if (i < 48)
				editor.putInt("sleep" + dayBefore + (i + 48), value);
			else
				editor.putInt("sleep" + day + (i - 48), value);
		}
		// Minutes: 30 deep quarters and 10 light ones give "450;150".
		editor.putString("sleep" + day, deep * 15 + ";" + light * 15);
		// commit writes synchronously, before the callback and syncNext run.
		editor.commit();

		if (AppConfig.alarmService != null)
			AppConfig.alarmService.scheduleSync();
	}
}
