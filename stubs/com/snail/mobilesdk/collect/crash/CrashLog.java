/*
 * Stand-in for the com.snail mobile SDK's crash log (a crash-report service that is not rebuilt):
 * initExceptionCatcher installs an uncaught-exception handler that keeps each crash with its
 * CatcherInfo in DataCollect.records before the previous handler runs; stutter logs are kept too.
 */
package com.snail.mobilesdk.collect.crash;

import android.content.Context;

import com.snail.mobilesdk.collect.DataCollect;

public class CrashLog {
    public static void initExceptionCatcher(Context context, final CatcherInfo info, boolean submitPhoneNumber) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            DataCollect.record("CrashLog.crash " + e + " [" + info + "]");
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        DataCollect.record("CrashLog.initExceptionCatcher [" + info + "] submitPhoneNumber=" + submitPhoneNumber);
    }

    public static void sendkartunToServer(String log, String extra) {
        DataCollect.record("CrashLog.kartun " + log);
    }
}
