/*
 * Splash screen that, when the splash ends, reads the "QUICK_ACTIVITY" meta-data from its own
 * manifest entry, starts the activity class named there and finishes itself.
 */
package com.tortetro.anysdksub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class QuickSplashActivity extends QuickSdkSplashActivity {
    private static final String TAG = "AnySDKSub_quick";

    @Override
    public void onSplashStop() {
        String metaDataValue = getActivityMetaDataValue(this, "QUICK_ACTIVITY");
        Log.i(TAG, "QUICK_ACTIVITY：" + metaDataValue);

        Class quickActivity = null;
        try {
            // The meta-data must hold a fully qualified class name. A missing entry yields "",
            // Class.forName then throws, and the error is rethrown unchecked, which stops the
            // launch.
            quickActivity = Class.forName(metaDataValue);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);

        }

        Intent intent = new Intent(QuickSplashActivity.this, quickActivity);
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        // The splash background is white.
        return Color.WHITE;
    }

    /**
     * Looks up the ActivityInfo of ctx's own class, so ctx must be an activity declared in the
     * manifest. Otherwise NameNotFoundException is rethrown unchecked.
     */
    public static String getActivityMetaDataValue(Context ctx, String key) {
        Object value = null;
        ComponentName cn = new ComponentName(ctx, ctx.getClass());
        PackageManager pm = ctx.getPackageManager();

        Log.i(TAG, "ctx = " + ctx + ", ctx.getClass() = " + ctx.getClass());
        try {
            ActivityInfo info = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            if (null == info)
                Log.i(TAG, "activityInfo == null");

            if (null == info.metaData)
                Log.i(TAG, "activityInfo.metaData == null");

            if (info != null && info.metaData != null) {
                value = info.metaData.get(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // A missing key returns "". A non-string meta-data value is returned in its toString form.
        if (null == value) {
            Log.i(TAG, "value == null");
            value = "";
        }

        return value.toString();
    }
}
