/*
 * Shows the settings screen built from R.xml.preferences; the framework itself stores each setting
 * in the default shared preferences.
 */
package pers.SimpleAlarmClock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences screen: ringtone, vibration and snap of minutes to 5, kept in the default shared
 * preferences.
 */
public class Preferences extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
