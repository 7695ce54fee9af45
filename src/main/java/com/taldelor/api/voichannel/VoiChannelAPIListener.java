/*
 * Receives voice channel events: joining and leaving, member and talk-state changes, channel
 * details, and errors as an ErrorType.
 */
package com.taldelor.api.voichannel;

import java.util.Map;

/**
 * 语音频道回调. VoiChannelManager calls each method on the main thread.
 */
public interface VoiChannelAPIListener {

	void onExit(boolean successful);

	void onJoinChannel(boolean successful);

	void onGetChannelMember(String userId);

	void onExitChannel(boolean successful);

	void onRemoveChannelMember(String userId);

	void onSilencedStateChanged(boolean silenced, String userId);

	void onMuteStateChanged(boolean successful);

	void onStartTalking(String userId);

	void onStopTalking(String userId);

	void notifyChannelMemberTypes(Map<String, MemberType> memberTypes);

	void notifyChannelTalkMode(TalkMode talkMode);

	/**
	 * The ErrorType gives the reason, e.g. ErrorChannelInvalid when the channel does not exist.
	 */
	void onError(ErrorType exceptionType);

	void onGetUserNickname(Map<String, String> nicknames);

	void onChannelRemoved();

	void onGetChannelDetail(ChannelInfo info);
}
