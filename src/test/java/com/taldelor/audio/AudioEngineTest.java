/*
 * Checks that AudioEngine can hand out working record and playback objects again after
 * release(false). With hardware echo cancelling marked supported, the AEC effect is set up again
 * for the new recorder.
 */
package com.taldelor.audio;

import static org.junit.Assert.assertEquals;

import android.media.audiofx.AudioEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    @Test
    public void aReleasedEngineRecordsAndPlaysAgain() {
        AudioEngine engine = new AudioEngine();
        engine.init(RuntimeEnvironment.getApplication());
        engine.getAudioRecord();
        engine.getAudioTrack();
        // The objects fetched after the release must start without throwing; the test has no
        // asserts, so an exception is the only failure.
        engine.release(false);
        engine.getAudioRecord().startRecording();
        engine.getAudioTrack().play();
    }

    @Test
    public void echoCancellingIsOnAgainAfterARelease() {
        // Registers an AEC descriptor with Robolectric's audio effect shadow, so a lookup for that
        // effect type finds one.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                "0f8d0d2a-59e5-45fe-b6e4-248c8a799109", "Insert", "aec", "hw"));
        AudioEngine engine = new AudioEngine();
        engine.init(RuntimeEnvironment.getApplication());
        engine.hwAecSupport = true;
        engine.getAudioRecord();
        engine.release(false);
        engine.getAudioRecord();
        // Counts one log line per recorder created: two, one before the release and one after it.
        assertEquals(2, ShadowLog.getLogsForTag("AudioEngine").stream()
                .filter(l -> l.msg.equals("init aec audio effects true")).count());
    }
}
