/*
 * Holds one channel's number, optional password and display name; the number is fixed at
 * construction while name and password can be changed afterward.
 */
package com.taldelor.api.voichannel;

public class ChannelInfo {
	private String name; // 频道名称
	private String channel; // 频道号
	private String password; // 频道密码

	/**
	 * The name stays null until setName is called.
	 */
	public ChannelInfo(String channel, String password) {
		this.channel = channel;
		this.password = password;
	}

	public String getChannel() {
		return channel;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
