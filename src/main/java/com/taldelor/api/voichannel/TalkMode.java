package com.taldelor.api.voichannel;

/**
 * A channel's talk mode. Unity and the voice server use the ordinal.
 */
public enum TalkMode {
	Freedom, // 自由发言
	AdministratorOnly // 管理员发言
}
