/*
 * Back button of the device picker: it ends the screen with RESULT_CANCELED, so the caller
 * receives no chosen device.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.view.View;

/**
 * Closes the device picker without a choice.
 */
class DeviceListBackClickListener implements View.OnClickListener {

	final DeviceListActivity activity;

	DeviceListBackClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
