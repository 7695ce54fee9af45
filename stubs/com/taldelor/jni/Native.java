/*
 * Stand-in for the voice SDK's native library (libailiao), which is not here. It answers the two
 * device questions AudioEngine asks: whether the model's echo canceller may be used, and the audio
 * mode, stream and microphone for the model. With no model list at hand, no model is listed, and
 * every model gets the platform's plain voice-call settings.
 */
package com.taldelor.jni;

import android.media.AudioManager;
import android.media.MediaRecorder;

public class Native {

    public static boolean ailiaoSupportedModels(byte[] model, int length) {
        return false;
    }

    /** Fills devCfg with the audio mode, the playback stream type and the microphone source. */
    public static void ailiaoSettings(byte[] model, int length, int[] devCfg) {
        devCfg[0] = AudioManager.MODE_IN_COMMUNICATION;
        devCfg[1] = AudioManager.STREAM_VOICE_CALL;
        devCfg[2] = MediaRecorder.AudioSource.MIC;
    }
}
