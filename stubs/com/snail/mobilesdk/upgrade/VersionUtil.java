/*
 * Stand-in for the com.snail mobile SDK's update check: fetches the version URL off the main
 * thread and reports the body ("" when the fetch fails) to the listener on the activity's thread.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class VersionUtil {
    public static void checkNewVersion(final Activity activity, final String url, final CheckUpdateListener listener) {
        new Thread(() -> {
            String result = "";
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                Log.e("VersionUtil", "checkNewVersion " + url + ": " + e);
            }
            final String body = result;
            activity.runOnUiThread(() -> listener.onCheckFinished(body));
        }, "VersionUtil").start();
    }
}
