/*
 * Stand-in for the com.snail mobile SDK's data collection (an analytics service that is not rebuilt):
 * init keeps the collection host, and every report of ActionLog, AdsLog, GameScene and CrashLog is
 * logged and kept in DataCollect.records instead of being sent.
 */
package com.snail.mobilesdk.collect;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataCollect {
    public static final List<String> records = new ArrayList<String>();
    public static String host;

    public static void init(String hostEMA) {
        host = hostEMA;
        record("DataCollect.init " + hostEMA);
    }

    public static void record(String line) {
        Log.i("DataCollect", line);
        synchronized (records) {
            records.add(line);
        }
    }
}
