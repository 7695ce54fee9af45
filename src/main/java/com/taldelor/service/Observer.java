/*
 * Callbacks for errors, channel messages, notices, text and member events; SdkEventHandler
 * implements them, and VoiceSession reports through the EventCallback subtype.
 */
package com.taldelor.service;

import com.taldelor.service.ClientEvents.ErrorType2;
import com.taldelor.service.ClientEvents.MessageData;
import com.taldelor.service.ClientEvents.MessageType;
import com.taldelor.service.ClientEvents.UserInfo2;

/**
 * Receives what AiLiaoService and ChannelDetailLoader report, on the main thread.
 */
public interface Observer {

	void onError(ErrorType2 errorType, Object result);

	void onMessage(MessageType messageType, Object result);

	void onNotice(MessageType messageType, Object result);

	void onMessageWithData(MessageType messageType, MessageData data, UserInfo2 src);

	/**
	 * dst is the member the event concerns; VoiceSession always passes null as src.
	 */
	void onUserEvent(MessageType messageType, UserInfo2 dst, UserInfo2 src);
}
