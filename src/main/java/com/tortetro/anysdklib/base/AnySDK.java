/*
 * Loads one channel class by reflection and routes the game's calls to it. init stores the
 * instance in the package-visible field sub, which AnySDKActivityDelegate also reads. Every other
 * call checks sub through channel() before using it, so init has to come first.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * The static facade that the game calls. init loads the channel's sub-SDK by name; every other call
 * reaches the matching hook of that channel, and is only logged while no channel is loaded.
 */
public class AnySDK {
    private static final String TAG = "AnySDK";
    /**
     * The class named here must extend AnySDKSubBase and have an accessible no-argument
     * constructor, or init logs and returns.
     */
    private static final String SUB_CLASS = "com.tortetro.anysdksub.AnySDKSub";

    static AnySDKSubBase sub;

    public static void init(Activity activity, InitCallback callback) {
        try {
            // A missing class, a failed cast or a failing constructor all land in the catch. Since
            // sub is assigned only on success, a failure leaves sub as it was, which is null on
            // the first call.
            sub = (AnySDKSubBase) Class.forName(SUB_CLASS).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "no channel: " + SUB_CLASS, e);
            return;
        }
        // This call sits outside the try, so an exception from the channel's own init reaches the
        // caller. A second init replaces sub with a new instance.
        sub.init(activity, callback);
    }

    /**
     * Returns sub even when it is null; the log names the dropped call, e.g. "pay: AnySDK is not
     * initialised".
     */
    static AnySDKSubBase channel(String call) {
        if (sub == null) {
            Log.e(TAG, call + ": AnySDK is not initialised");
        }
        return sub;
    }

    public static void login(LoginCallback callback) {
        if (channel("login") != null) sub.login(callback);
    }

    public static void pay(PayParam param, PayCallback callback) {
        if (channel("pay") != null) sub.pay(param, callback);
    }

    public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        if (channel("createOrder") != null) sub.createOrder(param, callback);
    }

    public static void switchAccount() {
        if (channel("switchAccount") != null) sub.switchAccount();
    }

    public static void exitGame() {
        if (channel("exitGame") != null) sub.exitGame();
    }

    public static void submitLoginInfo(SubmitLoginInfoParam param) {
        if (channel("submitLoginInfo") != null) sub.submitLoginInfo(param);
    }

    public static void createRole(CreateRoleParam param) {
        if (channel("createRole") != null) sub.createRole(param);
    }

    public static void roleLevelUp(RoleLevelUpParam param) {
        if (channel("roleLevelUp") != null) sub.roleLevelUp(param);
    }

    /** Hands a named call, such as "ConsumeHuaWeiPoint", to the channel. */
    public static Object call(String name, Object... args) {
        // Gives null both without a channel and when the channel's onCall does not handle the
        // name.
        return channel(name) != null ? sub.call(name, args) : null;
    }

    /** Keeps listener for msgCode; the channel fires it through AnySDKSubBase.callListener. */
    public static void registerListener(String msgCode, AnySDKListener listener) {
        // Works before init because the map is static; a second listener for the same msgCode
        // replaces the first.
        AnySDKSubBase.listeners.put(msgCode, listener);
    }
}
