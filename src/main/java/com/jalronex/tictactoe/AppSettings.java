/*
 * Wraps the app's default shared preferences to read and write one sound on/off flag.
 */
package com.jalronex.tictactoe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
	private SharedPreferences _prefs;
	private Context _context;
	private final String SOUND = "sound";

	
	public AppSettings(Context context) {
		_context = context;
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}
	
	public Boolean isSound() {
		// Sound counts as on until something stores false.
		return _prefs.getBoolean(SOUND, true);
	}

	public void setSound(Boolean sound) {
		_prefs.edit().putBoolean(SOUND, sound).commit();
	}

}
