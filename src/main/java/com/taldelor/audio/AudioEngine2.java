package com.taldelor.audio;

import android.media.AudioTrack;

import com.taldelor.set.Globals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the voice received from the other members through AudioEngine's AudioTrack, on its own
 * thread so the network threads never wait for the speaker.
 */
public class AudioEngine2 extends Thread {

	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

	public AudioEngine2() {
		super("voice-playback");
		setDaemon(true);
	}

	/**
	 * Queues one frame of 16-bit PCM for playback.
	 */
	public void play(byte[] pcm) {
		frames.offer(pcm);
	}

	@Override
	public void run() {
		while (true) {
			byte[] pcm;
			try {
				pcm = frames.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				AudioTrack track = AudioEngine.getInstance().getAudioTrack();
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					track.play();
				}
				track.write(pcm, 0, pcm.length);
			} catch (RuntimeException e) {
				// No engine between sessions: the frame is dropped.
				Globals.logWarn(this, "frame dropped: " + e);
			}
		}
	}
}
