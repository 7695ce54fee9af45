/* Stand-in for the com.snail mobile SDK's small settings store, kept in SharedPreferences. */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.SnailApp;

public class ShareUtil {
    private static SharedPreferences prefs() {
        return SnailApp.getContext().getSharedPreferences("snail_share", Context.MODE_PRIVATE);
    }

    public static int read(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
