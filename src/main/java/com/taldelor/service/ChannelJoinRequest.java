package com.taldelor.service;

/**
 * What joinChannel asks for: a room, and optionally the voice server and channel that hold it. With
 * no usable address, VoiChannelManager fills it in from a room token.
 */
public class ChannelJoinRequest {
	public int roomId;
	public String host; // 语音服务器地址（Base64 JSON 中的 ip）
	public int port; // 控制端口
	public int udpPort; // 语音端口
	public int channelId; // 语音服务器上的频道
	public String password; // 频道密码
}
