/*
 * Main screen fragment that shows today's sleep, step and water figures from SharedPreferences and
 * manages the wristband Bluetooth connection. onCreateView inflates the widgets once, then
 * registers the adapter-state receiver and builds a new listener and handler on each call.
 * onResume binds the shared BleScanner and BleManager to them and either shows the connected state
 * or scans for the saved address. A scan match, the device list result and the connect button all
 * lead to bleConnector.connect with state 2. refreshDailyStats fills the rings and, when
 * pendingUpload is set, hands four records to uploadRecord, each sent on its own thread.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.BluetoothDeviceAdapter;
import com.ixvoza.band2.ble.BleCallback;
import com.ixvoza.band2.ble.BleManager;
import com.ixvoza.band2.ble.BleScanner;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.ui.CircleProgressBar;
import com.ixvoza.band2.util.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面Fragment
 */
public class EventFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, so the context from the latest newInstance call is shared by every instance;
	 * preferences, receivers, toasts and intents all use it, so newInstance must run before the
	 * view is created.
	 */
	static Context appContext;

	/**
	 * Kept across view recreations, so widget lookups and typeface setup in onCreateView run only
	 * once per fragment instance.
	 */
	private View rootView;

	// 按钮资源
	private ImageView settingButton;
	private RelativeLayout timelineButton;
	/**
	 * Index 0 is sleep, 1 steps and 2 water; for valueTexts, index 0 gets steps, 1 calories and 2
	 * water from refreshDailyStats.
	 */
	private CircleProgressBar[] progressBars = new CircleProgressBar[3];
	private TextView[] valueTexts = new TextView[3];

	/*
	 * View分别在不同的状态下渲染
	 */
	// 正常状态
	private ImageView connectedIcon;
	// 待连接、连接中
	private TextView statusText;
	private ImageView connectButton;
	private ProgressBar loadingBar;
	private LinearLayout statusLayout;

	// 该View所处状态
	private int state;

	// Handler定义
	private Handler handler;

	// 蓝牙服务
	BleScanner bleScanner;
	/**
	 * Created lazily in onResume or onActivityResult, whichever comes first, and closed and nulled
	 * in onDestroy.
	 */
	BleManager bleConnector;

	/**
	 * Rebuilt on every onCreateView; onResume re-attaches the current one, while onActivityResult
	 * attaches it only when it creates the connector.
	 */
	BleCallback bleListener;

	private MainBleStateReceiver stateReceiver;
	SharedPreferences prefs;
	/**
	 * Appended under the no-data message when setState(4) runs, so it should be set before that
	 * call.
	 */
	String statusDetail;

	// 适配器
	BluetoothDeviceAdapter deviceAdapter;
	/**
	 * Cleared at the start of the upload in refreshDailyStats, so each true value causes one
	 * upload, on the next refresh.
	 */
	boolean pendingUpload=false;

	/**
	 * Values are stored as strings; any stored value that is not an integer makes parseInt throw
	 * NumberFormatException out of this method.
	 */
	final void refreshDailyStats() {
		int step = 0;
		int calorie = 0;
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateTime = format.format(date);
		for (int i = 0; i < 24; i++) {
			// substring(2, 8) of yyyyMMddHHmmss is yyMMdd, and the hour is appended without
			// padding, so hour 7 reads step<yyMMdd>7 and hour 13 reads step<yyMMdd>13; missing
			// hours count as 0.
			String dateString = dateTime.substring(2, 8) + i;
			step += Integer.parseInt(prefs.getString("step" + dateString, "0"));
			calorie += Integer.parseInt(prefs.getString("calorie" + dateString,
					"0"));
		}
		int distanceTarget = Integer.parseInt(prefs.getString("distanceTarget",
				"3000"));
		// Steps are divided by the stored distanceTarget: 1500 steps against the default 3000
		// gives a ring at 0.5.
		progressBars[1].setProgress(1.0f * step / distanceTarget);
		valueTexts[0].setText("" + step + getString(R.string.step_unit));

		// Calories are kept in hundredths: a sum of 1234 is shown as 12.3.
		String calorieText = String.format("%.1f", 1.0f * calorie / 100);
		valueTexts[1]
				.setText("" + calorieText + getString(R.string.calorie_unit));
		// The day's sleep is kept as two integers joined by ';'; a value without ';' is treated as
		// no record.
		String sleepString = prefs
				.getString("sleep" + dateTime.substring(2, 8), "0;0");
		if (!sleepString.contains(";"))
			sleepString = "0;0";
		String[] sleep = sleepString.split(";");
		int[] sleeps = new int[2];
		if (sleepString.equalsIgnoreCase("0;0")) {
			progressBars[0].setProgress(0f);
		} else {
			sleeps[0] = Integer.parseInt(sleep[0]);
			sleeps[1] = Integer.parseInt(sleep[1]);
			// sleeps[0] becomes the total of both parts, and sleeps[1] is then reused for the
			// minutes between the last break (index 4) and the first break (index 0) of the next
			// morning.
			sleeps[0] += sleeps[1];
			TimeValue firstBreak = new TimeValue();
			firstBreak.parse(prefs.getString("break" + 0, "07:00,2,1"));
			TimeValue lastBreak = new TimeValue();
			lastBreak.parse(prefs.getString("break" + 4, "22:30,2,1"));
			// With the defaults 07:00 and 22:30: (7 + 24 - 22) * 60 + 0 - 30 = 510 minutes, so 255
			// minutes of sleep fills half the ring.
			sleeps[1] = (firstBreak.getHour24() + 24 - lastBreak.getHour24())
					* 60 + firstBreak.getMinute() - lastBreak.getMinute();
			progressBars[0].setProgress(1.0f * sleeps[0] / sleeps[1]);
		}

		// One character per glass, '1' for a glass taken; the default is eight zeros.
		String waterInformation = prefs.getString("water"
				+ dateTime.substring(2, 8), "00000000");
		int waterCount = 0;
		for (int i = 0; i < waterInformation.length(); i++) {
			if (waterInformation.charAt(i) == '1') {
				waterCount++;
			}
		}
		// The ring always divides by 8: "11010000" gives 3 glasses and a ring at 0.375.
		progressBars[2].setProgress(waterCount * 1f / 8);
		valueTexts[2].setText("" + waterCount + getString(R.string.water_unit));

		if (pendingUpload) {
			pendingUpload=false;
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
			String wristMac = prefs.getString("wristMac", "");
			String uploadDate = df.format(date);
			try {
				// The outer object with userID and deviceID is reused; each put("data") replaces
				// the previous array after toString has captured it, so each upload carries
				// exactly one record, with type 0 water, 1 sleep, 2 steps and 3 calories.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userID", AppConfig.userId);
				jsonObject.put("deviceID", wristMac);
				JSONArray jArray = new JSONArray();
				JSONObject jObject = new JSONObject();
				jObject.put("date", uploadDate);
				// Each glass counts as 500, so 3 glasses are sent as "1500".
				jObject.put("glassQuantity", "" + waterCount * 500);
				jObject.put("glassDetail", waterInformation);
				jArray.put(jObject);
				jsonObject.put("data", jArray);
				uploadRecord(0,jsonObject.toString());
				jArray = new JSONArray();
				jObject = new JSONObject();
				jObject.put("date", uploadDate);
				// Holds the total and the break window computed above, or two zeros when there was
				// no sleep record.
				jObject.put("deepSleep", "" + sleeps[0]);
				jObject.put("lightSleep", "" + sleeps[1]);
				jArray.put(jObject);
				jsonObject.put("data", jArray);
				uploadRecord(1,jsonObject.toString());
				jArray = new JSONArray();
				jObject = new JSONObject();
				jObject.put("date", uploadDate);
				jObject.put("stepNum", "" + step);
				jArray.put(jObject);
				jsonObject.put("data", jArray);
				uploadRecord(2,jsonObject.toString());
				jArray = new JSONArray();
				jObject = new JSONObject();
				jObject.put("date", uploadDate);
				jObject.put("calorieNum", "" + calorie);
				jArray.put(jObject);
				jsonObject.put("data", jArray);
				uploadRecord(3,jsonObject.toString());

			} catch (JSONException e) {
				// Records already handed to uploadRecord keep running; only those after the
				// failing put are skipped.
				e.printStackTrace();
			}
		}
		
		
	}

	/*
	 * 重连腕带接口
	 */
	final void connectWristband() {
		// The adapter is published through AppConfig so DeviceItemClickListener reads the same
		// list this scan fills.
		if (deviceAdapter == null) {
			deviceAdapter = new BluetoothDeviceAdapter(appContext);
			AppConfig.deviceAdapter = deviceAdapter;
		} else {
			deviceAdapter.clear();
		}
		String mac=prefs.getString("wristMac", "");

		if(!mac.equals(""))
		{
			// getRemoteDevice throws IllegalArgumentException for a malformed stored address.
			BluetoothDevice device=bleScanner.getAdapter().getRemoteDevice(mac);
			if(device.getName()!=null)
			{
				Log.e("EventFragment", device.getName());
			}
			// The saved device goes in first, so it is listed before the scan finds anything.
			deviceAdapter.addFirstDevice(device);
			
		}
		// LeScanListener stops this scan early once the saved address is seen.
		bleScanner.startScan(10000);
	}

	/**
	 * Created with the fragment; onResume hands it to the shared scanner each time.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);

	public static EventFragment newInstance(Context context, Bundle args) {
		EventFragment f = new EventFragment();
		f.setArguments(args);
		// Overwrites the static context for every existing instance as well.
		appContext = context;
		return f;
	}

	/**
	 * Sends data as the single URL-encoded form field "data" with 10-second connect and read
	 * timeouts and returns the body, with each line ended by the platform line separator; any
	 * failure is only logged and then surfaces as a NullPointerException, so callers must catch
	 * that.
	 */
	String postForm(String url, String data) {
		BufferedReader in = null;
		String result = null;
		String dataString="data";
		Log.i("mee", url);
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams,
					10 * 1000);
			HttpClient client = new DefaultHttpClient(httpParams);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair(dataString,
					data));
			UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nvps,
					HTTP.UTF_8);
			HttpPost post = new HttpPost();
			post.setEntity(httpEntity);
			post.setURI(new URI(url));

			HttpResponse response = client.execute(post);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			result = sb.toString();

			Log.i("test", result);

		} catch (RuntimeException e) {
			Log.d("exception", "RuntimeException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("exception", "Other Exception");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// result stays null whenever the request or the read threw.
		if (result != null)
			return result;
		else
			throw new NullPointerException("retrieved JSON string is null!");

	}

	private void uploadRecord(final int type,final String dataString) {
		Log.d("EventFragment", dataString);
		// Each record gets its own thread, so the four uploads run concurrently, with no
		// guaranteed order of arrival.
		new Thread(new UploadTask(this, type, dataString)).start();

	}

	void showToast(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();

	}

	/*
	 * 设置View状态
	 */
	void setState(int state) {
		// The stored state is read by onResume, where 2 means a connection is in progress; the
		// widget sets are 0 connected icon, 1 connect button, 2 connecting text, 3 lost-connection
		// text with spinner, 4 no-data text plus statusDetail, 5 no-BLE message, and any other
		// value matches 1.
		this.state = state;
		Log.d("EventFragment", "设置状态：" + state);
		switch (state) {
		case 0:
			statusLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.VISIBLE);
			connectButton.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			break;
		case 1:
			statusLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			break;
		case 2:
			statusLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.connecting));
			break;
		case 3:
			statusLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.lost_connection));
			break;
		case 4:
			statusLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.receive_nodata_message)
					+ "\n" + statusDetail);
			break;
		case 5:
			statusLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.no_ble_message));
			break;
		default:
			statusLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			connectedIcon.setVisibility(View.GONE);
			connectButton.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and reused when the fragment view is recreated. The
		// receiver and handler below, however, are created again on every call; the receiver
		// of an earlier call is unregistered first.
		if (rootView == null) {
			// Inflate the layout for this fragment

			rootView = inflater.inflate(R.layout.fragment_main, container,
					false);

			// 获取控件
			settingButton = (ImageView) rootView
					.findViewById(R.id.iv_setting_button);
			timelineButton = (RelativeLayout) rootView
					.findViewById(R.id.btn_timeline);
			progressBars[0] = (CircleProgressBar) rootView
					.findViewById(R.id.progress_sleep);
			progressBars[1] = (CircleProgressBar) rootView
					.findViewById(R.id.progress_step);
			progressBars[2] = (CircleProgressBar) rootView
					.findViewById(R.id.progress_water);
			valueTexts[0] = (TextView) rootView
					.findViewById(R.id.tv_daily_step);
			valueTexts[1] = (TextView) rootView
					.findViewById(R.id.tv_daily_times);
			valueTexts[2] = (TextView) rootView
					.findViewById(R.id.tv_daily_water);

			connectedIcon = (ImageView) rootView.findViewById(R.id.sys_ok);
			statusText = (TextView) rootView.findViewById(R.id.tv_notice);
			connectButton = (ImageView) rootView
					.findViewById(R.id.iv_choose_button);
			loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
			statusLayout=(LinearLayout) rootView.findViewById(R.id.statusLayout);

			for (int i = 0; i < valueTexts.length; i++) {
				valueTexts[i].setTypeface(AppConfig.typeface);
			}

			statusText.setTypeface(AppConfig.typeface);
		}

		// Loaded before refreshDailyStats at the end of this method and before onResume reads it.
		prefs = appContext.getSharedPreferences(AppConfig.prefsName,
				Activity.MODE_PRIVATE);

		// 注册蓝牙广播接收器
		if (stateReceiver != null) {
			// Removing the earlier receiver leaves exactly one registered per fragment.
			appContext.unregisterReceiver(stateReceiver);
		}
		stateReceiver = new MainBleStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		appContext.registerReceiver(stateReceiver, filter);

		bleListener = new MainBleListener(this);

		// 实例化Handler
		handler = new MainHandler(this);

		settingButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		timelineButton.setOnClickListener(this);
		// Runs on every view creation, so a pending upload can be sent from here.
		refreshDailyStats();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the device list opened by the connect button; its result carries the address
		// under "mac".
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				// Saving first lets onResume and LeScanListener find the same address later.
				prefs.edit().putString("wristMac", data.getStringExtra("mac"))
						.commit();
				if (bleConnector == null) {
					bleConnector = BleManager.getInstance(appContext
							.getApplicationContext());
					bleConnector.setCallback(bleListener);
				}
				bleConnector.connect(data.getStringExtra("mac"));
				// State 2 makes onResume leave the view alone until the connector reports a
				// connection.
				setState(2);
			}
		} else if (requestCode == 1001) {
			// 1001 is the settings screen; RESULT_OK from it closes the host activity.
			if (resultCode == Activity.RESULT_OK) {
				this.getActivity().finish();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scanner is shared through getInstance, so every resume points it at this fragment's
		// callback and at the handler built in the latest onCreateView.
		bleScanner = BleScanner.getInstance(getActivity().getApplicationContext());
		bleScanner.setScanCallback(scanCallback);
		
		// 设置Handler
		bleScanner.setHandler(handler);

		// With Bluetooth off, only the connect button is shown and no scan starts.
		if (bleScanner.getAdapter().isEnabled()) {
			if (bleConnector == null) {
				bleConnector = BleManager.getInstance(appContext
						.getApplicationContext());
				bleConnector.setCallback(bleListener);
			} else {
				bleConnector.setCallback(bleListener);
			}

			// Outside state 2 the view follows isConnected directly, and bleConnectState in prefs
			// records the result.
			if (state != 2) {

				// 未连接
				if (!bleConnector.isConnected()) {
					prefs.edit()
							.putBoolean("bleConnectState", false)
							.commit();
					setState(1);
					connectWristband();

				} else {

					prefs.edit()
							.putBoolean("bleConnectState", true)
							.commit();
					setState(3);
					// Sync is switched on each time a connection is found on resume.
					bleConnector.setSyncEnabled(true);

				}

			} else if (bleConnector.isConnected()) {
				// 正在连接时，只在已连上后才更新状态
				prefs.edit()
						.putBoolean("bleConnectState", true)
						.commit();
				setState(3);
				bleConnector.setSyncEnabled(true);
			}
		} else {
			setState(1);
		}

	}

	@Override
	public void onDestroy() {
		if (bleScanner != null) {
			// Released before super.onDestroy, so the shared scanner stops calling into this
			// fragment.
			bleScanner.release();
			bleScanner = null;
		}

		if (bleConnector != null) {
			bleConnector.close();
			bleConnector = null;

		}

		// 解注册蓝牙监听器
		if (stateReceiver != null) {
			// Matches the registration made in onCreateView against the same static context.
			appContext.unregisterReceiver(stateReceiver);
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_button:
			Intent intent = new Intent(appContext, MainSettingActivity.class);
			startActivityForResult(intent, 1001);
			break;
		case R.id.iv_choose_button:
			// The scan starts before the list opens, so found devices fill the adapter it shows.
			connectWristband();
			Intent connectIntent = new Intent(appContext,
					DeviceListActivity.class);
			startActivityForResult(connectIntent,
					1000);
			break;
		case R.id.btn_timeline:
			startActivity(new Intent(appContext,TimeLineActivity.class));
			break;
		default:
			break;
		}
	}

}
