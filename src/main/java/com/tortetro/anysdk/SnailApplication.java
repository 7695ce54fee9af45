/*
 * Application entry point for the app. Before onCreate, attachBaseContext checks whether the
 * AnySDK sub-package class can be loaded and stores the answer in MainActivity.IS_ANYSDK. onCreate
 * then registers the user-agreement callbacks. Agreeing sets the global context, opens
 * MainActivity and closes the agreement screen. Exiting kills the process.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.snail.SnailApp;
import com.tortetro.anysdk.agreement.SnailAgreementSDK;
import com.tortetro.anysdklib.sub.AnySDKApplication;

/**
 * 本application需要在AndroidManifest.xml中进行注册，在程序启动前进行初始化操作
 */
public class SnailApplication extends AnySDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SnailAgreementSDK.init(new SnailAgreementSDK.AgreementCallback() {
            @Override
            public void onClickAgree(Activity mActivity) {
                // The global context is set only here, after the user agrees, so code that needs
                // it must run after this point.
                SnailApp.setContext(getApplicationContext());//注册全局 context
                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                // Finishing the activity that showed the agreement leaves MainActivity as the
                // screen the user returns to.
                mActivity.finish();
            }
            @Override
            public void onClickExit() {
                // Ends the app's own process directly, so no further lifecycle callbacks run after
                // this.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 能加载到AnySDKSub类即为AnySDK包
        try {
            // This runs before onCreate and before any activity starts, so the flag is already set
            // when MainActivity reads it. A missing class throws ClassNotFoundException, which
            // sets the flag to false.
            Class.forName("com.tortetro.anysdksub.AnySDKSub");
            MainActivity.IS_ANYSDK = true;
        } catch (Exception e) {
            MainActivity.IS_ANYSDK = false;
        }
    }
}
