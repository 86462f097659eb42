/*
 * Robolectric tests covering the main screen, the settings screen and the ringing screen. start
 * seeds the main screen's private preferences so each test opens with known dials. dial draws a
 * view once so it knows its centre before touches. touch turns a fraction of a turn into a point
 * on the 70 dp ring. alarm reads the next alarm the shadow AlarmManager holds. idle advances the
 * main looper's clock, which runs delayed work such as the pending scheduling.
 */
package pers.SimpleAlarmClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleAlarmClockTest {
	
	/**
	 * Milliseconds in one minute, used to convert alarm waits.
	 */
	private static final long MINUTE = 60 * 1000;
	
	/** Saves the main screen's state as onPause would have, then starts it as the launcher does. */
	private static ActivityController<SimpleAlarmClock> start(int hour, int minute, boolean daytime, boolean alarmOn) {
		Context c = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place before the activity reads them
		// during setup.
		c.getSharedPreferences(SimpleAlarmClock.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("hour", hour).putInt("minute", minute)
				.putBoolean("daytime", daytime).putBoolean("is_alarm_on", alarmOn).commit();
		return Robolectric.buildActivity(SimpleAlarmClock.class).setup();
	}
	
	/** Sets the dials to a time that many minutes from now and taps the invite text. */
	private static SimpleAlarmClock tapInviteAt(int minutesFromNow) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		// Daytime is on and the alarm off; a negative offset gives a time that has already passed
		// today.
		SimpleAlarmClock a = start(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true, false).get();
		a.findViewById(R.id.tv_invite).performClick();
		return a;
	}
	
	/** Draws the view as the screen does; a dial learns its centre then. */
	private static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}
	
	/** A dial of the screen, drawn once as the screen does. */
	private static ClockView dial(Activity a, int id) {
		ClockView v = (ClockView) a.findViewById(id);
		draw(v);
		return v;
	}
	
	/** A touch on the dial's ring at the given part of a turn, clockwise from the top. */
	private static boolean touch(ClockView v, int action, double turn) {
		// The ring radius is 70 dp converted to pixels; touches away from it are ignored, as the
		// last test shows.
		double r = 70 * v.getResources().getDisplayMetrics().density;
		// Example: turn 0.25 gives sin 1 and cos 0, a point r to the right of centre; y subtracts
		// cos because screen y grows downward, so turn 0 is the top.
		float x = (float) (v.getWidth() / 2 + r * Math.sin(2 * Math.PI * turn));
		float y = (float) (v.getHeight() / 2 - r * Math.cos(2 * Math.PI * turn));
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
	
	/**
	 * A press and release at one point; the release is what starts the delayed scheduling checked
	 * below.
	 */
	private static void tap(ClockView v, double turn) {
		touch(v, MotionEvent.ACTION_DOWN, turn);
		touch(v, MotionEvent.ACTION_UP, turn);
	}
	
	private static ScheduledAlarm alarm() {
		// Returns null when nothing is scheduled.
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}
	
	private static void idle(long millis) {
		// Advances the looper clock by exactly that much and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	private static void menu(Activity a, int id) {
		// The menu key's panel: inflates options_menu and selects the item.
		a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}
	
	@Test
	public void opensWithSavedState() {
		SimpleAlarmClock a = start(5, 35, false, true).get();
		assertEquals(5, ((ClockView) a.findViewById(R.id.v_hours)).getTime());
		assertEquals(35, ((ClockView) a.findViewById(R.id.v_minutes)).getTime());
		SwitchButton sb = (SwitchButton) a.findViewById(R.id.btn_switch_meridiem);
		assertFalse(sb.isChecked());
		assertEquals("Ночь", sb.getText().toString());
		// Daytime false is expected to give a black background and a hidden invite while the alarm
		// is on.
		assertEquals(SimpleAlarmClock.BLACK, ((ColorDrawable) a.findViewById(R.id.l_container).getBackground()).getColor());
		assertEquals(View.GONE, a.findViewById(R.id.tv_invite).getVisibility());
	}
	
	@Test
	public void pauseSavesState() {
		ActivityController<SimpleAlarmClock> c = start(8, 0, true, false);
		SimpleAlarmClock a = c.get();
		ClockView minutes = dial(a, R.id.v_minutes);
		// Half a turn on the minute dial is 30.
		tap(minutes, 0.5);
		// The switch flips daytime to false and the invite turns the alarm on; pause must then
		// save all four values.
		a.findViewById(R.id.btn_switch_meridiem).performClick();
		a.findViewById(R.id.tv_invite).performClick();
		c.pause();
		SharedPreferences s = a.getSharedPreferences("SimpleAlarmClockSharedPreferences", Context.MODE_PRIVATE);
		assertEquals(8, s.getInt("hour", -1));
		assertEquals(30, s.getInt("minute", -1));
		assertFalse(s.getBoolean("daytime", true));
		assertTrue(s.getBoolean("is_alarm_on", false));
	}
	
	@Test
	public void dialsSetDailyAlarmTwoSecondsAfterLastRelease() {
		SimpleAlarmClock a = start(8, 0, true, false).get();
		ClockView hours = dial(a, R.id.v_hours);
		ClockView minutes = dial(a, R.id.v_minutes);
		// The hour dial has 24 positions per turn, so 6/24 of a turn is hour 6.
		tap(hours, 6 / 24d);
		// The releases are 1000 ms apart; the alarm appears 2000 ms after the second one, not the
		// first. The 1999 ms idle finds none and one more ms finds it.
		idle(1000);
		// Minutes snap to 5: 0.29 of a turn is 17.4, which gives 15.
		tap(minutes, 0.29);
		assertEquals(6, hours.getTime());
		assertEquals(15, minutes.getTime());
		idle(1999);
		assertNull(alarm());
		idle(1);
		ScheduledAlarm alarm = alarm();
		long wait = alarm.triggerAtTime - System.currentTimeMillis();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		// The trigger is today's 06:15, or tomorrow's if that has passed, so it is never more than
		// a day ahead.
		assertTrue(wait > 0 && wait <= 24 * 60 * MINUTE);
		
		// After a further 2000 ms the toast reports hours and two-digit minutes; a one-minute gap
		// is allowed against the computed wait.
		idle(2000);
		Matcher m = Pattern.compile("Будильник сработает через (\\d+) ч\\. (\\d\\d) мин\\.").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(m.matches());
		long told = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
		assertTrue(Math.abs(told - wait / MINUTE) <= 1);
	}
	
	@Test
	public void inviteSetsAlarmAtOnce() {
		// Unlike the dials, the invite schedules at once, with no 2-second wait.
		SimpleAlarmClock a = tapInviteAt(2);
		assertEquals(View.GONE, a.findViewById(R.id.tv_invite).getVisibility());
		long wait = alarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= 2 * MINUTE);
	}
	
	@Test
	public void timePassedTodayRingsTomorrow() {
		// A time one minute ago has passed today, so the next trigger is almost a full day away.
		tapInviteAt(-1);
		long wait = alarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(wait > 23 * 60 * MINUTE && wait <= 24 * 60 * MINUTE);
	}
	
	@Test
	public void switchFlipsColours() {
		SimpleAlarmClock a = start(8, 0, true, false).get();
		ClockView hours = (ClockView) a.findViewById(R.id.v_hours);
		// This point is the ring's leftmost point, at the dial's vertical centre; its pixel shows
		// the ring colour.
		int ringX = hours.getWidth() / 2 - (int) (70 * a.getResources().getDisplayMetrics().density);
		int ringY = hours.getHeight() / 2;
		// In daytime the ring is drawn black; after the switch it must be white on a black
		// background.
		assertEquals(SimpleAlarmClock.BLACK, draw(hours).getPixel(ringX, ringY));
		SwitchButton sb = (SwitchButton) a.findViewById(R.id.btn_switch_meridiem);
		sb.performClick();
		assertEquals("Ночь", sb.getText().toString());
		assertEquals(SimpleAlarmClock.WHITE, sb.getCurrentTextColor());
		assertEquals(SimpleAlarmClock.BLACK, ((ColorDrawable) a.findViewById(R.id.l_container).getBackground()).getColor());
		assertEquals(SimpleAlarmClock.WHITE, draw(hours).getPixel(ringX, ringY));
	}
	
	@Test
	public void stopCancelsAlarm() {
		SimpleAlarmClock a = tapInviteAt(2);
		// Stop removes the scheduled alarm and shows the invite again.
		menu(a, R.id.om_stop);
		assertNull(alarm());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_invite).getVisibility());
	}
	
	@Test
	public void settingsTurnSnapOff() {
		SimpleAlarmClock a = start(8, 0, true, false).get();
		menu(a, R.id.om_prefs);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), started.intent.getComponent().getClassName());
		// The settings screen gets the main screen's intent; snap is expected to be on by default.
		Preferences p = Robolectric.buildActivity(Preferences.class, started.intent).setup().get();
		CheckBoxPreference snap = (CheckBoxPreference) p.findPreference("snap_pref");
		assertTrue(snap.isChecked());
		snap.setChecked(false);
		// A cancelled result is enough to make the main screen read the changed preference again.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		ClockView minutes = dial(a, R.id.v_minutes);
		tap(minutes, 0.29);
		// Without snap, 0.29 of a turn gives 17.4 minutes, which becomes 17 instead of 15.
		assertEquals(17, minutes.getTime());
	}
	
	@Test
	public void alarmRingsAndStopsOnTap() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("vibration_pref", true).commit();
		tapInviteAt(2);
		// Sending the pending intent delivers the broadcast; idling lets it run, hold a wake lock
		// and start AlarmActivity.
		alarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		
		// The phone's part: the host knows the ringtone's sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Captures the player AlarmActivity creates in onCreate, which the test cannot reach
		// otherwise.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		
		TextView stop = (TextView) alarm.findViewById(R.id.tv_stop_player);
		assertEquals("Выключить будильник", stop.getText().toString());
		stop.performClick();
		// The END state shows that release was called, not only stop.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(alarm.isFinishing());
	}
	
	@Test
	public void dialsWrapFullTurnAndIgnoreTouchesOffTheRing() {
		SimpleAlarmClock a = start(8, 20, true, false).get();
		ClockView hours = dial(a, R.id.v_hours);
		ClockView minutes = dial(a, R.id.v_minutes);
		// A press at the dial's centre is off the ring: it is not consumed and the time stays 8.
		MotionEvent centre = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hours.getWidth() / 2, hours.getHeight() / 2, 0);
		assertFalse(hours.dispatchTouchEvent(centre));
		assertEquals(8, hours.getTime());
		// 0.99 of a turn is 23.76 hours and 59.4 minutes; both round to a full turn and wrap to 0,
		// and a press alone is enough to set them.
		touch(hours, MotionEvent.ACTION_DOWN, 0.99);
		touch(minutes, MotionEvent.ACTION_DOWN, 0.99);
		assertEquals(0, hours.getTime());
		assertEquals(0, minutes.getTime());
	}
}
