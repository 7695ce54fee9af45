/*
 * Lazily created singleton that owns the recorder, the player and the hardware echo canceler. init
 * must run first. It keeps the context, takes a QualityEntry from QualityConfigManager or else
 * from native per-model settings, and raises thread priority. It then decides hwAecSupport, turns
 * the speakerphone on with the chosen mode, and releases any earlier record and track objects.
 * getAudioRecord and getAudioTrack build those objects on first use from mSettings. When AEC is
 * supported, the track is created on the recorder's audio session. release(true) also clears the
 * singleton.
 */
package com.taldelor.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.taldelor.jni.Native;
import com.taldelor.set.Globals;
import com.taldelor.set.QualityConfigManager;
import com.taldelor.set.QualityEntry;

/**
 * 封装音频录制、播放与回声消除
 */
public class AudioEngine {

    /**
     * The rates are chosen by initRecord and initTrack, and the buffer sizes are in bytes.
     */
    private int recordSampleRate = 0;
    private int trackSampleRate = 0;
    int recordBufferSize = 0;
    int trackBufferSize = 0;

    /**
     * Set by refreshAecSupport. It selects the VOICE_COMMUNICATION source, the shared session and
     * whether enableEffect acts.
     */
    public boolean hwAecSupport = false;

    public enum AudioEffect {
        EchoCanceler
    }

    private static AudioEngine instance;

    private Context mContext;

    private AudioManager mAudioManager;

    /**
     * Only creation is synchronized.
     */
    public static synchronized AudioEngine getInstance() {
        if (instance == null) {
            instance = new AudioEngine();
        }
        return instance;
    }

    private AudioTrack mAudioTrack;

    /**
     * Depends on init having set mSettings.
     */
    public AudioTrack getAudioTrack() {
        if (mAudioTrack == null) {
            initTrack(mSettings.streamType);
        }
        return mAudioTrack;
    }

    public AudioManager getAudioManager() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager;
    }

    private AudioRecord mAudioRecord;

    public AudioRecord getAudioRecord() {
        if (null == mAudioRecord) {
            initRecord(mSettings.mic);
        }

        return mAudioRecord;
    }

    private AcousticEchoCanceler echoCanceler;

    private QualityEntry mSettings;


    /**
     * The audiofx AcousticEchoCanceler, NoiseSuppressor and AutomaticGainControl classes exist
     * from JELLY_BEAN on.
     */
    private static boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isEchoCancelSupported() {
        if (!isApiSupported()) {
            return false;
        }

        // The device model name is passed as bytes with its length to the native model check.
        byte[] b = android.os.Build.MODEL.getBytes();
        if (!Native.ailiaoSupportedModels(b, b.length)) {
            return false;
        }

        AcousticEchoCanceler.isAvailable();
        NoiseSuppressor.isAvailable();
        AutomaticGainControl.isAvailable();
        // Only the canceler's availability decides the result.
        return AcousticEchoCanceler.isAvailable();
    }


    /**
     * Returns true only when a canceler is newly created and enabled. A second call returns false
     * because echoCanceler is already set, and so does an unmatched case that falls out of the
     * switch.
     */
    public boolean enableEffect(AudioEffect what) {
        if (!hwAecSupport) return false;
        if (null == mAudioRecord) return false;

        int sid = mAudioRecord.getAudioSessionId();
        switch (what) {
            case EchoCanceler:
                if (AcousticEchoCanceler.isAvailable() && echoCanceler == null) {
                    echoCanceler = AcousticEchoCanceler.create(sid);
                    echoCanceler.setEnabled(true);
                    return true;
                }
        }

        return false;
    }

    // 释放aec资源
    public void release(boolean full) {
        // The canceler is released before the recorder whose session it is attached to.
        if (hwAecSupport) {
            // 释放AEC回响消除
            if (echoCanceler != null) {
                echoCanceler.setEnabled(false);
                echoCanceler.release();
                echoCanceler = null;
            }
        }


        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }

        if (mAudioTrack != null) {
            // flush before stop discards queued playback data.
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (full) {
            // Only the singleton reference is cleared, so the next getInstance builds a fresh
            // engine that needs init again.
            instance = null;
        }
    }

    public void init(Context ctx) {
        mContext = ctx;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The config manager's entry takes priority over the native defaults.
        mSettings = QualityConfigManager.getInstance().getBestQuality();
        if (mSettings == null) {
            byte[] b = android.os.Build.MODEL.getBytes();
            int[] devCfg = new int[3];
            // Native code fills devCfg, which is read here as audioType, streamType and mic in
            // that order.
            Native.ailiaoSettings(b, b.length, devCfg);
            mSettings = new QualityEntry();
            mSettings.audioType = devCfg[0];
            mSettings.streamType = devCfg[1];
            mSettings.mic = devCfg[2];
        }

        // Raises the priority of the thread calling init, not of any thread that later reads or
        // writes audio.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        refreshAecSupport();
        // Must follow the mAudioManager assignment, since it returns false when that is null.
        enableSpeakerphone(0.8f);

        // 回收以前的aec资源
        release(false);
    }

    private void applyAudioMode() {
        if (mAudioManager == null) {
            return;
        }

        // MODE_CURRENT leaves the current mode unchanged.
        if (mSettings.audioType != AudioManager.MODE_CURRENT) {
            mAudioManager.setMode(mSettings.audioType);
        }
    }

    public boolean enableSpeakerphone(float scale) {
        if (mAudioManager == null) {
            return false;
        }

        mAudioManager.setSpeakerphoneOn(true);
        applyAudioMode();


        return true;
    }


    public void initRecord(int audioSource) {
        // Tries rates in ascending order and keeps the first whose minimum buffer is positive,
        // since getMinBufferSize returns a negative error code for unsupported settings. If every
        // rate fails, recordSampleRate keeps its earlier value, which starts at 0.
        int frequencies[] = {8000, 11025, 16000, 22050, 44100};
        for (int fre : frequencies) {
            int minsize = AudioRecord.getMinBufferSize(fre, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minsize > 0) {
                recordSampleRate = fre;
                recordBufferSize = minsize * 2;
                break;
            }
        }

        if (hwAecSupport) {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, recordSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        } else {
            mAudioRecord = new AudioRecord(audioSource, recordSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        }

        // Runs after construction because the effect needs the recorder's session id.
        if (enableEffect(AudioEffect.EchoCanceler)) {
            Globals.logInfo(this, "init aec audio effects " + echoCanceler.getEnabled());
        }
    }

    public void initTrack(int streamType) {
        int frequencies[] = {8000, 11025, 16000, 22050, 44100};
        for (int fre : frequencies) {
            int minsize = AudioTrack.getMinBufferSize(fre, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minsize > 0) {
                trackSampleRate = fre;
                trackBufferSize = minsize * 2;
                // Rounds up to a multiple of 320 bytes. For example, a minimum of 1024 doubles to
                // 2048, 2048 / 320 is 6.4, the ceiling is 7, and the result is 2240.
                trackBufferSize = (int) Math.ceil(trackBufferSize / 320.0) * 320;
                break;
            }
        }
        if (hwAecSupport) {
            // The shared session id comes from the recorder, so it is built first if it is absent.
            if (mAudioRecord == null) {
                initRecord(mSettings.mic);
            }
            mAudioTrack = new AudioTrack(streamType, trackSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, trackBufferSize, AudioTrack.MODE_STREAM, mAudioRecord.getAudioSessionId());
        } else {
            mAudioTrack = new AudioTrack(streamType, trackSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, trackBufferSize, AudioTrack.MODE_STREAM);
        }
    }

    // 回声消除是否支持
    public boolean refreshAecSupport() {
        // Recomputes support on every call and caches the result for the other methods.
        hwAecSupport = isEchoCancelSupported();
        return hwAecSupport;
    }

}
