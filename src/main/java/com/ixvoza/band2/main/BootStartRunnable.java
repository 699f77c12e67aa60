package com.ixvoza.band2.main;

import android.content.Intent;
import android.view.View;

import com.ixvoza.band2.util.AppUtil;

class BootStartRunnable implements Runnable {
	final BootActivity activity;

	BootStartRunnable(BootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A saved login goes straight on to the main screen, which logs in again with the saved
		// account; otherwise the splash gives way to the login/register choice.
		if (AppUtil.isLoggedIn(activity.context)) {
			Intent intent = new Intent(activity.context, MainActivity.class);
			intent.putExtra("fromBoot", true);
			activity.startActivity(intent);
			// Finished so that Back does not return to the splash.
			activity.finish();
		} else {
			activity.splashImage.setVisibility(View.GONE);
		}
	}

}
