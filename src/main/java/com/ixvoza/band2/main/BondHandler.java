package com.ixvoza.band2.main;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the pairing screen; the scanner posts its timed stop on it.
 */
class BondHandler extends Handler {
	final BondActivity activity;

	/**
	 * Uses the looper of the thread that builds it, so the scanner's stop runs there.
	 */
	BondHandler(BondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		}
	}
}
