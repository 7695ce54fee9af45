/*
 * Stand-in for QuickSDK (a sign-in and billing aggregator that loads a channel's adapters), the
 * host of com.quicksdk.apiadapter.<channel>. Not rebuilt: it keeps the game's notifiers, finds the
 * channel's adapters by the channel name in assets/quicksdk.properties and hands the game's calls
 * (Sdk, User, Payment) to them.
 */
package com.quicksdk;

import android.content.Context;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    private boolean isLandScape;

    IActivityAdapter activityAdapter;
    ISdkAdapter sdkAdapter;
    IUserAdapter userAdapter;
    IPayAdapter payAdapter;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    /** The host's application start: reads the settings, loads the channel's adapters. */
    void onApplicationCreate(Context context) {
        AppConfig.getInstance().load(context);
        String pkg = "com.quicksdk.apiadapter."
                + AppConfig.getInstance().getConfigValue("quicksdk_channel_name") + ".";
        activityAdapter = (IActivityAdapter) adapter(pkg + "ActivityAdapter");
        sdkAdapter = (ISdkAdapter) adapter(pkg + "SdkAdapter");
        userAdapter = (IUserAdapter) adapter(pkg + "UserAdapter");
        payAdapter = (IPayAdapter) adapter(pkg + "PayAdapter");
        activityAdapter.onApplicationInit(context);
    }

    private static Object adapter(String className) {
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel adapter missing: " + className, e);
        }
    }

    public QuickSDK setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
        return this;
    }

    public boolean isShowExitDialog() {
        return sdkAdapter.isShowExitDialog();
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
