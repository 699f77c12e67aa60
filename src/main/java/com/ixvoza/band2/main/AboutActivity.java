/*
 * Shows the installed app version and checks a server for a newer one. onCreate reads the package
 * version and first displays it as the latest. It then wires the back, feedback and download icons
 * and sends request 21, whose reply goes to updateCallback. updateVersionView switches between two
 * states: the "latest" text with the download icon hidden, or the "get version" text plus
 * latestVersion with the icon shown.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.ui.ImageChoiceDialog;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;
import com.ixvoza.band2.util.AppConfig;

public class AboutActivity extends Activity implements View.OnClickListener {
	Context activityContext;
	private SharedPreferences prefs;
	private ImageView backButton;
	private TextView versionText, descText;
	private ImageView downloadIcon , feedbackButton;
	String versionName, latestVersion;
	private ImageChoiceDialog feedbackDialog;
	
	private RequestCallback updateCallback = new UpdateCheckCallback(this);

	/**
	 * Package-private, so other classes in this package can call it. Both branches reset
	 * versionText to versionName; only the description text and the download icon's visibility
	 * differ.
	 */
	final void updateVersionView(boolean isLatest) {
		if(isLatest){
			descText.setText(getString(R.string.latest_version));
			versionText.setText(versionName);
			downloadIcon.setVisibility(View.GONE);
		}else{
			descText.setText(getString(R.string.get_version)+latestVersion);
			versionText.setText(versionName);
			downloadIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.download_icon:
			// Opens the download page with a plain VIEW intent, leaving the choice of app to the
			// system.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://download.example/app"));
			startActivity(intent);
			break;
		case R.id.feedback:
			// The dialog is created on the first tap and reused afterwards, so repeated taps show
			// the same instance.
			if (feedbackDialog == null) {
				feedbackDialog = new ImageChoiceDialog(this, 1);
			}
			feedbackDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		activityContext = this;
		prefs = getSharedPreferences(AppConfig.prefsName,MODE_PRIVATE);
		
		backButton = (ImageView) findViewById(R.id.back_icon);
		versionText = (TextView) findViewById(R.id.version_text);
		descText = (TextView) findViewById(R.id.version_desp);
		downloadIcon = (ImageView) findViewById(R.id.download_icon);
		feedbackButton = (ImageView) findViewById(R.id.feedback);

		try {
			versionName = activityContext.getPackageManager().getPackageInfo(
					activityContext.getPackageName(), 0).versionName;
			// Starting latestVersion at the installed version makes the first display report it as
			// current. If the package lookup throws, both strings stay null.
			latestVersion = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("AboutActivity", "package name not found");
		}

		updateVersionView(true);

		backButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		downloadIcon.setOnClickListener(this);
		
		// Sent last, after the listeners are set, so the screen already shows the installed
		// version while the check runs.
		new NetworkTask(activityContext).sendRequest(21, updateCallback, null);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	

}
