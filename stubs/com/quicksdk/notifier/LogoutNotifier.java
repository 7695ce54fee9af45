/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) logout notifier.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
