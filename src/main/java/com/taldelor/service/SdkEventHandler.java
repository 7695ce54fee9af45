/*
 * Translates observer callbacks into numeric codes for VoiChannelManager.dispatchMessage. Errors
 * go out as code 999 with an ErrorType, channel messages as 0, 2 and 11 to 15, and member events
 * as 3 to 10. Notices take the same path as messages, and text messages are only logged. A token
 * reply goes to onCreateToken instead of being dispatched. Invalid-channel and token errors also
 * reset the manager's token state before the error code goes out.
 */
package com.taldelor.service;

import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.service.ClientEvents.ErrorType2;
import com.taldelor.service.ClientEvents.MessageData;
import com.taldelor.service.ClientEvents.MessageType;
import com.taldelor.service.ClientEvents.UserInfo2;
import com.taldelor.set.Globals;

/**
 * Turns what the voice service and the channel server report into VoiChannelManager's message
 * codes (see dispatchMessage), and hands created room tokens to onCreateToken.
 */
public class SdkEventHandler implements Observer {

	private final VoiChannelManager manager;

	/**
	 * Only read when the connection comes up, to send its login info with code 0.
	 */
	private final VoiceChannelManager voiSdk;

	public SdkEventHandler(VoiChannelManager manager, VoiceChannelManager voiSdk) {
		this.manager = manager;
		this.voiSdk = voiSdk;
	}

	@Override
	public void onError(ErrorType2 errorType, Object result) {
		Globals.logError(this, "error " + errorType + ": " + result);
		switch (errorType) {
			case ALSDKErrorMsgConnection:
				manager.dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
				break;
			case ALSDKErrorMsgInvalidChannel:
				// The stored token points at a channel that is gone: the next join asks for a new one.
				manager.onTokenInvalid();
				manager.dispatchMessage(999, ErrorType.ErrorChannelInvalid);
				break;
			case ALSDKErrorMsgPermissionDenied:
				manager.dispatchMessage(999, ErrorType.ErrorPermissionDenied);
				break;
			case ALSDKErrorMsgTokenFailed:
				// Clears the manager's pending token request before the failure is reported.
				manager.clearCreatingToken();
				manager.dispatchMessage(999, ErrorType.ErrorUnknown);
				break;
			// Transfer and request failures fall through to here and are reported as ErrorUnknown.
			default:
				manager.dispatchMessage(999, ErrorType.ErrorUnknown);
				break;
		}
	}

	@Override
	public void onMessage(MessageType messageType, Object result) {
		switch (messageType) {
			case ALSDKMsgConnected:
				manager.dispatchMessage(0, voiSdk.getLoginInfo());
				break;
			case ALSDKMsgJoinChannel:
				manager.dispatchMessage(2, result);
				break;
			case ALSDKMsgMemberTypes:
				manager.dispatchMessage(11, result);
				break;
			case ALSDKMsgTalkMode:
				manager.dispatchMessage(12, result);
				break;
			case ALSDKMsgNicknames:
				manager.dispatchMessage(13, result);
				break;
			case ALSDKMsgChannelRemoved:
				manager.dispatchMessage(14, result);
				break;
			case ALSDKMsgChannelDetail:
				manager.dispatchMessage(15, result);
				break;
			case ALSDKMsgToken:
				// The token arrives as the raw JSON reply body, in the form ChannelToken parses.
				manager.onCreateToken((String) result);
				break;
			// Message types without a code here, such as ALSDKMsgText, are dropped.
			default:
				break;
		}
	}

	@Override
	public void onNotice(MessageType messageType, Object result) {
		// Notices, such as ALSDKMsgChannelRemoved from VoiceSession, get the same codes as
		// messages.
		onMessage(messageType, result);
	}

	@Override
	public void onMessageWithData(MessageType messageType, MessageData data, UserInfo2 src) {
		// Nothing is dispatched for text messages; src must be non-null, since its userId is read.
		Globals.logDebug(this, messageType + " from " + src.userId + ": " + data.text);
	}

	@Override
	public void onUserEvent(MessageType messageType, UserInfo2 dst, UserInfo2 src) {
		switch (messageType) {
			case ALSDKMsgUserJoined:
				manager.dispatchMessage(3, dst);
				break;
			case ALSDKMsgUserLeft:
				manager.dispatchMessage(4, dst);
				break;
			case ALSDKMsgUserSilenced:
				manager.dispatchMessage(5, dst);
				break;
			case ALSDKMsgUserUnsilenced:
				manager.dispatchMessage(6, dst);
				break;
			case ALSDKMsgUserMuted:
				manager.dispatchMessage(7, dst);
				break;
			case ALSDKMsgUserUnmuted:
				manager.dispatchMessage(8, dst);
				break;
			case ALSDKMsgUserTalkStateChange:
				// dst holds the state before the change, so a talking user has stopped and a passive
				// one has started.
				manager.dispatchMessage(dst.talkState == ClientEvents.TalkState.Talking ? 9 : 10, dst);
				break;
			default:
				break;
		}
	}
}
