/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) init notifier: the game's receiver of
 * the channel's init result.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
