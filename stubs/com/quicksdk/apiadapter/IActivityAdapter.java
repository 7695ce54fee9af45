/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) activity adapter interface, which a
 * channel's ActivityAdapter implements and the host calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {
    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration configuration);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    ClassLoader getClassLoader();

    Resources getResources();
}
