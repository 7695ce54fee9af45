package com.taldelor.api.voichannel;

/**
 * A member's type in a channel. Sent as its ordinal to Unity and to the voice server.
 */
public enum MemberType {
	Common, // 普通成员
	Administrator // 管理员
}
