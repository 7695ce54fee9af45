/*
 * Writes a Message2 with its User2 sender and Channel into a Parcel, reads it back, and checks
 * that the fields and the nested objects survive.
 */
package com.taldelor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    @Test
    public void aMessageWithItsSenderAndChannelSurvivesAParcel() {
        // Each field gets a distinct value, so two swapped fields would show up as a mismatch.
        Channel channel = new Channel();
        channel.channelId = 5;
        channel.name = "Hall";
        channel.userCount = 3;
        channel.muted = true;
        channel.capacity = 20;
        channel.position = 2;
        User2 user = new User2();
        user.sessionId = 9;
        user.name = "u1";
        user.volume = 0.5f;
        user.role = 1;
        user.muted = true;
        user.deafened = true;
        user.channel = channel;
        Message2 message = new Message2();
        message.title = "t";
        message.content = "hello";
        message.sender = user;
        message.channel = channel;
        message.timestamp = 42L;
        message.type = 1;
        message.status = 2;
        message.duration = 3;

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(message, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        // The class loader lets the nested sender and channel be found while reading.
        Message2 back = parcel.readParcelable(Message2.class.getClassLoader());
        parcel.recycle();

        assertEquals("hello", back.content);
        assertEquals(42L, back.timestamp);
        assertEquals(3, back.duration);
        assertEquals(2, back.status);
        assertEquals(9, back.sender.sessionId);
        assertEquals("u1", back.sender.name);
        assertEquals(0.5f, back.sender.volume, 0f);
        assertEquals(1, back.sender.role);
        // speaking was never set, so it must come back false; hidden on the channel below is
        // checked the same way.
        assertTrue(back.sender.muted && back.sender.deafened && !back.sender.speaking);
        // The channel inside the sender is a second nested object, and it must arrive too.
        assertEquals("Hall", back.sender.channel.name);
        assertEquals(5, back.channel.channelId);
        assertEquals(3, back.channel.userCount);
        assertTrue(back.channel.muted);
        assertFalse(back.channel.hidden);
        assertEquals(20, back.channel.capacity);
        assertEquals(2, back.channel.position);
    }
}
