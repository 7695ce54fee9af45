/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) error collector. The aggregator's
 * report service is not rebuilt: the error is logged with its node.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable error, ExNode node) {
        Log.e("QuickSDK", "error at " + node, error);
    }
}
