/*
 * Drives the screen that connects the app to a saved or chosen Bluetooth LE device and shows the
 * connection state. onCreate binds the views, registers a receiver for adapter on/off changes and
 * points the shared BleScanner at this screen's scan callback and handler. onResume fetches the
 * shared BleManager, gives it this screen's callback and picks the shown state from whether the
 * adapter is on and a device is connected. Tapping the fail icon fills the shared device list,
 * starts a scan and opens DeviceListActivity for result code 1000; an OK result stops the scan and
 * passes the returned intent to BondWristRunnable.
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.BluetoothDeviceAdapter;
import com.ixvoza.band2.ble.BleCallback;
import com.ixvoza.band2.ble.BleManager;
import com.ixvoza.band2.ble.BleScanner;
import com.ixvoza.band2.util.AppConfig;

public class BondActivity extends Activity implements View.OnClickListener
{
	Context context;
	private ImageView backButton, idleIcon, spinIcon, bluetoothIcon, okIcon, failIcon, retryIcon;
	private LinearLayout progressLayout;
	private TextView statusText, skipText;
	private RotateAnimation spinAnimation;
	private View progressBar;
	/**
	 * Holds one of the four STATE_ constants. Its default of 0 equals STATE_BLUETOOTH_ON until
	 * setState first runs, and onResume reads it to leave a STATE_LOADING screen untouched.
	 */
	private int state;
	private BluetoothStateReceiver stateReceiver;
	
	SharedPreferences preferences;
	/**
	 * Screen density, read in onCreate, that turns the progress bar's 25 dp full width into
	 * pixels.
	 */
	private float density;
	
	BleScanner bleScanner;
	BleManager bleConnection;
	/**
	 * Created on first use in connectSavedDevice and published through AppConfig.deviceAdapter,
	 * which DeviceListActivity shows as its list.
	 */
	BluetoothDeviceAdapter deviceAdapter;
	
	/**
	 * Prepares the device list before DeviceListActivity opens. The first call creates the adapter
	 * and shares it through AppConfig, and later calls empty it so results from an earlier scan
	 * don't stay. A device address saved under wristMac is turned into a BluetoothDevice and added
	 * through addFirstDevice before the scan starts. An empty saved address skips that step.
	 */
	private void connectSavedDevice()
	{
		if (deviceAdapter == null) {
			deviceAdapter = new BluetoothDeviceAdapter(context);
			AppConfig.deviceAdapter = deviceAdapter;
		}
		else {
			deviceAdapter.clear();
		}

		String savedAddress = preferences.getString("wristMac", "");
		if (!savedAddress.equals("")) {
			BluetoothDevice savedDevice = bleScanner.getAdapter().getRemoteDevice(savedAddress);
			// getName may return null, so the name is logged only when it is set.
			if (savedDevice.getName() != null) {
				Log.e("BondActivity", savedDevice.getName());
			}
			deviceAdapter.addFirstDevice(savedDevice);
		}
		
		// Passes 10000 to startScan; results go to scanCallback, which was set on the scanner in
		// onCreate.
		bleScanner.startScan(10000);
	}
	
	boolean connecting;
	
	BleCallback bleCallback;
	private Handler handler;

	private boolean fromMain = false;
	
	/**
	 * Built when the activity is constructed and given to the shared BleScanner in onCreate.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BondDeviceScanCallback(this);

	/**
	 * The four screen states that setState handles. onResume uses STATE_BLUETOOTH_OFF both when
	 * the adapter is off and when it is on but no device is connected.
	 */
	static final int STATE_BLUETOOTH_ON = 0;
	static final int STATE_BLUETOOTH_OFF = 1;
	static final int STATE_LOADING = 2;
	static final int STATE_SUCCESS = 3;
	
	/**
	 * Sets the progress bar's width as a fraction of a 25 dp full width, with values above 1
	 * capped at 1. For example, 0.4 at density 2 gives 0.4 × 25 × 2 = 20 px, and 1.5 is capped to
	 * give 50 px.
	 */
	void setProgressWidth(float w)
	{
		w = Math.min(w, 1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		lp.width = (int) (w * 25 * density);
		progressBar.setLayoutParams(lp);
	}
	
	/**
	 * Stores the state and sets the icons' visibility for it. The spin animation is cleared first
	 * so that leaving STATE_LOADING stops the rotation, and only STATE_LOADING starts it again. A
	 * value other than the four constants only stores the state and stops the spin.
	 */
	void setState(int s)
	{
		state = s;
		spinIcon.clearAnimation();
		switch (state) {
		case STATE_BLUETOOTH_ON:
			idleIcon.setVisibility(View.VISIBLE);
			spinIcon.setVisibility(View.GONE);
			bluetoothIcon.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			// With the adapter on, the ok icon shows in place of the fail icon.
			okIcon.setVisibility(View.VISIBLE);
			failIcon.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			retryIcon.setVisibility(View.GONE);
			break;
		case STATE_BLUETOOTH_OFF:
			idleIcon.setVisibility(View.VISIBLE);
			spinIcon.setVisibility(View.GONE);
			bluetoothIcon.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			okIcon.setVisibility(View.GONE);
			// The fail icon is also the tap target that starts device selection in onClick.
			failIcon.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			retryIcon.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			idleIcon.setVisibility(View.GONE);
			spinIcon.setVisibility(View.VISIBLE);
			bluetoothIcon.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			okIcon.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			retryIcon.setVisibility(View.GONE);
			spinIcon.startAnimation(spinAnimation);
			break;
		case STATE_SUCCESS:
			idleIcon.setVisibility(View.VISIBLE);
			spinIcon.setVisibility(View.GONE);
			bluetoothIcon.setVisibility(View.GONE);
			// When connected, the Bluetooth icon gives way to the progress layout and the retry
			// icon, whose tap calls bleConnection.refresh().
			progressLayout.setVisibility(View.VISIBLE);
			okIcon.setVisibility(View.GONE);
			failIcon.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			retryIcon.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * The receiver is registered in onCreate and unregistered here, so every way the activity
	 * ends, with or without finish, releases it.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 is the one onClick uses to open DeviceListActivity; other codes and non-OK
        // results do nothing here.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
        	// Stops the scan before the returned intent is passed on.
        	bleScanner.stopScan(0);
        	// A new Handler on the current (main) thread runs BondWristRunnable with the returned
        	// intent after 100 ms.
        	new Handler().postDelayed(new BondWristRunnable(this, data), 100);
        }
    }
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		Intent i;
		
		switch (view.getId()) {
		case R.id.back_button:
			// When the screen was not opened with fromMain true, back logs the user out. It
			// switches AppConfig.prefsName to the fixed file name for every later reader, clears
			// isLogin there and opens LoginActivity. With fromMain true it only finishes.
			if (!fromMain) {
				AppConfig.prefsName="sharedperference_ixvoza";
				preferences = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
				preferences.edit().putBoolean("isLogin", false).commit();
				
				i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			finish();

			break;
		case R.id.fail_icon:
			// The device list is reset and a scan started before DeviceListActivity opens, so that
			// screen shows the shared adapter as it fills.
			connectSavedDevice();
			i = new Intent(this, DeviceListActivity.class);
			startActivityForResult(i, 1000);
			break;
		case R.id.retry_icon:
			// bleConnection is assigned in onResume only while the adapter is on, and setState
			// shows the retry icon only in STATE_SUCCESS.
			bleConnection.refresh();
			break;
		case R.id.next_text:
			// skipText is hidden in onCreate when fromMain is true, so this path is reachable only
			// when fromMain is false.
			i = new Intent(this, SelfSettingActivity.class);
			startActivity(i);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bond);
		context = this;

		// Uses whatever file name AppConfig.prefsName holds at this point; the back button may
		// later switch it.
		preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		
		fromMain = getIntent().getBooleanExtra("fromMain", false);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		idleIcon = (ImageView) findViewById(R.id.idle_icon);
		spinIcon = (ImageView) findViewById(R.id.spin_icon);
		bluetoothIcon = (ImageView) findViewById(R.id.bluetooth_icon);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		okIcon = (ImageView) findViewById(R.id.ok_icon);
		failIcon = (ImageView) findViewById(R.id.fail_icon);
		statusText = (TextView) findViewById(R.id.status_text);
		retryIcon = (ImageView) findViewById(R.id.retry_icon);
		skipText = (TextView) findViewById(R.id.next_text);
		progressBar = findViewById(R.id.progress_bar);
		
		statusText.setTypeface(AppConfig.typeface);
		skipText.setTypeface(AppConfig.typeface);
		
		density = getResources().getDisplayMetrics().density;

		if (fromMain) {
			skipText.setVisibility(View.GONE);
		}
		
		// Listens for adapter on/off changes for the life of the activity; unregistered in
		// onDestroy().
		stateReceiver = new BluetoothStateReceiver(this);
		IntentFilter stateIntentFilter = new IntentFilter();
		stateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(stateReceiver, stateIntentFilter);

		// Turns the icon a full circle about its own centre every 2000 ms.
		spinAnimation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(2000);
		// It repeats without end; setState stops it by clearing the animation.
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setFillAfter(false);

		bleCallback = new BondBleCallback(this);
		
		// Handler given to the shared scanner below, so the scanner can post to this activity
		// through it.
		handler = new BondHandler(this);

		// Shared scanner obtained with the application context; the next two calls point it at
		// this screen's callback and handler.
		bleScanner = BleScanner.getInstance(getApplicationContext());
		bleScanner.setScanCallback(scanCallback);
		bleScanner.setHandler(handler);
		
		backButton.setOnClickListener(this);
		failIcon.setOnClickListener(this);
		retryIcon.setOnClickListener(this);
		skipText.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bond, menu);
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every return to the screen, including a return from DeviceListActivity. When the
		// adapter is off, it shows STATE_BLUETOOTH_OFF without touching BleManager.
		if (bleScanner.getAdapter().isEnabled()) {
			if (bleConnection == null) {
				bleConnection = BleManager.getInstance(getApplicationContext());
				bleConnection.setCallback(bleCallback);
			}
			else {
				// The callback is set on every resume, not only the first, so the shared manager
				// holds this screen's callback each time the screen comes to the front.
				bleConnection.setCallback(bleCallback);
			}

			// While loading, the screen is left as it is, so a connection in progress isn't shown
			// as failed or done.
			if (state != STATE_LOADING) {
				if (!bleConnection.isConnected()) {
					// Saves the result under bleConnectState with commit, which writes before it
					// returns.
					preferences.edit().putBoolean("bleConnectState", false).commit();
					setState(STATE_BLUETOOTH_OFF);
				}
				else {
					preferences.edit().putBoolean("bleConnectState", true).commit();
					setState(STATE_SUCCESS);
					// Calls requestStatus only in the connected case.
					bleConnection.requestStatus();
				}
			}
		}
		else {
			setState(STATE_BLUETOOTH_OFF);
		}
		
	}

}
