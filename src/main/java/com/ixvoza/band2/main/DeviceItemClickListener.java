/*
 * Handles a tap in the device list: the tapped device's address and name go back to the caller as
 * the activity result, and the list activity closes.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixvoza.band2.util.AppConfig;

/**
 * 设备列表项点击Listener
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final DeviceListActivity activity;

	// 初始化DeviceItemClickListener
	DeviceItemClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	// 点击设备后把其地址和名称返回给调用者
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes the adapter that EventFragment stores in AppConfig, so both must
		// describe the same list.
		intent.putExtra("mac",
				AppConfig.deviceAdapter.getDevice(position).getAddress());
		intent.putExtra("name",
				AppConfig.deviceAdapter.getDevice(position).getName());
		// EventFragment.onActivityResult acts only on RESULT_OK, saving the address and connecting
		// to it.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
