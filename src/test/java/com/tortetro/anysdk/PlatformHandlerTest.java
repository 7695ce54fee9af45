/*
 * Checks under Robolectric that PlatformHandler messages and SdkListener callbacks reach Unity as
 * strings recorded in the static UnityPlayer.messages list, each shaped
 * "Game.On<name>Callback({\"data\":\"...\"})". The @Before step empties that list and fixes the
 * game object name, so each test compares only its own messages against literal expectations.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformHandlerTest {
    @Before
    public void clear() {
        // The list is static and outlives each test, so without clearing it one test's messages
        // would appear in the next test's assertion.
        UnityPlayer.messages.clear();
        // Fixes the target name so every expected string can start with "Game.".
        MainActivity.GAME_OBJECT = "Game";
    }

    /** Only init and logout answer at once; the other codes without a channel reply send nothing. */
    @Test
    public void messageCodesAnswerUnityOnlyForInitAndLogout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformHandler handler = new PlatformHandler(activity, Looper.getMainLooper());
        // The final code 99 matches none of the request constants, so it also has to produce no
        // message.
        for (int what : new int[]{PlatformHandler.REQ_APPSETTING, PlatformHandler.REQ_INIT, PlatformHandler.REQ_HASSWITCHACCOUNT,
                PlatformHandler.REQ_ADD37ICON, PlatformHandler.REQ_ENABLE37ICON, PlatformHandler.REQ_37MESSAGE,
                PlatformHandler.REQ_HuaWeiPayOK, PlatformHandler.REQ_LOGOUT, 99}) {
            Message msg = Message.obtain();
            msg.what = what;
            handler.handleMessage(msg);
        }
        // The expected order follows the loop, in which REQ_INIT comes before REQ_LOGOUT.
        assertEquals(Arrays.asList("Game.OnonInitFinishedCallback({\"data\":\"0\"})", "Game.OnonLogoutFinishedCallback({\"data\":\"2,\"})"),
                UnityPlayer.messages);
    }

    @Test
    public void sdkListenerJoinsDataWithCommas() {
        // Trailing empty string gives a trailing comma ("2,u1,t,"); a null element prints "null";
        // an empty array gives "" and a null array gives "null".
        SdkListener.callback("onLoginFinished", new Object[]{"2", "u1", "t", ""});
        SdkListener.callback("onPayCallback", new Object[]{1000, null});
        SdkListener.callback("onX", new Object[0]);
        SdkListener.callback("onY", null);
        assertEquals(Arrays.asList("Game.OnonLoginFinishedCallback({\"data\":\"2,u1,t,\"})", "Game.OnonPayCallbackCallback({\"data\":\"1000,null\"})",
                "Game.OnonXCallback({\"data\":\"\"})", "Game.OnonYCallback({\"data\":\"null\"})"), UnityPlayer.messages);
    }
}
