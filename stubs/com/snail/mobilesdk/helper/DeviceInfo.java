/* Stand-in for the com.snail mobile SDK's device facts, read through Android's APIs. */
package com.snail.mobilesdk.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.snail.SnailApp;

import java.io.File;

public class DeviceInfo {
    private static ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) SnailApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) SnailApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Bytes of memory free for apps. */
    public static long getAvailableMemorySize() {
        return memory().availMem;
    }

    /** Bytes of memory in all. */
    public static long getTotalMemorySize() {
        return memory().totalMem;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getMacAddress() {
        return ((WifiManager) SnailApp.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(SnailApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Battery charge in percent. */
    public static int getBatteryLevel() {
        return ((BatteryManager) SnailApp.getContext().getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** True when an su binary is on one of the usual paths. */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
