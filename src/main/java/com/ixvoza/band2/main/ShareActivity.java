/*
 * Shows a shareable daily summary card for one date, built from per-day values in shared
 * preferences, and sends a snapshot of the card through ShareDialog. onCreate sizes the card to
 * the screen, picks the date from the dayIndex extra and calls loadDayStats. loadDayStats fills
 * the five stat rows and ratios, which updateBarWidths turns into bar widths and a count of level
 * markers. The year, month and day fields follow java.util.Date conventions (years since 1900,
 * months from 0) and are shared with the date picker listeners, which receive this activity. Weibo
 * and WeChat callbacks arrive through onActivityResult and onNewIntent and go to the dialog's
 * handlers.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.share.ShareDialog;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.ViewCapture;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends Activity implements View.OnClickListener {

	private static Context context;
	private SharedPreferences prefs;
	private ShareDialog shareDialog;
	private ImageView backButton, shareButton, cardImage, levelMarkers[] = new ImageView[4], statBars[] = new ImageView[5];
	private TextView monthText, dayText, monthNameText, yearText, statValueTexts[] = new TextView[5];
	private LinearLayout dateLayout;
	int year, month, day;
	private String monthNames[];
	/**
	 * One ratio per stat row, in the order step, water, sleep, calorie, distance; values above 1
	 * are capped at 1 by updateBarWidths.
	 */
	private float[] statRatios = new float[5];
	private RelativeLayout cardLayout;
	private Dialog datePickerDialog;
	DatePicker datePicker;
	private DisplayMetrics displayMetrics;
	/**
	 * Bar length in density-independent units for a ratio of 1.
	 */
	private int barMaxWidth = 151;
	
	/**
	 * Reads the year, month and day fields, so callers set those first. Steps and calories are
	 * summed over 24 hourly keys, and the step ratio is reused for the calorie and distance bars.
	 */
	final void loadDayStats() {
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmss");
		Date day = new Date();
		// Day 1 first, so that today's 29th to 31st cannot roll the year or month over.
		day.setDate(1);
		day.setYear(year);
		day.setMonth(month);
		day.setDate(this.day);
		Date nextDay = new Date(day.getTime() + 24*3600*1000);
		// Both dates use yyyyMMddHHmmss, so substring(0, 4) is the full year and substring(2, 8)
		// is the yyMMdd day key.
		String date = sdfInput.format(day), nextDate = sdfInput.format(nextDay);
		monthText.setText(new StringBuilder().append(month + 1).toString());
		dayText.setText(new StringBuilder().append(this.day).toString());
		monthNameText.setText(monthNames[month]);
		yearText.setText(date.substring(0, 4));

		//init steps
		int calorie, step;
		//refresh step
		calorie = 0; step = 0;
		for (int i = 0; i < 24; i++) {
			// Hourly keys append the unpadded hour to yyMMdd: for day 240315, hour 5 gives
			// step2403155 and hour 13 gives step24031513.
			String stamp = new StringBuilder().append(date.substring(2, 8)).append(i).toString();
			step += Integer.parseInt(prefs.getString("step" + stamp, "0"));
			calorie += Integer.parseInt(prefs.getString("calorie" + stamp, "0"));
		}
		// Step target comes from preferences with a default of 3000; for example, 1500 steps
		// against 3000 gives a ratio of 0.5.
		statRatios[0] = step * 1f / Integer.parseInt(prefs.getString("distanceTarget", "3000"));
		statRatios[3] = statRatios[0];
		statValueTexts[0].setText(new StringBuilder().append(step).toString());
		// The calorie text is the stored sum divided by 100, and the distance text is 0.8 times
		// the step count, both shown to one decimal.
		statValueTexts[3].setText(String.format("%.1f", (calorie / 100f)));
		statValueTexts[4].setText(String.format("%.1f", 0.8 * step));
		statRatios[4] = statRatios[0];
		
		//get sleep of the night, stored under the next day
		String dateKey = date.substring(2, 8);
		String nextDateKey = nextDate.substring(2, 8);
		String sleepStr = prefs.getString("sleep" + nextDateKey, "0;0");
		// Any stored sleep value without a semicolon is treated as no sleep.
		if (!sleepStr.contains(";")) sleepStr = "0;0";
		String sleepStrSplit [] = sleepStr.split(";");
		//add sleep to sum
		if (sleepStr.equalsIgnoreCase("0;0")) {
			statRatios[2] = 0;
			statValueTexts[2].setText("0");
		}
		else {
			int[] sleep = new int[] {Integer.parseInt(sleepStrSplit[0]), Integer.parseInt(sleepStrSplit[1])};
			// The two stored sleep parts are added into sleep[0], which is shown divided by 60.
			sleep[0] += sleep[1];
			TimeValue firstBreak = new TimeValue(), lastBreak = new TimeValue();
			firstBreak.parse(prefs.getString("break0", "07:00,2,1"));		
			lastBreak.parse(prefs.getString("break4", "22:30,2,1"));
			// The denominator is the span from the last break to the first break across midnight.
			// For example, 22:30 to 07:00 gives (24+7-22)*60+0-30 = 510, so a sleep sum of 255
			// gives a ratio of 0.5.
			sleep[1] = (24 + firstBreak.getHour24() - lastBreak.getHour24()) * 60 + firstBreak.getMinute() - lastBreak.getMinute();
			statRatios[2] = sleep[0] * 1f / sleep[1];
			statValueTexts[2].setText(String.format("%.1f", (sleep[0] / 60f)));
		}
			
		//refresh water
		String water = prefs.getString("water" + dateKey, "00000000");
		calorie = 0;
		for (int k = 0; k < water.length(); k++) {
			if (water.charAt(k) == '1') calorie++;
		}
		statRatios[1] = calorie * 1f / 8;
		statValueTexts[1].setText(new StringBuilder().append(calorie).toString());
		
		//set bars
		updateBarWidths();
		
		
	}

	private void updateBarWidths() {
		float sum = 0;
		for (int i = 0; i < statRatios.length; i++) {
			// Capping changes statRatios itself, so each row adds at most 1 to the sum, which then
			// ranges from 0 to 5.
			if (statRatios[i] > 1) statRatios[i] = 1;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statBars[i].getLayoutParams();
			// For example, a ratio of 0.5 at density 2 gives 0.5*151*2 = 151 pixels.
			params.width = (int) (statRatios[i] * barMaxWidth * displayMetrics.density);
			statBars[i].setLayoutParams(params);
			sum += statRatios[i];
		}
		// The first marker is always shown, and one more appears for each whole unit of the summed
		// ratios, up to four at a sum of 3 or more.
		if (sum < 1) {
			levelMarkers[ 0].setVisibility(View.VISIBLE);
			levelMarkers[ 1].setVisibility(View.GONE);
			levelMarkers[ 2].setVisibility(View.GONE);
			levelMarkers[ 3].setVisibility(View.GONE);
		}
		else if (sum < 2) {
			levelMarkers[ 0].setVisibility(View.VISIBLE);
			levelMarkers[ 1].setVisibility(View.VISIBLE);
			levelMarkers[ 2].setVisibility(View.GONE);
			levelMarkers[ 3].setVisibility(View.GONE);
		}
		else if (sum < 3) {
			levelMarkers[ 0].setVisibility(View.VISIBLE);
			levelMarkers[ 1].setVisibility(View.VISIBLE);
			levelMarkers[ 2].setVisibility(View.VISIBLE);
			levelMarkers[ 3].setVisibility(View.GONE);
		}
		else {
			levelMarkers[ 0].setVisibility(View.VISIBLE);
			levelMarkers[ 1].setVisibility(View.VISIBLE);
			levelMarkers[ 2].setVisibility(View.VISIBLE);
			levelMarkers[ 3].setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The dialog is created once and reused; each share replaces its content with the new bitmap
	 * only.
	 */
	public void shareBitmap(Bitmap bitmap) {
		if (shareDialog == null)
		shareDialog = ShareDialog.create(this);
		shareDialog.setShareContent("", bitmap, "", "", null, null, null);
		shareDialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo results are passed to the share dialog's handler, which only exists after the
		// share button has been used; until then results are ignored.
		if (shareDialog != null)
			shareDialog.getWeiboHandler().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && shareDialog != null){
			// Intents carrying the Weibo app key go to the Weibo handler and all others go to
			// WeChat; before shareDialog has been created they are ignored.
			if (intent.getExtras() != null && intent.getExtras().get("_weibo_appKey") != null){
				shareDialog.getWeiboHandler().handleIntent(intent);
			}else{
				shareDialog.getWechatHandler().handleIntent(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		prefs = this.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.buttonBack);
		shareButton = (ImageView) findViewById(R.id.buttonShare);
		cardImage = (ImageView) findViewById(R.id.cardImage);
		monthText = (TextView) findViewById(R.id.monthText);
		dayText = (TextView) findViewById(R.id.dayText);
		monthNameText = (TextView) findViewById(R.id.monthNameText);
		yearText = (TextView) findViewById(R.id.yearText);
		dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
		cardLayout = (RelativeLayout) findViewById(R.id.cardLayout);
		statValueTexts[ 0] = (TextView) findViewById(R.id.stepNumber);
		statValueTexts[ 1] = (TextView) findViewById(R.id.waterNumber);
		statValueTexts[ 2] = (TextView) findViewById(R.id.sleepNumber);
		statValueTexts[ 3] = (TextView) findViewById(R.id.calorieNumber);
		statValueTexts[ 4] = (TextView) findViewById(R.id.kmNumber);
		statBars[ 0] = (ImageView) findViewById(R.id.stepNumberBar);
		statBars[ 1] = (ImageView) findViewById(R.id.waterNumberBar);
		statBars[ 2] = (ImageView) findViewById(R.id.sleepNumberBar);
		statBars[ 3] = (ImageView) findViewById(R.id.calorieNumberBar);
		statBars[ 4] = (ImageView) findViewById(R.id.kmNumberBar);
		levelMarkers[ 0] = (ImageView) findViewById(R.id.humanof1);
		levelMarkers[ 1] = (ImageView) findViewById(R.id.humanof2);
		levelMarkers[ 2] = (ImageView) findViewById(R.id.humanof3);
		levelMarkers[ 3] = (ImageView) findViewById(R.id.humanof4);
		
		monthText.setTypeface(AppConfig.typeface);
		monthNameText.setTypeface(AppConfig.typeface);
		yearText.setTypeface(AppConfig.typeface);
		dayText.setTypeface(AppConfig.typeface);
		for (int i = 0; i < statValueTexts.length; i++) {
			statValueTexts[ i].setTypeface(AppConfig.typeface);
		}
		
		monthNames = getResources().getStringArray(R.array.monthNames);

		displayMetrics = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
		// The card keeps a 480:820 aspect ratio: wider screens fit the width and taller ones fit
		// the height. For example, 1080x1920 has a ratio of 0.5625, below 0.585, so the card
		// becomes 1123x1920.
		if (displayMetrics.widthPixels / (displayMetrics.heightPixels * 1.0) > 480/820.0) {
			//fit screen width
			params.width = displayMetrics.widthPixels;
			params.height = (int) (params.width / 480.0 * 820);
		}
		else {
			//fit screen height
			params.width = (int) (displayMetrics.heightPixels / 820.0 * 480);
			params.height = displayMetrics.heightPixels;
		}
		cardImage.setLayoutParams(params);
		
		// dayIndex counts days back from now and defaults to 1, the previous day; the final long
		// factor makes the millisecond product a long.
		int dayIndex = getIntent().getIntExtra("dayIndex", 1);
		Date day = new Date(System.currentTimeMillis() - dayIndex * 24 * 3600 * 1000L);	//set date
		year = day.getYear();
		month = day.getMonth(); 
		this.day = day.getDate();
		loadDayStats();
		
		dateLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			finish();
			break;
		case R.id.buttonShare:
	        // Captures the card layout at its current height as a bitmap and hands it to
	        // shareBitmap.
	        shareBitmap(ViewCapture.capture(cardLayout, cardLayout.getHeight()));
			break;
		case R.id.dateLayout:
			// The picker and its dialog are built once, and each opening re-initialises the picker
			// from the current fields, adding 1900 to get the calendar year.
			if (datePickerDialog == null) {
				datePicker = new DatePicker(context);
				datePicker.setCalendarViewShown(false);
				datePickerDialog = new AlertDialog.Builder(context).setView(datePicker)
						.setTitle(R.string.select_date).setPositiveButton(R.string.confirm, new ShareDateConfirmListener(this)).setNegativeButton(R.string.cancel, null).create();
			}
			datePicker.init(year + 1900, month, day, new ShareDateChangeListener(this));
			datePickerDialog.show();
			break;
		}
	}

}
