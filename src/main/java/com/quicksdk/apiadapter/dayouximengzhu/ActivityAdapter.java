/*
 * Relays the host activity's lifecycle callbacks to the QuYouSdk singleton and logs each one under
 * a tag built from the configured channel name. onApplicationInit must run first, because it
 * stores the context that getResId depends on and sets TAG. PayAdapter copies TAG when its own
 * instance is built. onCreate reads the screenOrientation setting to tell the SDK whether to run
 * in landscape. One instance is created lazily through a holder class, and several callbacks are
 * left empty.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import cn.tellevel.qysdk.QuYouSdk;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Set by onApplicationInit and cleared in onDestroy, so getResId works only between those two
     * calls.
     */
    private static Context mContext;
    public static String TAG = "";

    /**
     * Looks up a resource id by name and type, such as a "layout" or "drawable", in the app's own
     * package; Resources.getIdentifier returns 0 when nothing matches.
     */
    public static int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type,
                mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(final Context context) {
        ActivityAdapter.mContext = context;
        String channelName = AppConfig.getInstance().getConfigValue(
                "quicksdk_channel_name");
        // For example, a channel name of "abc" gives the tag "channel.abc".
        TAG = "channel." + channelName;
        Log.i(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
        String orientation = AppConfig.getInstance().getConfigValue(
                "screenOrientation");
        Log.d(TAG, "screenOrientation == " + orientation);
        // The match is exact and case-sensitive, so "portrait", "Landscape" or any other value
        // starts the SDK in portrait.
        boolean isLandscape = orientation.equals("landscape");

        QuYouSdk.getInstance().onCreate(activity, isLandscape);

    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
        QuYouSdk.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        QuYouSdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
        QuYouSdk.getInstance().onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
        QuYouSdk.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        // The context is cleared before the SDK is told, so getResId cannot be used from this
        // point on.
        ActivityAdapter.mContext = null;
        QuYouSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
        QuYouSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        QuYouSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        QuYouSdk.getInstance().onNewIntent(intent);
    }

    /**
     * Permission results, focus and configuration changes, and the two start calls below are not
     * forwarded to the SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivity(Intent intent) {

    }

    /**
     * The JVM builds the adapter once, during class initialization, the first time getInstance is
     * called.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * This adapter supplies no class loader or resources of its own; callers get null.
     */
    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }
}
