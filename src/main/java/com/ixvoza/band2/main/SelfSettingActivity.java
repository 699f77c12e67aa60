/*
 * Lets the user set sex, height and weight, stored in the app's shared preferences, then pushes
 * the full user profile to the server. The sex buttons write to preferences at once, while the
 * height and weight seek bars are handled by HeightSeekListener and WeightSeekListener, which
 * receive this activity. loadBodyMetrics runs after the views are bound, since it positions both
 * seek bars. When the fromMain extra is false, back returns to BondActivity and save moves on to
 * TargetSettingActivity, so this screen is one step of a setup sequence.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

/**
 * Activity for Info Settings
 *
 */
public class SelfSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Context holder
	 */
	Context context;
	/**
	 * Shared preferences for local data storage
	 */
	SharedPreferences prefs;
	private ImageView backButton;
	private TextView maleButton, femaleButton, saveButton;
	private SeekBar heightSeekBar, weightSeekBar;
	/**
	 * String copies of the stored metrics with units stripped; height and weight also serve as
	 * fallbacks in getUserInfoValues.
	 */
	private String height, weight, sex;
	/**
	 * Indicate whether the sex, height or weight value is changed or not
	 */
	boolean infoChanged = false;
	/**
	 * Height text view
	 */
	TextView heightText;
	/**
	 * Weight text view
	 */
	TextView weightText;
	/**
	 * Taken from the fromMain intent extra; decides whether back and save chain to other setup
	 * activities and whether the save button reads as complete.
	 */
	private boolean launchedFromMain;

	private RequestCallback syncCallback = new SelfSettingResponseHandler(this);
	
	/**
	 * Get a collection of all user info variables
	 * @return user info values
	 */
	private String[] getUserInfoValues() {
		// Builds the 17-value profile sent with request code 4. TargetSettingActivity builds the
		// same order, so the two lists should be kept aligned.
		return new String[] { 
				prefs.getString("username", ""),
				prefs.getString("phone", ""),
				prefs.getString("password", ""),
				AppConfig.userId,
				prefs.getString("height", height),
				prefs.getString("weight", weight),
				prefs.getString("sex", sex),
				prefs.getString("age", "23"),
				prefs.getString("mood", "现在心情如何？"),
				prefs.getString("distanceTarget", "3000"),
				prefs.getString("sleepTarget", "22:8"),
				prefs.getString("calorieTarget", "3600"),
				prefs.getString("nickname", "昵称"),
				prefs.getString("wristID", ""),
				prefs.getString("wristMAC", ""),
				prefs.getString("cupID", ""),
				prefs.getString("cupMAC", "")	};
	}
	
	/**
	 * Update sex setting button views
	 * @param isMale true while user chooses male
	 */
	private void updateSexButtons(boolean isMale)
	{
		// Male and female each have their own highlighted and greyed drawables, so exactly one
		// button looks selected.
		if (isMale)
		{
			maleButton.setBackgroundResource(R.drawable.wordbutton_green);
			maleButton.setTextColor(getResources().getColor(R.color.panelwhite));
			femaleButton.setBackgroundResource(R.drawable.wordbutton_grey_green);
			femaleButton.setTextColor(getResources().getColor(R.color.panelgrey));
		}
		else {
			maleButton.setBackgroundResource(R.drawable.wordbutton_grey_sandybrown);
			maleButton.setTextColor(getResources().getColor(R.color.panelgrey));
			femaleButton.setBackgroundResource(R.drawable.wordbutton_lightraspberry);
			femaleButton.setTextColor(getResources().getColor(R.color.panelwhite));
		}
	}

	/**
	 * Load stored preference
	 */
	private void loadBodyMetrics() {
		height = prefs.getString("height", "130");
		weight = prefs.getString("weight", "30");
		sex = prefs.getString("sex", getString(R.string.male));
		// An empty stored height resets all three metrics to defaults, discarding any stored
		// weight or sex.
		if (height.equalsIgnoreCase("")) {
			//default values
			height = "150";
			weight = "50";
			sex = getString(R.string.male);
		}
		else if (height.contains("m")){
			//strip units
			height = height.replaceAll("cm", "");
			weight = weight.replaceAll("kg", "");
		}
		// The seek bars are offset from a minimum of 130 for height and 30 for weight, so a stored
		// 170 and 60 give progress 40 and 30. parseInt expects plain digits once the units are
		// stripped.
		heightSeekBar.setProgress(Integer.parseInt(height) - 130);
		weightSeekBar.setProgress(Integer.parseInt(weight) - 30);
		updateSexButtons(sex.equals(getString(R.string.male)));
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			if (!launchedFromMain) startActivity(new Intent(context, BondActivity.class));
			finish();
			break;
		case R.id.buttonMale:
			// Sex is committed to preferences at once and infoChanged is set, so a later save
			// picks it up through getUserInfoValues.
			infoChanged = true;
			prefs.edit().putString("sex", getString(R.string.male)).commit();
			updateSexButtons(true);
			break;
		case R.id.buttonFemale:
			infoChanged = true;
			prefs.edit().putString("sex", getString(R.string.female)).commit();
			updateSexButtons(false);
			break;
		case R.id.setButton:
			if (!launchedFromMain) startActivity(new Intent(context, TargetSettingActivity.class));
			// Clears the infoUpdated flag before sending the profile. SelfSettingResponseHandler
			// receives the result, and the activity finishes without waiting for it.
			prefs.edit().putBoolean("infoUpdated", false).commit();
			new NetworkTask(context).sendRequest(4, syncCallback, getUserInfoValues());
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_setting);
		context = this;
		prefs = this.getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE);
		launchedFromMain = getIntent().getBooleanExtra("fromMain", false);
		backButton = (ImageView) findViewById(R.id.buttonBack);
		maleButton = (TextView) findViewById(R.id.buttonMale);
		femaleButton = (TextView) findViewById(R.id.buttonFemale);
		heightText = (TextView) findViewById(R.id.valueHeight);
		weightText = (TextView) findViewById(R.id.valueWeight);
		heightSeekBar = (SeekBar) findViewById(R.id.seekbarHeight);
		weightSeekBar = (SeekBar) findViewById(R.id.seekbarWeight);
		saveButton = (TextView) findViewById(R.id.setButton);

		maleButton.setTypeface(AppConfig.typeface);
		femaleButton.setTypeface(AppConfig.typeface);
		heightText.setTypeface(AppConfig.typeface);
		weightText.setTypeface(AppConfig.typeface);
		saveButton.setTypeface(AppConfig.typeface);
		if (launchedFromMain) saveButton.setText(R.string.complete);

		heightSeekBar.setOnSeekBarChangeListener(new HeightSeekListener(this));
		weightSeekBar.setOnSeekBarChangeListener(new WeightSeekListener(this));

		backButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		loadBodyMetrics();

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
