/*
 * Delayed job that asks AlarmService to refresh the notify reminder for the receiver's which.
 */
package com.ixvoza.band2.util;

class RefreshNotifyTask implements Runnable {

	final AlarmReceiver receiver;
	RefreshNotifyTask(AlarmReceiver alarmReceiver) {
		this.receiver=alarmReceiver;
	}

	@Override
	public void run() {
		AppConfig.alarmService.refreshNotify(receiver.which);
	}

}
