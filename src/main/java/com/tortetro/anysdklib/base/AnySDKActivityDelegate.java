/*
 * Static pass-throughs from the game activity's lifecycle to AnySDK.sub. Each one tests sub
 * directly rather than through AnySDK.channel, so a call made before init is dropped silently.
 */
package com.tortetro.anysdklib.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdklib.util.AnySDKUtil;

/**
 * Forwards the game activity's lifecycle to the channel loaded by AnySDK.init; before that (or
 * without a channel) the forwards do nothing. onNewIntent's "debugMode" extra also sets
 * AnySDKUtil.isDebugMode.
 */
public class AnySDKActivityDelegate {
    /**
     * Nothing is queued: if the activity's onCreate runs before AnySDK.init, the channel never
     * sees it.
     */
    public static void onCreate(Bundle savedInstanceState) {
        if (AnySDK.sub != null) AnySDK.sub.onCreate(savedInstanceState);
    }

    public static void onStart() {
        if (AnySDK.sub != null) AnySDK.sub.onStart();
    }

    public static void onRestart() {
        if (AnySDK.sub != null) AnySDK.sub.onRestart();
    }

    public static void onResume() {
        if (AnySDK.sub != null) AnySDK.sub.onResume();
    }

    public static void onPause() {
        if (AnySDK.sub != null) AnySDK.sub.onPause();
    }

    public static void onStop() {
        if (AnySDK.sub != null) AnySDK.sub.onStop();
    }

    public static void onDestroy() {
        if (AnySDK.sub != null) AnySDK.sub.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        // Only an intent carrying the extra changes the mode, so an intent without it keeps the
        // earlier setting. The mode is set even when no channel is loaded.
        if (intent != null && intent.hasExtra("debugMode")) {
            AnySDKUtil.setDebugMode(intent.getBooleanExtra("debugMode", false));
        }
        // A null intent is still forwarded.
        if (AnySDK.sub != null) AnySDK.sub.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AnySDK.sub != null) AnySDK.sub.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (AnySDK.sub != null) AnySDK.sub.onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AnySDK.sub != null) AnySDK.sub.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
