/*
 * Drives each static VoiceChannelPlugin entry point the way Unity calls it, and checks the result
 * in one of two places: the strings sent to Unity through UnityPlayer.messages, or the events that
 * SecondMember reports for a second user. Most tests first join a room with joined(roomId) as the
 * local user u1, then act through the plugin, SecondMember or VoiceServer, and wait with await for
 * the expected callback text. No two tests use the same room id; the ids run from 1001 to 1019.
 * Expected JSON is matched as exact text, so key order and spacing matter.
 */
package com.taldelor.voicechannel.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.taldelor.VoiceTestBase;
import com.taldelor.server.SecondMember;
import com.taldelor.server.VoiceServer;
import com.taldelor.service.ClientEvents;
import com.taldelor.service.VoiceChannelManager;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

/** One test per VoiceChannelPlugin call, made as Unity makes it, against the stand-in servers. */
public class VoiceChannelPluginTest extends VoiceTestBase {

    /**
     * The exact message for a successful join, awaited after each joinChannel call whose only
     * result checked is success.
     */
    private static final String JOINED = "Voice.onJoinChannel({\"success\":true})";

    /**
     * addCallback serves only as a call that writes an entry line to the log. The line for Logged
     * must be there and nothing for Quiet, which shows that setDebugLog(false) already affects the
     * very next call.
     */
    @Test
    public void setDebugLogTurnsThePluginLogOnAndOff() throws Exception {
        VoiceChannelPlugin.setDebugLog(true);
        VoiceChannelPlugin.addCallback("Logged");
        idle();
        VoiceChannelPlugin.setDebugLog(false);
        VoiceChannelPlugin.addCallback("Quiet");
        idle();
        String log = ShadowLog.getLogsForTag("VoiceChannel-Unity3D").toString();
        assertTrue(log, log.contains("Entering addCallback: Logged"));
        assertTrue(log, !log.contains("Quiet"));
    }

    /**
     * exit is used as the probe. With Other added, both targets get onExit. After removeCallback
     * only Voice does. After removeAllCallback even Voice gets nothing. Clearing
     * UnityPlayer.messages before the second and third probes stops earlier onExit lines from
     * matching the later checks.
     */
    @Test
    public void callbacksReachEachTargetUntilRemoved() throws Exception {
        VoiceChannelPlugin.addCallback("Other");
        VoiceChannelPlugin.exit();
        await("Other.onExit({\"success\":true})");
        await("Voice.onExit({\"success\":true})");
        UnityPlayer.messages.clear();
        VoiceChannelPlugin.removeCallback("Other");
        VoiceChannelPlugin.exit();
        await("Voice.onExit");
        settleWithout("Other.");
        VoiceChannelPlugin.removeAllCallback();
        UnityPlayer.messages.clear();
        VoiceChannelPlugin.exit();
        settleWithout("onExit");
    }

    /**
     * The test makes no call of its own, so the bound service and the AppConfig key and platform
     * it reads come from the setup that runs before each test.
     */
    @Test
    public void initBindsTheVoiceService() throws Exception {
        assertNotNull(VoiceChannelManager.getInstance().getService());
        assertEquals("key", ClientEvents.AppConfig.appKey);
        assertEquals("android", ClientEvents.AppConfig.platform);
    }

    /**
     * Calling onDestroy directly on the service, without exit, must still make the server tell u2
     * that u1 left.
     */
    @Test
    public void destroyingTheServiceEndsItsConnection() throws Exception {
        SecondMember.join("u2", 1018, "Second");
        joined(1018);
        VoiceChannelManager.getInstance().getService().onDestroy();
        awaitTrue(() -> SecondMember.events("u2").toString().contains("{\"ev\":\"left\",\"user\":\"u1\"}"));
    }

    /**
     * The reply maps u9 to u9: with an empty nickname, the user id is reported as the nickname.
     * setLoginInfo is called before the join in room 1002.
     */
    @Test
    public void setLoginInfoWithoutNicknameUsesTheUserId() throws Exception {
        VoiceChannelPlugin.setLoginInfo("u9", "", "pw");
        joined(1002);
        VoiceChannelPlugin.requestUserNickname(new String[] {"u9"});
        await("Voice.onGetUserNickname({\"u9\":\"u9\"})");
    }

    /**
     * A plain numeric id joins that room. u2 joined first, and the member-types map shows it as 1
     * and the local u1 as 0. The join also stores an entry named key_1001 in the room_token_config
     * preferences.
     */
    @Test
    public void joinChannelWithARoomIdMeetsTheMembersThere() throws Exception {
        SecondMember.join("u2", 1001, "Second");
        VoiceChannelPlugin.joinChannel("1001", "");
        await(JOINED);
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
        await("Voice.notifyChannelMemberTypes({\"u1\":0,\"u2\":1})");
        assertTrue(app.getSharedPreferences("room_token_config", 0).contains("key_1001"));
    }

    /**
     * The token is Base64 without line wraps of JSON that holds the room id, the host, and both
     * server ports read from the running VoiceServer. Here the second argument is null, where
     * other joins pass an empty string.
     */
    @Test
    public void joinChannelWithABase64Token() throws Exception {
        SecondMember.join("u2", 1003, "Second");
        String json = new JSONObject().put("roomId", 1003).put("ip", "127.0.0.1")
                .put("port", VoiceServer.port()).put("udpPort", VoiceServer.udpPort()).toString();
        VoiceChannelPlugin.joinChannel(Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP), null);
        await(JOINED);
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
    }

    /**
     * An id like this gives onError with exception code 3, and onJoinChannel must never be sent.
     */
    @Test
    public void joinChannelWithABadIdReportsAnError() throws Exception {
        VoiceChannelPlugin.joinChannel("no room!", "");
        await("Voice.onError({\"exception\":3})");
        settleWithout("onJoinChannel");
    }

    /**
     * Apart from onExit, the server must tell u2 that u1 left, and no onError may follow the exit.
     */
    @Test
    public void exitSignsOutWithoutAnError() throws Exception {
        SecondMember.join("u2", 1004, "Second");
        joined(1004);
        VoiceChannelPlugin.exit();
        await("Voice.onExit({\"success\":true})");
        awaitTrue(() -> SecondMember.events("u2").toString().contains("{\"ev\":\"left\",\"user\":\"u1\"}"));
        settleWithout("onError");
    }

    /**
     * exit records one unbound service connection. A later join binds again and leaves exactly one
     * bound connection.
     */
    @Test
    public void exitReleasesTheServiceAndAJoinBindsItAgain() throws Exception {
        joined(1019);
        VoiceChannelPlugin.exit();
        await("Voice.onExit({\"success\":true})");
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        joined(1019);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    /**
     * exitChannel leaves the room, and u2 sees a left event for u1. The plugin reports
     * onExitChannel instead of onExit.
     */
    @Test
    public void exitChannelGoesBackToTheLobby() throws Exception {
        SecondMember.join("u2", 1005, "Second");
        joined(1005);
        VoiceChannelPlugin.exitChannel();
        await("Voice.onExitChannel({\"success\":true})");
        awaitTrue(() -> SecondMember.events("u2").toString().contains("{\"ev\":\"left\",\"user\":\"u1\"}"));
    }

    @Test
    public void kickMemberRemovesTheMember() throws Exception {
        joined(1006);
        SecondMember.join("u2", 1006, "Second");
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
        VoiceChannelPlugin.kickMember("u2");
        await("Voice.onRemoveChannelMember({\"userId\":\"u2\"})");
    }

    /**
     * u1's kick of u2 fails with exception code 2. When u2 then kicks u1, the plugin reports its
     * own removal as onExitChannel.
     */
    @Test
    public void aKickedUserExitsTheChannel() throws Exception {
        SecondMember.join("u2", 1007, "Second");
        joined(1007);
        VoiceChannelPlugin.kickMember("u2"); // only administrators kick
        await("Voice.onError({\"exception\":2})");
        SecondMember.kick("u2", "u1");
        await("Voice.onExitChannel({\"success\":true})");
    }

    /**
     * Sent traffic must grow while u1 talks and stay fixed after stopTalking. The count read right
     * after onStopTalking must still be the same 200 ms later.
     */
    @Test
    public void talkingReachesTheOthersAndCountsTheTraffic() throws Exception {
        SecondMember.join("u2", 1008, "Second");
        joined(1008);
        VoiceChannelPlugin.startTalking();
        await("Voice.onStartTalking({\"userId\":\"u1\"})");
        awaitTrue(() -> SecondMember.voiceBytes("u2") > 0 && VoiceChannelPlugin.getCurrentVoiceTrafficSend() > 0);
        VoiceChannelPlugin.stopTalking();
        await("Voice.onStopTalking({\"userId\":\"u1\"})");
        long sent = VoiceChannelPlugin.getCurrentVoiceTrafficSend();
        Thread.sleep(200);
        assertEquals(sent, VoiceChannelPlugin.getCurrentVoiceTrafficSend());
    }

    @Test
    public void silenceAndUnsilenceAMember() throws Exception {
        joined(1009);
        SecondMember.join("u2", 1009, "Second");
        await("onGetChannelMember");
        VoiceChannelPlugin.silence("u2");
        await("Voice.onSilencedStateChanged({\"silenced\":true,\"userId\":\"u2\"})");
        VoiceChannelPlugin.unsilence("u2");
        await("Voice.onSilencedStateChanged({\"silenced\":false,\"userId\":\"u2\"})");
    }

    @Test
    public void muteStopsTheSpeakersAndRestoreStartsThemAgain() throws Exception {
        SecondMember.join("u2", 1010, "Second");
        joined(1010);
        AtomicLong played = new AtomicLong();
        // Counts the bytes written to any AudioTrack, to prove u2's voice reached the speaker. The
        // listener is removed before mute, so the muted period is checked only through the
        // callbacks.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audio, format) -> played.addAndGet(audio.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        SecondMember.startTalking("u2");
        await("Voice.onStartTalking({\"userId\":\"u2\"})");
        awaitTrue(() -> played.get() > 0);
        ShadowAudioTrack.removeAudioDataListener(speaker);
        UnityPlayer.messages.clear();
        // mute reports u2 as stopped as well as reporting the muted state. restore reports u2
        // talking again.
        VoiceChannelPlugin.mute();
        await("Voice.onStopTalking({\"userId\":\"u2\"})");
        await("Voice.onMuteStateChanged({\"muted\":true})");
        UnityPlayer.messages.clear();
        VoiceChannelPlugin.restore();
        await("Voice.onStartTalking({\"userId\":\"u2\"})");
        await("Voice.onMuteStateChanged({\"muted\":false})");
    }

    /**
     * In talk mode 1, u2's first attempt to talk brings it a permission event instead of
     * onStartTalking. Elevating u2 sets its type to 1, and its next attempt is reported. Demoting
     * sets it back to 0. u1 shows as 1 in both maps.
     */
    @Test
    public void elevateAndDemoteChangeTypesAndTheRightToTalk() throws Exception {
        joined(1011);
        VoiceChannelPlugin.setChannelTalkMode(1);
        await("notifyChannelTalkMode({\"talkMode\":1})");
        SecondMember.join("u2", 1011, "Second");
        SecondMember.startTalking("u2");
        awaitTrue(() -> SecondMember.events("u2").toString().contains("permission"));
        VoiceChannelPlugin.elevate("u2");
        await("Voice.notifyChannelMemberTypes({\"u1\":1,\"u2\":1})");
        SecondMember.startTalking("u2");
        await("Voice.onStartTalking({\"userId\":\"u2\"})");
        VoiceChannelPlugin.demote("u2");
        await("Voice.notifyChannelMemberTypes({\"u1\":1,\"u2\":0})");
    }

    /**
     * The mode change is checked twice: as the notice to Unity, and as a mode event received by
     * u2.
     */
    @Test
    public void setChannelTalkModeTellsTheChannel() throws Exception {
        joined(1012);
        SecondMember.join("u2", 1012, "Second");
        VoiceChannelPlugin.setChannelTalkMode(1);
        await("Voice.notifyChannelTalkMode({\"talkMode\":1})");
        awaitTrue(() -> SecondMember.events("u2").toString().contains("{\"ev\":\"mode\",\"mode\":1}"));
    }

    @Test
    public void requestUserNicknameGivesTheNicknames() throws Exception {
        SecondMember.join("u2", 1013, "Second");
        joined(1013);
        VoiceChannelPlugin.requestUserNickname(new String[] {"u2"});
        await("Voice.onGetUserNickname({\"u2\":\"Second\"})");
    }

    @Test
    public void requestChannelDetailGivesAJoinTokenAndTheName() throws Exception {
        joined(1014);
        VoiceChannelPlugin.requestChannelDetail("1014");
        String message = await("Voice.onGetChannelDetail(");
        // The detail JSON is the text from the first '{' up to the last ')' of the callback. Its
        // token decodes from Base64 to JSON that carries roomId 1014.
        JSONObject detail = new JSONObject(message.substring(message.indexOf('{'), message.lastIndexOf(')')));
        assertEquals("Room 1014", detail.getString("name"));
        JSONObject token = new JSONObject(new String(Base64.decode(detail.getString("token"), Base64.DEFAULT), "UTF-8"));
        assertEquals(1014, token.getInt("roomId"));
        // Passing that token back to joinChannel after exitChannel joins the room again.
        VoiceChannelPlugin.exitChannel();
        VoiceChannelPlugin.joinChannel(detail.getString("token"), null);
        await(JOINED);
    }

    @Test
    public void membersJoiningAndLeavingAreReported() throws Exception {
        joined(1015);
        SecondMember.join("u2", 1015, "Second");
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
        SecondMember.leave("u2");
        await("Voice.onRemoveChannelMember({\"userId\":\"u2\"})");
    }

    @Test
    public void aRemovedChannelIsReported() throws Exception {
        joined(1016);
        VoiceServer.removeRoom(1016);
        await("Voice.onChannelRemoved()");
        await("Voice.onExitChannel({\"success\":true})");
    }

    /**
     * When the server drops u1's connection, the plugin reports it as exception code 0.
     */
    @Test
    public void aLostConnectionIsReported() throws Exception {
        joined(1017);
        VoiceServer.dropUser("u1");
        await("Voice.onError({\"exception\":0})");
    }
}
