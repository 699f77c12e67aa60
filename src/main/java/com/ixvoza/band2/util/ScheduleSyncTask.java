/*
 * Delayed job, posted by AlarmReceiver, that calls scheduleSync on AppConfig.alarmService.
 */
package com.ixvoza.band2.util;

class ScheduleSyncTask implements Runnable {

	final AlarmReceiver receiver;
	ScheduleSyncTask( AlarmReceiver alarmReceiver) {
		this.receiver=alarmReceiver;
	}

	@Override
	public void run() {
		AppConfig.alarmService.scheduleSync();
	}

}
