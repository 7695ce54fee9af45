/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) Sdk entry: the application start,
 * init, exit and the activity lifecycle, handed to the channel's adapters that QuickSDK loaded.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Called by the application class when the application starts. */
    public void onApplicationCreate(Context context) {
        QuickSDK.getInstance().onApplicationCreate(context);
    }

    /**
     * This stub ignores productCode and productKey and only hands the activity to the channel's
     * SdkAdapter.init, unlike QuickSDK, whose init uses the product code and key to identify the
     * game.
     */
    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK.getInstance().sdkAdapter.init(activity);
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().sdkAdapter.exit(activity);
    }

    public void onCreate(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onStart(activity);
    }

    public void onRestart(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onRestart(activity);
    }

    public void onPause(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onPause(activity);
    }

    public void onResume(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onResume(activity);
    }

    public void onStop(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        QuickSDK.getInstance().activityAdapter.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        QuickSDK.getInstance().activityAdapter.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuickSDK.getInstance().activityAdapter.onActivityResult(activity, requestCode, resultCode, data);
    }
}
