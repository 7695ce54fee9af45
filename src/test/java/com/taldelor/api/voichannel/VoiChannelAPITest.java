/*
 * Checks how VoiChannelAPI.joinChannel turns a channel id into the ChannelJoinRequest held by its
 * service. A plain number becomes the room id, and Base64 JSON can also carry an endpoint.
 */
package com.taldelor.api.voichannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.taldelor.VoiceTestBase;
import com.taldelor.service.ChannelJoinRequest;

import org.junit.Test;

public class VoiChannelAPITest extends VoiceTestBase {

    /**
     * Reads the private joinRequest of the private service by reflection after a join; it is null
     * when the id gave no room.
     */
    private ChannelJoinRequest requestFor(String channel) throws Exception {
        VoiChannelAPI.getInstance().joinChannel(new ChannelInfo(channel, "pw"));
        return (ChannelJoinRequest) field(field(VoiChannelAPI.getInstance(), "service"), "joinRequest");
    }

    private static String base64(String json) throws Exception {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
    }

    @Test
    public void roomIdsArePlainNumbersOrBase64Json() throws Exception {
        ChannelJoinRequest plain = requestFor("1234");
        assertEquals(1234, plain.roomId);
        // A plain number carries no endpoint, and the password is passed through unchanged.
        assertNull(plain.host);
        assertEquals("pw", plain.password);

        // With roomId, ip, port and udpPort all present, every field is taken.
        ChannelJoinRequest full = requestFor(base64("{\"roomId\":77,\"ip\":\"127.0.0.1\",\"port\":7,\"udpPort\":8}"));
        assertEquals(77, full.roomId);
        assertEquals("127.0.0.1", full.host);
        assertEquals(7, full.port);
        assertEquals(8, full.udpPort);

        // Without all three of ip, port and udpPort the endpoint is not taken.
        ChannelJoinRequest partial = requestFor(base64("{\"roomId\":78,\"ip\":\"127.0.0.1\",\"port\":7}"));
        assertEquals(78, partial.roomId);
        assertNull(partial.host);
        assertEquals(0, partial.port);
        // Each asks for its room's token; the last request is the one that is kept.
        awaitTrue(() -> app.getSharedPreferences("room_token_config", 0).contains("key_78"));
    }

    @Test
    public void aChannelIdWithoutARoomJoinsNoRoom() throws Exception {
        // The request stays null, so no room is joined.
        assertNull(requestFor("no room!"));
    }
}
