/*
 * Wakes the device and opens AlarmActivity when the scheduled alarm broadcast arrives, from the
 * daily alarm that SimpleAlarmClock registers.
 */
package pers.SimpleAlarmClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	
	private static final String tag = "AlarmReceiver";

	@Override
	public void onReceive(Context cntx, Intent intent) {
		Log.d(tag, "Alarm off");
		
		PowerManager pm = (PowerManager) cntx.getSystemService(Context.POWER_SERVICE);
		WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
									PowerManager.ACQUIRE_CAUSES_WAKEUP | 
									PowerManager.ON_AFTER_RELEASE, tag);
		// The timeout releases the lock after 3 seconds on its own; ON_AFTER_RELEASE keeps the
		// screen lit a little longer after that.
		wl.acquire(3000);
		
		Intent i = new Intent(cntx, AlarmActivity.class);
		// A receiver's context is not an Activity, so NEW_TASK is needed to start one; CLEAR_TOP
		// brings back an existing AlarmActivity instead of stacking another.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		cntx.startActivity(i);
	}
}
