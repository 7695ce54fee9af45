/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) login notifier: the game's receiver
 * of the channel's sign-in result.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
