/*
 * Turns three alarm broadcasts into notifications and, for any other action, starts AlarmService
 * if AppConfig holds none. The extras choose the kind: a which of -1 gives a sync reminder that
 * shows the "day" count (default 1), a missing title gives a clock alarm indexed by which, and
 * otherwise a track notice shows the title. Each kind then posts a one-second-delayed task that
 * calls AppConfig.alarmService and reads this receiver's which field when it runs.
 */
package com.ixvoza.band2.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.AlarmService;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
	private String[] bodies;
	private String[] titles;
	private static final Random random = new Random(System.currentTimeMillis());
	@Override
	public void onReceive(Context context, Intent intent) {
		bodies = context.getResources()
				.getStringArray(R.array.notifyBodys);
		titles=context.getResources().getStringArray(R.array.titles);
		if (intent.getAction().equals("com.ixvoza.band2.clock")
				|| intent.getAction().equals("com.ixvoza.band2.notify") || intent.getAction().equals("com.ixvoza.band2.synchronous")) {
			Notification notification = new Notification();
			notification.icon = R.drawable.icon_logo;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A new random request code with FLAG_CANCEL_CURRENT gives every notification its own
			// pending intent, which wraps an empty Intent.
			PendingIntent pending = PendingIntent.getActivity(context,random.nextInt(), new Intent(),PendingIntent.FLAG_CANCEL_CURRENT);
			String title = intent.getStringExtra("title");
			which = intent.getIntExtra("which", -1);
			if(which==-1){
				notification.tickerText=context.getString(R.string.notice);
				notification.setLatestEventInfo(context,context.getString(R.string.notice), "您已经"+intent.getIntExtra("day", 1)+"天没有同步数据了！", pending);
				// Handler() binds to the looper of the thread running onReceive, so the task runs
				// on that thread one second later.
				new Handler().postDelayed(new ScheduleSyncTask(this), 1000);
			}
			else if (title == null){
				notification.tickerText=context.getString(R.string.clock);
				// which must be a valid index into both the titles and notifyBodys arrays.
				notification.setLatestEventInfo(context,context.getString(R.string.clock)+"("+titles[which]+")", bodies[which], pending);
				new Handler().postDelayed(new RefreshClockTask(this), 1000);
			}
			else{
				notification.tickerText=context.getString(R.string.track);
				notification.setLatestEventInfo(context,context.getString(R.string.track), title, pending);
				new Handler().postDelayed(new RefreshNotifyTask(this), 1000);
			}
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// A random ID keeps each alarm as its own notification instead of replacing the
			// previous one.
			manager.notify(random.nextInt(), notification);
		}
		else{
			if(AppConfig.alarmService==null)
				context.startService(new Intent(context, AlarmService.class));
		}
	}
	int which;
}
