/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) connection to its own server. The
 * aggregator's sign-in check is not rebuilt: the user the channel signed in is handed back to the
 * notifier.
 */
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
