package com.tortetro.anysdksub;

import android.app.Application;

import com.quicksdk.Sdk;

/**
 * The application class of the QuickSDK build: hands the application start on to QuickSDK, which
 * loads the channel's adapters.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Sdk.getInstance().onApplicationCreate(this);
    }
}
