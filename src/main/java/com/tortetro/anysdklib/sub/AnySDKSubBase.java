/*
 * Template for a channel: each public operation, called from AnySDK, passes its input to a
 * protected on* hook that is empty here. A subclass therefore overrides only the hooks its channel
 * supports. appContext and listeners are static and shared by every instance, while activity
 * belongs to the instance that init filled.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of a channel's sub-SDK (com.tortetro.anysdksub.AnySDKSub). AnySDK creates it, hands it
 * the game activity and reaches the on* hooks through the public calls below; a hook that a channel
 * does not override does nothing. The lifecycle forwards come from AnySDKActivityDelegate.
 */
public abstract class AnySDKSubBase {
    private static final String TAG = "AnySDKSubBase";

    /** The application, set by AnySDKApplication before any activity exists. */
    public static Context appContext;

    /** Listeners kept by AnySDK.registerListener, by message code. */
    public static final Map<String, AnySDKListener> listeners = new HashMap<>();

    /**
     * Null until init runs, so hooks that use the game activity depend on init having come first.
     */
    protected Activity activity;

    /** Fires the listener registered for msgCode, if any; a channel calls this for its own events. */
    public static void callListener(String msgCode, AnySDKCallbackParam param) {
        // A msgCode with no listener is not an error: the call logs "callListener X (none)" for
        // code X and fires nothing.
        AnySDKListener listener = listeners.get(msgCode);
        Log.i(TAG, "callListener " + msgCode + (listener == null ? " (none)" : ""));
        if (listener != null) {
            listener.onCallback(param);
        }
    }

    public void init(Activity activity, InitCallback callback) {
        // Stored before onInit so that an overriding onInit can already use this.activity.
        this.activity = activity;
        onInit(new InitParam(), callback);
    }

    public void login(LoginCallback callback) {
        // login, switchAccount and exitGame get no param from the game, so each call builds a new
        // empty one for its hook. The other operations pass the game's param on as given.
        onLogin(new LoginParam(), callback);
    }

    public void pay(PayParam param, PayCallback callback) {
        onPay(param, callback);
    }

    public void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        onCreateOrder(param, callback);
    }

    public void switchAccount() {
        onSwitchAccount(new SwitchAccountParam());
    }

    public void exitGame() {
        onExitGame(new ExitGameParam());
    }

    public void submitLoginInfo(SubmitLoginInfoParam param) {
        onSubmitLoginInfo(param);
    }

    public void createRole(CreateRoleParam param) {
        onCreateRole(param);
    }

    public void roleLevelUp(RoleLevelUpParam param) {
        onRoleLevelUp(param);
    }

    public Object call(String name, Object... args) {
        // Whatever onCall returns goes back to AnySDK.call unchanged.
        return onCall(name, args);
    }

    /**
     * Receives the InitCallback. A channel that reports its own logouts has to keep this
     * reference, because init is the only call here that supplies it.
     */
    protected void onInit(InitParam param, InitCallback callback) {
    }

    protected void onLogin(LoginParam param, LoginCallback callback) {
    }

    protected void onLogout(LogoutParam param, LogoutCallback callback) {
    }

    protected void onPay(PayParam param, PayCallback callback) {
    }

    protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) {
    }

    protected void onSwitchAccount(SwitchAccountParam param) {
    }

    protected void onExitGame(ExitGameParam param) {
    }

    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
    }

    protected void onCreateRole(CreateRoleParam param) {
    }

    protected void onRoleLevelUp(RoleLevelUpParam param) {
    }

    /** A named call that this channel does not know only logs and returns null. */
    protected Object onCall(String name, Object... args) {
        Log.i(TAG, "call " + name + " is not handled by this channel");
        return null;
    }

    /**
     * These are public, unlike the on* operation hooks, because AnySDKActivityDelegate in another
     * package calls them. Each is empty, so a channel overrides only the lifecycle steps it needs.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
