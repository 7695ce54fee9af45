/*
 * Passes debug and error messages to logcat only when a static switch is on, and the switch starts
 * off; the entering and exiting helpers log under the Unity bridge's fixed tag.
 */
package com.taldelor.voicechannel.unity3d.log;

import android.util.Log;

public class VoiceLog {

	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		VoiceLog.enabled = enabled;
	}

	public static void logDebug(String TAG, String text) {
		if (!enabled) {
			return;
		}
		Log.d(TAG, text);
	}

	public static void logError(String TAG, String text) {
		if (!enabled) {
			return;
		}
		Log.e(TAG, text);
	}

	public static void logEntering(String method) {
		logDebug("VoiceChannel-Unity3D", "Entering " + method);
	}

	public static void logExiting(String method) {
		logDebug("VoiceChannel-Unity3D", "Exiting " + method);
	}
}
