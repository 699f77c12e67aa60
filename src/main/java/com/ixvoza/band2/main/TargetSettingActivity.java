/*
 * Lets the user pick a daily step target on a wheel from 3000 to 20000 in steps of 1000, shows the
 * matching calorie figure, and pushes the profile with the new target to the server on save.
 * distanceTarget is the shared value: loadDistanceTarget reads it from preferences,
 * getUserInfoValues sends it, and the wheel and confirm listeners receive this activity to work
 * with its fields. The wheel dialog is built on the first tap. When fromMain is false, back
 * returns to SelfSettingActivity and save continues to BreakSettingActivity.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

public class TargetSettingActivity extends Activity implements View.OnClickListener {

	Context context;
	SharedPreferences prefs;
	private ImageView backButton;
	private TextView distanceValue, calorieText, saveButton;
	/**
	 * Use dialog to pop-up wheel
	 */
	private AlertDialog wheelDialog;
	AbstractWheel distanceWheel;
	private View wheelView;
	private String[] distanceOptions;
	/**
	 * The target as plain digits with any unit removed; it is parsed both for the calorie figure
	 * and for the wheel position.
	 */
	String distanceTarget;
	private boolean launchedFromMain = false;
	private boolean wheelOpened = false;
	private RequestCallback syncCallback = new TargetSettingCallback(this);
	
	/**
	 * Refresh all target views
	 */
	final void loadDistanceTarget() {
		// An empty stored target falls back to 3000, and a value carrying the step unit has it
		// stripped before parsing.
		distanceTarget = prefs.getString("distanceTarget", "3000");
		if (distanceTarget.equalsIgnoreCase("")) {
			//default values
			distanceTarget = "3000";
		}
		else if (distanceTarget.contains("步")) {
			//strip unit
			distanceTarget = distanceTarget.replaceAll("步", "");
		}
		distanceValue.setText(distanceTarget);
		// Calories shown are 4% of the step target, truncated; for example, 3000 gives 120.
		calorieText.setText(new StringBuilder().append((int) (Integer.parseInt(distanceTarget) * 0.04)).toString());
	}

	/**
	 * Uses the same 17-value order as SelfSettingActivity's list, except that the target slot
	 * takes distanceTarget instead of the stored preference, so the value shown on screen is sent.
	 */
	private String[] getUserInfoValues() {
		return new String[] { 
				prefs.getString("username", ""),
				prefs.getString("phone", ""),
				prefs.getString("password", ""),
				AppConfig.userId,
				prefs.getString("height", "150"),
				prefs.getString("weight", "50"),
				prefs.getString("sex", getString(R.string.male)),
				prefs.getString("age", "23"),
				prefs.getString("mood", "现在心情如何？"),
				distanceTarget,
				prefs.getString("sleepTarget", "22:8"),
				prefs.getString("calorieTarget", "3600"),
				prefs.getString("nickname", "昵称"),
				prefs.getString("wristID", ""),
				prefs.getString("wristMAC", ""),
				prefs.getString("cupID", ""),
				prefs.getString("cupMAC", "")	};
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			if (!launchedFromMain) startActivity(new Intent(context, SelfSettingActivity.class));
			finish();
			break;
		case R.id.setButton:
			if (!launchedFromMain) startActivity(new Intent(context, BreakSettingActivity.class));
			// Clears infoUpdated, sends request code 4 with TargetSettingCallback as the handler,
			// and finishes without waiting for the reply.
			prefs.edit().putBoolean("infoUpdated", false).commit();
			new NetworkTask(context).sendRequest(4, syncCallback, getUserInfoValues());
			finish();
			break;
		case R.id.distanceValue:
			wheelOpened = true;
			if (wheelDialog == null) {
				// The first tap inflates the wheel layout, attaches the change listener and option
				// adapter, and builds the dialog; later taps reuse them.
				wheelView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheel_setting, null);
				distanceWheel = (AbstractWheel) wheelView.findViewById(R.id.wheelStep);
				distanceWheel.addChangingListener(new TargetWheelListener(this));
				ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, distanceOptions);
				adapter.setItemResource(R.layout.wheel_item);
				adapter.setItemTextResource(R.id.wheelItemText);
				distanceWheel.setViewAdapter(adapter);
				wheelDialog = new AlertDialog.Builder(context).setView(wheelView)
						.setTitle(context.getString(R.string.adjust_distance))
						.setPositiveButton(context.getString(R.string.confirm), new TargetDistanceConfirmListener(this))
						.setNegativeButton(context.getString(R.string.cancel), null).create();
			}
			wheelDialog.show();
			wheelDialog.setCanceledOnTouchOutside(true);
			// Maps the target to its option index: 5000/1000-3 = 2, which is the 5000 entry. This
			// runs after every show, so the wheel matches the current target.
			distanceWheel.setCurrentItem(Integer.parseInt(distanceTarget) / 1000 - 3);
			break;
		}	
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_target);
		context = this;
		prefs = this.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		launchedFromMain = getIntent().getBooleanExtra("fromMain", false);
		backButton = (ImageView) findViewById(R.id.buttonBack);
		distanceValue = (TextView) findViewById(R.id.distanceValue);
		calorieText = (TextView) findViewById(R.id.calorieText);
		saveButton = (TextView) findViewById(R.id.setButton);
		
		distanceValue.setTypeface(AppConfig.typeface);
		calorieText.setTypeface(AppConfig.typeface);
		saveButton.setTypeface(AppConfig.typeface);
		if (launchedFromMain) saveButton.setText(R.string.complete);

		// 18 options from 3000 to 20000, each number followed by the localized step unit; index i
		// holds 3000+1000*i.
		distanceOptions = new String[18];
		for (int i = 0; i < distanceOptions.length; i++) {
			distanceOptions[ i] = new StringBuilder().append(3000 + 1000 * i).append(getString(R.string.step)).toString();
		}
		
		// Runs after the views are bound, since it writes both text views.
		loadDistanceTarget();
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		distanceValue.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
