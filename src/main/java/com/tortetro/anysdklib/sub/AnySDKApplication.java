/*
 * Stores this application object in the shared AnySDKSubBase.appContext field as soon as the base
 * context is attached.
 */
package com.tortetro.anysdklib.sub;

import android.content.Context;

import com.tortetro.anysdksub.MyApplication;

public class AnySDKApplication extends MyApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AnySDKSubBase.appContext = this;
    }
}
