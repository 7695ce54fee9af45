/*
 * Tests VoiChannelManager through the Unity plugin. Each test joins a room on the voice server set
 * up by VoiceTestBase, drives changes from the server side with SecondMember, and waits for the
 * matching callback string to Unity. Room tokens live in the room_token_config preferences under
 * key_<roomId>. Some tests plant or edit tokens there to decide whether the manager reuses,
 * refreshes or drops them.
 */
package com.taldelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.taldelor.VoiceTestBase;
import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.server.SecondMember;
import com.taldelor.server.VoiceServer;
import com.taldelor.voicechannel.unity3d.VoiceChannelPlugin;
import com.taldelor.voicechannel.unity3d.bridge.UnityBridge;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;

/** VoiChannelManager's rules: the right to talk, room tokens, errors while a token is made, muting. */
public class VoiChannelManagerTest extends VoiceTestBase {

    /**
     * The callback Unity receives once a join succeeds.
     */
    private static final String JOINED = "Voice.onJoinChannel({\"success\":true})";

    private SharedPreferences tokens() {
        return app.getSharedPreferences("room_token_config", 0);
    }

    /** Stores a token for the room whose voice server port no longer answers. */
    private void storeDeadToken(int roomId, long expiry) throws Exception {
        int deadPort;
        // Port 0 picks a free local port, and the socket is closed at the end of the try, so
        // nothing listens there and any connection with this token fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            deadPort = socket.getLocalPort();
        }
        String token = new JSONObject().put("roomId", roomId).put("host", "127.0.0.1").put("port", deadPort)
                .put("udpPort", deadPort).put("channelId", 99).put("expiry", expiry).toString();
        tokens().edit().putString("key_" + roomId, token).commit();
    }

    @Test
    public void modeTypeAndSilenceTakeAndGiveBackTheRightToTalk() throws Exception {
        SecondMember.join("u2", 1101, "Second"); // the first member is the administrator
        joined(1101);
        VoiceChannelPlugin.startTalking();
        await("Voice.onStartTalking({\"userId\":\"u1\"})");
        // A common member may not talk in AdministratorOnly mode, nor while silenced; the request
        // still stands, and talking resumes when the right comes back.
        String[][] steps = {{"mode", "1", "onStopTalking"}, {"type", "1", "onStartTalking"},
                {"type", "0", "onStopTalking"}, {"mode", "0", "onStartTalking"},
                {"silence", "1", "onStopTalking"}, {"silence", "0", "onStartTalking"}};
        // Each step starts from the state the previous step left, so the order of the table
        // matters.
        for (String[] step : steps) {
            // Cleared so the wait matches this step's callback and not one from an earlier step.
            UnityPlayer.messages.clear();
            int value = Integer.parseInt(step[1]);
            if (step[0].equals("mode")) {
                SecondMember.setTalkMode("u2", value);
            } else if (step[0].equals("type")) {
                SecondMember.setType("u2", "u1", value);
            } else {
                SecondMember.silence("u2", "u1", value == 1);
            }
            await("Voice." + step[2] + "({\"userId\":\"u1\"})");
        }
    }

    @Test
    public void aStoredTokenIsReused() throws Exception {
        joined(1102);
        JSONObject token = new JSONObject(tokens().getString("key_1102", ""));
        // A token that has been connected with is marked used.
        assertTrue(token.getBoolean("used"));
        // The expiry is moved to a value the tests treat as unexpired. Finding the same expiry
        // after the rejoin shows the stored token was reused, not replaced.
        tokens().edit().putString("key_1102", token.put("expiry", 4102444800000L).toString()).commit();
        VoiceChannelPlugin.exitChannel();
        await("onExitChannel");
        VoiceChannelPlugin.joinChannel("1102", "");
        await(JOINED);
        assertEquals(4102444800000L, new JSONObject(tokens().getString("key_1102", "")).getLong("expiry"));
    }

    @Test
    public void anExpiredTokenThatFailsIsRefreshed() throws Exception {
        // Expiry 1 is long past. The failed connection leads to a fresh token on the live voice
        // server's port, and no error reaches Unity.
        storeDeadToken(1103, 1L);
        VoiceChannelPlugin.joinChannel("1103", "");
        await(JOINED);
        settleWithout("onError");
        assertEquals(VoiceServer.port(), new ChannelToken(tokens().getString("key_1103", "")).getPort());
    }

    @Test
    public void aValidTokenThatFailsIsDroppedAndReported() throws Exception {
        // The same expiry the reuse test treats as valid. Here the failure is reported as
        // exception 0 and the token is removed.
        storeDeadToken(1104, 4102444800000L);
        VoiceChannelPlugin.joinChannel("1104", "");
        await("Voice.onError({\"exception\":0})");
        assertFalse(tokens().contains("key_1104"));
    }

    @Test
    public void errorsWaitWhileATokenIsBeingCreated() throws Exception {
        VoiChannelManager manager = (VoiChannelManager) field(VoiChannelAPI.getInstance(), "service");
        VoiChannelAPI.getInstance().joinChannel(new ChannelInfo("1105", null));
        manager.dispatchMessage(999, ErrorType.ErrorUnknown); // the token is still on its way
        await(JOINED);
        // The held-back error is not delivered, even after the join succeeds.
        settleWithout("onError");
        // Once the token exists, an error reaches Unity right away, as exception 3.
        manager.dispatchMessage(999, ErrorType.ErrorUnknown);
        await("Voice.onError({\"exception\":3})");
        UnityPlayer.messages.clear();
        // A refused token request ends the wait, so its error is reported.
        VoiceChannelPlugin.joinChannel("-5", "");
        await("Voice.onError({\"exception\":3})");
    }

    @Test
    public void whileMutedSpeakersAreTrackedAndReportedOnRestore() throws Exception {
        SecondMember.join("u2", 1106, "Second");
        SecondMember.join("u3", 1106, "Third");
        joined(1106);
        // u2 starting to talk is reported, and muting reports u2 as stopped.
        SecondMember.startTalking("u2");
        await("Voice.onStartTalking({\"userId\":\"u2\"})");
        VoiceChannelPlugin.mute();
        await("Voice.onStopTalking({\"userId\":\"u2\"})");
        UnityPlayer.messages.clear();
        // While muted, u3 starts and u2 stops. u3's events confirm the server saw u2 stop, yet
        // nothing about talking reached Unity.
        SecondMember.startTalking("u3");
        SecondMember.stopTalking("u2");
        awaitTrue(() -> SecondMember.events("u3").toString().contains("{\"ev\":\"talk\",\"user\":\"u2\",\"on\":false}"));
        settleWithout("Talking");
        // Restoring reports only u3, who is still talking, and nothing about u2.
        VoiceChannelPlugin.restore();
        await("Voice.onStartTalking({\"userId\":\"u3\"})");
        settleWithout("u2");
    }

    /**
     * A second UnityBridge with its own target, so messages to both Voice and Other can be
     * checked.
     */
    private static void addListener(String target) {
        UnityBridge other = new UnityBridge();
        other.addTarget(target);
        VoiChannelAPI.getInstance().addListener(other);
    }

    @Test
    public void aNewMemberIsReportedToEveryListener() throws Exception {
        joined(1107);
        addListener("Other");
        SecondMember.join("u2", 1107, "Second");
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
        await("Other.onGetChannelMember({\"userId\":\"u2\"})");
    }

    @Test
    public void aRemovedMemberIsReportedToEveryListener() throws Exception {
        SecondMember.join("u2", 1108, "Second");
        joined(1108);
        addListener("Other");
        SecondMember.leave("u2");
        await("Voice.onRemoveChannelMember({\"userId\":\"u2\"})");
        await("Other.onRemoveChannelMember({\"userId\":\"u2\"})");
    }

    @Test
    public void aMutedMicrophoneTakesAndGivesBackTheRightToTalk() throws Exception {
        joined(1109);
        VoiceChannelPlugin.startTalking();
        await("Voice.onStartTalking({\"userId\":\"u1\"})");
        VoiceChannelManager.getInstance().getService().selfMute(); // the server mutes the microphone
        await("Voice.onStopTalking({\"userId\":\"u1\"})");
        UnityPlayer.messages.clear();
        // Unmuting gives the right back, and the earlier startTalking request resumes.
        VoiceChannelManager.getInstance().getService().selfUnMute();
        await("Voice.onStartTalking({\"userId\":\"u1\"})");
    }
}
