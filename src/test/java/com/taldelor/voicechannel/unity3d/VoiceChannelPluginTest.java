package com.taldelor.voicechannel.unity3d;

import static org.junit.Assert.assertTrue;

import com.taldelor.VoiceTestBase;
import com.taldelor.server.SecondMember;

import org.junit.Test;

/** One test per VoiceChannelPlugin call, made as Unity makes it. */
public class VoiceChannelPluginTest extends VoiceTestBase {

    @Test
    public void joinChannelWithARoomId() throws Exception {
        SecondMember.join("u2", 1001, "Second");
        VoiceChannelPlugin.joinChannel("1001", "");
        await("Voice.onJoinChannel({\"success\":true})");
        await("Voice.onGetChannelMember({\"userId\":\"u2\"})");
        assertTrue(app.getSharedPreferences("room_token_config", 0).contains("key_1001"));
    }
}
