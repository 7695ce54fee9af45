/*
 * Reads app settings from the default shared preferences and holds static, writable server host
 * and port values that the whole process shares.
 */
package com.taldelor.set;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {
	public static String serverHost = "media.example";
	public static int serverPort = 8081;
	public static int securePort = 8443;
	private final SharedPreferences preferences;

	public Config(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean isEnabled()
	{
		return true;
	}
	
	public boolean isFecEnabled()
	{
		// Off unless "fecflag" has been stored as true.
		return preferences.getBoolean("fecflag", false);
	}
	
	public boolean isBackgroundServiceEnabled()
	{
		// On by default; only an explicit false stored under "bgservice" turns it off.
		return preferences.getBoolean("bgservice", true);
	}
}
