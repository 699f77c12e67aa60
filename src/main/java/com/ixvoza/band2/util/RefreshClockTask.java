/*
 * Delayed job that asks AlarmService to refresh the clock alarm for the receiver's which.
 */
package com.ixvoza.band2.util;

class RefreshClockTask implements Runnable {

	final AlarmReceiver receiver;
	RefreshClockTask(AlarmReceiver alarmReceiver) {
		this.receiver=alarmReceiver;
	}

	@Override
	public void run() {
		AppConfig.alarmService.refreshClock(receiver.which);
	}

}
