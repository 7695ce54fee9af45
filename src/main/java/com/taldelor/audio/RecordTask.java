package com.taldelor.audio;

import android.media.AudioRecord;

import com.taldelor.service.AiLiaoService;
import com.taldelor.set.Globals;
import com.taldelor.set.Monitor;

import java.util.Arrays;

/**
 * The record thread: reads AudioEngine's AudioRecord while talking and sends each frame to the
 * voice server. Every byte sent is added to the "monitor.single_voice_data_send" monitor.
 */
public class RecordTask implements Runnable {

	private static final int FRAME_BYTES = 640;

	private final AiLiaoService service;

	private final int codec;

	public RecordTask(AiLiaoService service, int codec) {
		this.service = service;
		this.codec = codec;
	}

	@Override
	public void run() {
		AudioRecord record = AudioEngine.getInstance().getAudioRecord();
		record.startRecording();
		byte[] frame = new byte[FRAME_BYTES];
		Monitor traffic = Monitor.getInstance("monitor.single_voice_data_send");
		try {
			while (!Thread.currentThread().isInterrupted()) {
				int read = record.read(frame, 0, frame.length);
				if (read <= 0) {
					Globals.logError(this, "record read " + read);
					break;
				}
				service.sendUdpMessage(Arrays.copyOf(frame, read), codec);
				Object sent = traffic.getData();
				traffic.setData((sent == null ? 0L : (Long) sent) + read);
			}
		} finally {
			record.stop();
		}
	}
}
