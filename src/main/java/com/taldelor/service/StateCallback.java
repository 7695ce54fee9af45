package com.taldelor.service;

/**
 * Connection states reported by VoiceConnection, in AiLiaoService's raw numbering: 0 disconnected,
 * 1 connecting, 2 synchronizing (signed in), 3 connect failed.
 */
public interface StateCallback {

	void onConnectionStateChanged(int state);

	void onTransferError(int type, String params);
}
