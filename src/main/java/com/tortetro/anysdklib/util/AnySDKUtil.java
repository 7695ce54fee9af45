package com.tortetro.anysdklib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * Reads the application's manifest meta-data and keeps the debug mode that a second init
 * (AnySDKActivityDelegate.onNewIntent) sets.
 */
public class AnySDKUtil {
    private static final String TAG = "AnySDKUtil";
    private static boolean debugMode = false;

    /**
     * The meta-data value for key as type: aapt keeps a number as an Integer, so a String is asked
     * for with String.valueOf and an Integer from text is parsed. A missing key gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(String key, Class<T> type) {
        Object value = null;
        try {
            Context ctx = AnySDKSubBase.appContext;
            Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            value = metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData " + key, e);
        }
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        if (type == String.class) {
            return (T) String.valueOf(value);
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(value.toString());
        }
        return type.cast(value);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The channel id, the manifest's media_id (the id that stands for the channel in AdsLog's reports). */
    public static <T> T getChannelId(Class<T> type) {
        return getMetaData("media_id", type);
    }

    /** The channel's unique name, the manifest's SNAIL_CHANNEL_NAME (e.g. "android_huawei"). */
    public static String getChannelName() {
        return getMetaData("SNAIL_CHANNEL_NAME", String.class);
    }
}
