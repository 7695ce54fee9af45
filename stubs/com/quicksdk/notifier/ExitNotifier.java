/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) exit notifier.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
