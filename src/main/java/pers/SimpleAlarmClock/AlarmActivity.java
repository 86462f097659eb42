/*
 * Shows the ringing screen that the alarm opens. onCreate reads the default shared preferences for
 * a ringtone URI and a vibration flag. It starts a looping player on the alarm stream and, when
 * the flag is set, starts a repeating vibration. A tap on the stop text ends both and closes the
 * screen. mPlayer and mVibrator are shared by the two methods, so onClick depends on onCreate
 * having created the player first.
 */
package pers.SimpleAlarmClock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Alarm screen: rings the chosen ringtone (and vibrates when set) until its text is tapped.
 */
public class AlarmActivity extends Activity implements View.OnClickListener {
	
	private static final String tag = "AlarmActivity";
	/**
	 * Vibration pattern: 0 ms delay, 1000 ms on, 1000 ms off; with repeat index 0 it cycles one
	 * second on, one second off.
	 */
	private static final long[] VIBRATION_PATTERN = {0, 1000, 1000};
	
	private MediaPlayer mPlayer;
	private Vibrator mVibrator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_popout);
		findViewById(R.id.tv_stop_player).setOnClickListener(this);
		
		SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value is a URI string; when the key is absent, the system default ringtone is
		// used instead.
		Uri ringtone = Uri.parse(defPrefs.getString("ringtone_pref", Settings.System.DEFAULT_RINGTONE_URI.toString()));
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(this, ringtone);
			// The stream type must be set before prepare for MediaPlayer to apply it.
			mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mPlayer.setLooping(true);
			// Synchronous prepare blocks until the source is ready; start is only valid after it.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			// A failure is only logged: the screen still opens and vibration still starts.
			Log.e(tag, "Cannot play " + ringtone, e);
		}
		
		if (defPrefs.getBoolean("vibration_pref", false)) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Repeats from the start of the pattern until cancelled.
			mVibrator.vibrate(VIBRATION_PATTERN, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		mPlayer.stop();
		mPlayer.release();
		// mVibrator stays null when the vibration preference is off.
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		finish();
	}
}
