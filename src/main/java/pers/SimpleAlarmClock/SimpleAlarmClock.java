/*
 * Lets the user pick an alarm time on an hour dial and a minute dial, and keeps a daily repeating
 * wake-up alarm that broadcasts to AlarmReceiver. Releasing a dial posts a delayed setAlarm, and
 * touching a dial again cancels it, so the alarm is only rescheduled after the user pauses for two
 * seconds. setAlarm cancels any earlier alarm before registering the new one, then posts a toast
 * with the remaining time after the same delay. Whether the alarm is on is carried by the
 * visibility of the invite text, GONE meaning on, and onPause saves it with both dial values and
 * the day/night switch.
 */
package pers.SimpleAlarmClock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class SimpleAlarmClock extends Activity implements View.OnClickListener, ClockView.OnAlarmSetListener {
	
	public static final int BLACK = 0xFF000000;
	public static final int WHITE = 0xFFFFFFFF;
	public static final String PREFS_NAME = "SimpleAlarmClockSharedPreferences";
	
	private static final String tag = "SimpleAlarmClock";
	private static final int PREFS_UPDATED = 100;
	private static final long NOTIFICATION_DELAY_TIME = 2000;
	
	private ClockView mHoursClock;
	private ClockView mMinutesClock;
	private TextView mStartTv;
	private SwitchButton mSwitchBtn;
	private FrameLayout mContainerLayout;
	private Handler mShowToastHandler = new Handler();
	/**
	 * The field always holds the latest pending task, so a single removeCallbacks cancels either a
	 * pending setAlarm or a pending toast; it starts as a no-op.
	 */
	private Runnable mToastRunnable = new Runnable() {
		@Override
		public void run() {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_main);
		Typeface t = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		mContainerLayout = (FrameLayout) findViewById(R.id.l_container);
		mStartTv = (TextView) findViewById(R.id.tv_invite);
		mStartTv.setTypeface(t);
		mHoursClock = (ClockView) findViewById(R.id.v_hours);
		mMinutesClock = (ClockView) findViewById(R.id.v_minutes);
		mSwitchBtn = (SwitchButton) findViewById(R.id.btn_switch_meridiem);
		
		/* Init OnAlarmSetListeners */
		mHoursClock.setOnAlarmSetListener(this);
		mMinutesClock.setOnAlarmSetListener(this);
		mSwitchBtn.setOnClickListener(this);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		/* Load current state */
		mHoursClock.setTime(settings.getInt("hour", 8));
		mMinutesClock.setTime(settings.getInt("minute", 0));
		mSwitchBtn.setChecked(settings.getBoolean("daytime", true));
		
		boolean isAlarmSet = settings.getBoolean("is_alarm_on", false);
		if (isAlarmSet) {
			mContainerLayout.setPadding(0, 0, 0, 0);
			mStartTv.setVisibility(View.GONE);
		}
		
		updateColorScheme();
		
		SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Writes the default ringtone URI back when it is selected, so the key is stored
		// explicitly.
		String uriVal = defPrefs.getString("ringtone_pref", Settings.System.DEFAULT_RINGTONE_URI.toString());
		Uri ru = Uri.parse(uriVal);
		if (ru.equals(Settings.System.DEFAULT_RINGTONE_URI)) {
			defPrefs.edit().putString("ringtone_pref", Settings.System.DEFAULT_RINGTONE_URI.toString()).commit();
		}
		mMinutesClock.setSnap(defPrefs.getBoolean("snap_pref", true));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.om_stop:
			// Showing the invite text marks the alarm as off for the next onPause.
			mContainerLayout.setPadding(0, 0, 0, 0);
			mStartTv.setVisibility(View.VISIBLE);
			stopRepeating();
			break;
		case R.id.om_prefs:
			Intent intent = new Intent(getBaseContext(), Preferences.class);
			startActivityForResult(intent, PREFS_UPDATED);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PREFS_UPDATED:
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Snap may have changed in the preferences screen; the result code is ignored and the
			// value is re-read.
			mMinutesClock.setSnap(sharedPreferences.getBoolean("snap_pref", true));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putInt("hour", mHoursClock.getTime());
		e.putInt("minute", mMinutesClock.getTime());
		e.putBoolean("daytime", mSwitchBtn.isChecked());
		// The alarm counts as on exactly when the invite text is hidden.
		e.putBoolean("is_alarm_on", mStartTv.getVisibility() == View.GONE);
		e.commit();
	}
	
	public void showAlarm(View tv) {
		Log.d(tag, "TEXTVIEW ONCLICK");
		// Hiding the tapped view marks the alarm as on.
		tv.setVisibility(View.GONE);
		int p = 10;
		mContainerLayout.setPadding(p, p, p, p);
		setAlarm(mHoursClock.getTime(), mMinutesClock.getTime());
	}

	@Override
	public void onClick(View v) {
		// Only the switch button registers this listener in onCreate, so the cast holds for the
		// shown code.
		SwitchButton sb = (SwitchButton) v;
		sb.switchState();
		updateColorScheme();
	}
	
	private void updateColorScheme() {
		mContainerLayout.setBackgroundColor(mSwitchBtn.isChecked() ? SimpleAlarmClock.WHITE : SimpleAlarmClock.BLACK);
		mHoursClock.updateColors(mSwitchBtn.isChecked() ? SimpleAlarmClock.BLACK : SimpleAlarmClock.WHITE);
		mMinutesClock.updateColors(mSwitchBtn.isChecked() ? SimpleAlarmClock.BLACK : SimpleAlarmClock.WHITE);
	}
	
	@Override
	public void onSetTime(ClockView v, int time) {
		int h = 0;
		int m = 0;
		// The changed dial supplies its new value and the other dial its current one; any other
		// view id leaves both at 0.
		switch (v.getId()) {
		case R.id.v_hours:
			h = time;
			m = mMinutesClock.getTime();
			break;
		case R.id.v_minutes:
			h = mHoursClock.getTime();
			m = time;
			break;
		}
		
		final int hour = h;
		final int minute = m;
		
		// Replaces any pending task, so only the last release within two seconds triggers
		// setAlarm.
		mShowToastHandler.removeCallbacks(mToastRunnable);
		mToastRunnable = new Runnable() {
			public void run() {
				setAlarm(hour, minute);
			}	
		};
		mShowToastHandler.postDelayed(mToastRunnable, NOTIFICATION_DELAY_TIME);
	}
	
	@Override
	public void onProceedSetTime() {
		mShowToastHandler.removeCallbacks(mToastRunnable);
	}
	
	private void setAlarm(int hour, int minute) {
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		Calendar selected = (Calendar) now.clone();
		// The dial's hour is used directly as HOUR_OF_DAY; the switch state does not enter this
		// calculation.
		selected.set(Calendar.HOUR_OF_DAY, hour);
		selected.set(Calendar.MINUTE, minute);
		selected.set(Calendar.SECOND, 0);
		
		long selectedMillis = selected.getTimeInMillis();
		long currentMillis = now.getTimeInMillis();
		// A time already passed today moves to tomorrow, e.g. at 22:30:15 a choice of 07:00
		// becomes tomorrow, 8 h 29 m 45 s away, shown as 8 hours and 29 minutes.
		if (currentMillis > selectedMillis) {
			selected.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		long mil = selected.getTimeInMillis() - now.getTimeInMillis();
		
		final int hours = (int) (((mil / (1000 * 60 * 60)) % 24));
		final int minutes = (int) (((mil / (1000 * 60)) % 60));
		
		Log.d(tag, "Alarm is set on " + selected.get(Calendar.DAY_OF_MONTH) + " at " + selected.get(Calendar.HOUR) + ":" + selected.get(Calendar.MINUTE));
		// Cancelling first replaces the old alarm rather than adding a second one.
		stopRepeating();
		startRepeating(selected);
		
		mShowToastHandler.removeCallbacks(mToastRunnable);
		mToastRunnable = new Runnable() {
			public void run() {
				Toast.makeText(SimpleAlarmClock.this, "Будильник сработает через " + hours + " ч. " + ((minutes < 10) ? "0"+minutes : minutes) + " мин." , Toast.LENGTH_LONG).show();
			}	
		};
		mShowToastHandler.postDelayed(mToastRunnable, NOTIFICATION_DELAY_TIME);
	}	
	
	private void startRepeating(Calendar alarm) {
		Log.d(tag, "Start repeating");
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Request code 0 and an identical intent make stopRepeating build a matching
		// PendingIntent, which is how cancel finds this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time even when the device is asleep, then repeats every
		// 24 hours.
		am.setRepeating(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	private void stopRepeating() {
		Log.d(tag, "Stop repeating");
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
	
}
