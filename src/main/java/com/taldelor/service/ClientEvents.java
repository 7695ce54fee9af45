package com.taldelor.service;

import com.taldelor.model.User2;

/**
 * The types that pass between VoiceSession, AiLiaoService and their observers.
 */
public class ClientEvents {

	/**
	 * The application as the voice server sees it, sent with each sign-in.
	 */
	public static class AppConfig {
		public static String appKey;
		public static String platform;
		public static String packageName;
		public static String mobileId; // 设备ID（ANDROID_ID）
	}

	public enum ErrorType2 {
		ALSDKErrorMsgConnection, // 连接断开或失败
		ALSDKErrorMsgTranferException, // 语音发送失败
		ALSDKErrorMsgInvalidChannel, // 频道不存在
		ALSDKErrorMsgPermissionDenied, // 无权限
		ALSDKErrorMsgTokenFailed, // 房间令牌获取失败
		ALSDKErrorMsgRequestFailed // 频道服务器请求失败
	}

	public enum MessageType {
		ALSDKMsgConnected,
		ALSDKMsgJoinChannel,
		ALSDKMsgUserJoined,
		ALSDKMsgUserLeft,
		ALSDKMsgUserSilenced,
		ALSDKMsgUserUnsilenced,
		ALSDKMsgUserMuted,
		ALSDKMsgUserUnmuted,
		ALSDKMsgUserTalkStateChange,
		ALSDKMsgMemberTypes,
		ALSDKMsgTalkMode,
		ALSDKMsgNicknames,
		ALSDKMsgChannelRemoved,
		ALSDKMsgChannelDetail,
		ALSDKMsgToken,
		ALSDKMsgText
	}

	/**
	 * AiLiaoService compares ordinals with the raw talk state, so Passive is 0 and Talking is 1.
	 */
	public enum TalkState {
		Passive, Talking
	}

	public enum ChannelManageAction {
		ALSDKChannelManageKickMember,
		ALSDKChannelManageElevateAdmin,
		ALSDKChannelManageCancelAdmin,
		ALSDKChannelManageMakeMemberMute,
		ALSDKChannelManageMakeMemberUnMute,
		ALSDKChannelManageMakeMemberDeaf,
		ALSDKChannelManageMakeMemberUndeaf,
		ALSDKChannelManageMakeMemberMuteAndDeaf,
		ALSDKChannelManageMakeMemberUnMuteAndDeaf,
		ALSDKChannelManageFreedomTalk,
		ALSDKChannelManageAdminTalk
	}

	public enum VoiceManageAction {
		ALSDKVoiceManageStartTalking,
		ALSDKVoiceManageStopTalking,
		ALSDKVoiceManageSelfDeaf,
		ALSDKVoiceManageSelfUnDeaf,
		ALSDKVoiceManageSelfMute,
		ALSDKVoiceManageSelfUnMute,
		ALSDKVoiceManageSelfMuteAndDeaf,
		ALSDKVoiceManageSelfUnMuteAndDeaf
	}

	/**
	 * A channel member as the observers see it. The user id is the name the member signed in with.
	 */
	public static class UserInfo2 {
		public String userId;
		public String name;
		public int sessionId;
		public TalkState talkState = TalkState.Passive;

		public void fromUser(User2 user) {
			userId = user.name;
			name = user.name;
			sessionId = user.sessionId;
			talkState = user.speaking ? TalkState.Talking : TalkState.Passive;
		}
	}

	/**
	 * A text message sent to the channel.
	 */
	public static class MessageData {
		public String text;
	}
}
