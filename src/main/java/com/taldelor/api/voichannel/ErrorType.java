package com.taldelor.api.voichannel;

/**
 * Errors reported to VoiChannelAPIListener.onError. Unity receives the ordinal, so the order stays.
 */
public enum ErrorType {
	ErrorNetworkInvalid, // 连接断开或连接失败
	ErrorChannelInvalid, // 频道不存在
	ErrorPermissionDenied, // 无权限执行该操作
	ErrorUnknown
}
