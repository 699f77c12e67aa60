/*
 * Shows the device list that BondActivity builds, read from AppConfig.deviceAdapter, and hands
 * item taps and the back button to separate listeners. BondActivity opens this screen for result
 * with code 1000.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

public class DeviceListActivity extends Activity
{
	private ListView deviceList;
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		deviceList = (ListView) findViewById(R.id.device_list);

		backButton.setOnClickListener(new DeviceListBackClickListener(this));
		
		// Without a shared adapter, the list stays empty and has no item click listener.
		if (AppConfig.deviceAdapter != null) {
			deviceList.setAdapter(AppConfig.deviceAdapter);
			deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

}
