package com.taldelor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.server.SecondMember;
import com.taldelor.service.VoiceChannelManager;
import com.taldelor.service.detail.ChannelDetailLoader;
import com.taldelor.voicechannel.unity3d.VoiceChannelPlugin;
import com.tortetro.anysdk.start.VoiceHost;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the plugin as Unity and Android do: a fresh plugin per test (its singletons outlive a test
 * in Robolectric's sandbox), the stand-in servers, Android's service part, and user "u1" signed in
 * with the callback target "Voice".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTestBase {

    protected Application app;

    @Before
    public void startPlugin() throws Exception {
        setStatic(VoiceChannelManager.class, "instance", null);
        setStatic(VoiChannelAPI.class, "instance", null);
        setStatic(VoiceChannelPlugin.class, "callbackListener", null);
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
        VoiceHost.install(app);
        VoiceChannelPlugin.addCallback("Voice");
        VoiceChannelPlugin.init(app, "key");
        VoiceChannelPlugin.setLoginInfo("u1", "Nick1", "pw");
        idle();
    }

    @After
    public void stopPlugin() throws Exception {
        for (String user : new String[] {"u2", "u3"}) {
            SecondMember.leave(user);
        }
        if (VoiceChannelManager.getInstance().getService() != null) {
            VoiceChannelManager.getInstance().getService().doConnectionDisconnect();
        }
        // What is still on its way belongs to this test: Unity hears no more of it.
        idle();
        VoiChannelAPI.getInstance().removeAllListeners();
        ChannelDetailLoader.getInstance().setObserver(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs what is queued on the main thread, after Android has delivered the started services. */
    protected static void idle() {
        VoiceHost.deliver();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) for a message to Unity that contains the text, and returns it. */
    protected static String await(String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.contains(text)) {
                        return message;
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("no " + text + " in " + UnityPlayer.messages);
        return null;
    }

    /** Lets the replies in flight arrive (0.3 s), then checks that none told Unity the text. */
    protected static void settleWithout(String text) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                assertFalse(message, message.contains(text));
            }
        }
    }

    /** Waits for a condition that the servers or the second member make true. */
    protected static void awaitTrue(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!condition.call()) {
            fail("condition not met; Unity got " + UnityPlayer.messages);
        }
    }

    protected static void joined(int room) throws InterruptedException {
        VoiceChannelPlugin.joinChannel(String.valueOf(room), "");
        await("Voice.onJoinChannel({\"success\":true})");
        UnityPlayer.messages.clear();
    }
}
