/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) SDK adapter interface, which a
 * channel's SdkAdapter implements and the host calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void checkUpdate(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();
}
