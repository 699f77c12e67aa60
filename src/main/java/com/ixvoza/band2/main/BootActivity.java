/*
 * Shows the start screen with a full-width splash image and login and register buttons. onCreate
 * fixes the preferences file name in AppConfig and loads the saved user id from that file, so
 * later screens read the same file. The first time the window gains focus, it either posts
 * BootStartRunnable to run after 2000 ms or, when opened with fromLogout, hides the splash at
 * once. Login and register each open for result with code 101, and an OK result finishes this
 * screen.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

public class BootActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout rootLayout;
	private TextView loginText, registerText;
	Context context;
	ImageView splashImage;
	SharedPreferences preferences;
	/**
	 * Makes onWindowFocusChanged act only on the first focus gain; later focus changes do nothing.
	 */
	private boolean firstFocus = true;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  
        super.onActivityResult(requestCode, resultCode, data);

        // Login and register both use code 101, so an OK result from either one closes this
        // screen.
        if (requestCode == 101 && resultCode == RESULT_OK) {
        	finish();
        }
    }
	
	@Override
	public void onClick(View view)
	{
		Intent i;
		
		switch (view.getId()) {
		case R.id.login_text:
			i = new Intent(context, LoginActivity.class);
			// fromBoot tells LoginActivity it was opened from here.
			i.putExtra("fromBoot", true);
			startActivityForResult(i, 101);
			break;
		case R.id.register_text:
			i = new Intent(context, RegisterActivity.class);
			startActivityForResult(i, 101);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		context = this;
		
		AppConfig.prefsName="sharedperference_ixvoza";
		preferences = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE);
		// Gives an empty string when no user id is saved.
		AppConfig.userId = preferences.getString("userID", "");
		Log.i("test", AppConfig.prefsName+" "+AppConfig.userId);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		splashImage = (ImageView) findViewById(R.id.splash_image);
		registerText = (TextView) findViewById(R.id.register_text);
		loginText = (TextView) findViewById(R.id.login_text);
		registerText.setTypeface(AppConfig.typeface);
		loginText.setTypeface(AppConfig.typeface);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) splashImage.getLayoutParams();
		lp.width = screenWidth;
		// Keeps the image's 480:853 aspect ratio at full width. A screen 1080 px wide gives 1080 /
		// 480 × 853 = 1919.25, cut to 1919 px.
		lp.height = (int) (screenWidth / 480.0 * 853);
		splashImage.setLayoutParams(lp);

		registerText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		super.onWindowFocusChanged(focus);
		
		if (firstFocus) {
			firstFocus = false;
            
			// After logout, the splash image is hidden at once instead of posting the delayed
			// runnable.
			if (!getIntent().getBooleanExtra("fromLogout", false)) {
				new Handler().postDelayed(new BootStartRunnable(this), 2000);
			}
			else {
				splashImage.setVisibility(View.GONE);
			}
        }
	}

}
