/*
 * Checks that the static AnySDK calls and the AnySDKActivityDelegate lifecycle calls reach the
 * channel sub held in the static AnySDK.sub field, and that listeners fire by message code. The
 * inner Channel records each hook in calls, so a test can compare the exact order of the hooks and
 * the values that reached them. Because sub and debug mode are static, the @After step puts both
 * back to their start values, so one test's channel or debug flag cannot carry over into the next.
 */
package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    /** A channel that notes each hook it is given, with the value that identifies the call. */
    private class Channel extends AnySDKSubBase {
        @Override
        protected void onInit(InitParam param, InitCallback callback) { calls.add("init " + activity.getClass().getSimpleName()); }
        @Override
        protected void onLogin(LoginParam param, LoginCallback callback) { calls.add("login"); }
        @Override
        protected void onPay(PayParam param, PayCallback callback) { calls.add("pay " + param.orderNumber() + " " + param.param("k")); }
        @Override
        protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) { calls.add("order " + param.serverId() + " " + param.extra()); }
        @Override
        protected void onSwitchAccount(SwitchAccountParam param) { calls.add("switch"); }
        @Override
        protected void onExitGame(ExitGameParam param) { calls.add("exit"); }
        @Override
        protected void onSubmitLoginInfo(SubmitLoginInfoParam param) { calls.add("submit " + param.roleId()); }
        @Override
        protected void onCreateRole(CreateRoleParam param) { calls.add("create " + param.roleName()); }
        @Override
        protected void onRoleLevelUp(RoleLevelUpParam param) { calls.add("levelUp " + param.roleLevel()); }
        /**
         * Arrays.toString gives "[t1]" for a single argument, and returning null keeps
         * AnySDK.call's result empty.
         */
        @Override
        protected Object onCall(String name, Object... args) { calls.add("call " + name + Arrays.toString(args)); return null; }
        @Override
        public void onResume() { calls.add("onResume"); }
        @Override
        public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
        @Override
        public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult " + requestCode); }
    }

    @After
    public void reset() {
        // Clearing the sub here lets the last test run with no channel at all.
        AnySDK.sub = null;
        // Debug mode is static, so the newIntent test would otherwise leave it on for later tests.
        AnySDKUtil.setDebugMode(false);
    }

    @Test
    public void initLoadsTheChannelSubSdkByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnySDK.init(activity, param -> { });
        // The loaded sub must be the channel class named here, not a class the test supplies.
        assertEquals("com.tortetro.anysdksub.AnySDKSub", AnySDK.sub.getClass().getName());
    }

    @Test
    public void callsAndLifecycleReachTheChannelHooks() {
        Channel channel = new Channel();
        // Setting the field directly skips loading by name, so the recording Channel receives
        // every call that follows.
        AnySDK.sub = channel;
        // The activity is built but not set up, and the callback is null; onInit only reads the
        // activity's class.
        channel.init(Robolectric.buildActivity(Activity.class).get(), null);
        AnySDK.login(null);
        AnySDK.pay(new PayParam().orderNumber("o1").param("k", 5L), null);
        AnySDK.createOrder(new CreateOrderParam().serverId("s1").extra("x"), null);
        AnySDK.switchAccount();
        AnySDK.exitGame();
        AnySDK.submitLoginInfo(new SubmitLoginInfoParam().roleId("r1"));
        AnySDK.createRole(new CreateRoleParam().roleName("Hero"));
        AnySDK.roleLevelUp(new RoleLevelUpParam().roleLevel("9"));
        AnySDK.call("ConsumeHuaWeiPoint", "t1");
        // onCreate adds no entry to the expected list below; Channel overrides no onCreate hook.
        AnySDKActivityDelegate.onCreate(new Bundle());
        AnySDKActivityDelegate.onResume();
        AnySDKActivityDelegate.onConfigurationChanged(new Configuration());
        AnySDKActivityDelegate.onRequestPermissionsResult(3, new String[0], new int[0]);
        // Every facade and delegate call appears once, in call order, and onCreate has no entry.
        assertEquals(Arrays.asList("init Activity", "login", "pay o1 5", "order s1 x", "switch", "exit", "submit r1", "create Hero", "levelUp 9",
                "call ConsumeHuaWeiPoint[t1]", "onResume", "onConfigurationChanged", "onRequestPermissionsResult 3"), calls);
    }

    @Test
    public void newIntentSetsDebugModeOnlyFromItsExtra() {
        AnySDK.sub = new Channel();
        // The extra set to true turns debug mode on.
        AnySDKActivityDelegate.onNewIntent(new Intent().putExtra("debugMode", true));
        // An intent without the extra leaves debug mode as it was, so it is still true at the next
        // check.
        AnySDKActivityDelegate.onNewIntent(new Intent());
        assertTrue(AnySDKUtil.isDebugMode());
        // Only an explicit false extra turns it off again.
        AnySDKActivityDelegate.onNewIntent(new Intent().putExtra("debugMode", false));
        assertFalse(AnySDKUtil.isDebugMode());
        // All three intents still reach the channel's onNewIntent, whatever their extra.
        assertEquals(Arrays.asList("onNewIntent", "onNewIntent", "onNewIntent"), calls);
    }

    @Test
    public void listenersFireByMessageCodeAndCallsWithoutChannelDoNothing() {
        List<Object> heard = new ArrayList<>();
        // The listener stores the "v" value of the data it receives.
        AnySDK.registerListener("CODE", data -> heard.add(data.param("v")));
        AnySDKSubBase.callListener("CODE", new AnySDKCallbackParam().param("v", 7));
        // No listener is registered for "OTHER", so heard keeps only the 7 from the "CODE" call.
        AnySDKSubBase.callListener("OTHER", new AnySDKCallbackParam());
        assertEquals(Arrays.asList(7), heard);

        // Here AnySDK.sub is null, and these calls must return without reaching any channel or
        // throwing.
        AnySDK.login(null);
        AnySDK.exitGame();
        AnySDKActivityDelegate.onResume();
        // With no channel, call gives null rather than a channel's result.
        assertEquals(null, AnySDK.call("ConsumeHuaWeiPoint", "t1"));
    }
}
