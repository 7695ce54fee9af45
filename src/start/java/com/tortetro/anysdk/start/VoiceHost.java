package com.tortetro.anysdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.server.VoiceServer;
import com.taldelor.service.AiLiaoService;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Android's part for the voice plugin, which Robolectric records without doing: host helpers for
 * the start script and the tests.
 */
public final class VoiceHost {

    private static Application app;
    private static AiLiaoService service;
    private static int startId;

    /**
     * Before VoiceChannelPlugin.init: starts the stand-in voice and channel servers and points the
     * plugin at the channel server, creates AiLiaoService and registers its binder for bindService,
     * and gives the microphone a device's pace (8 kHz, 16-bit: 16 bytes a millisecond).
     */
    public static void install(Context context) throws IOException {
        int channelPort = VoiceServer.start();
        VoiChannelAPI.getInstance().setHostAndPort("127.0.0.1", channelPort, channelPort);
        if (app == context.getApplicationContext()) {
            return;
        }
        app = (Application) context.getApplicationContext();
        service = Robolectric.buildService(AiLiaoService.class).create().get();
        Intent bind = new Intent(app, AiLiaoService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AiLiaoService.class), service.onBind(bind));
        // As on Android, unbindService calls no onServiceDisconnected (only a lost service does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /**
     * Delivers each intent started for AiLiaoService to its onStartCommand, as Android does.
     * Robolectric lists bindService's intent among them too; binding starts no command, so it is
     * left out.
     */
    public static void deliver() {
        if (app == null) {
            return;
        }
        Intent bind = new Intent(app, AiLiaoService.class);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            if (bind.getComponent().equals(intent.getComponent()) && !intent.filterEquals(bind)) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }
}
