/*
 * Carries a user's id, display nickname and password; each field starts as an empty string and is
 * replaced by whichever constructor or setter runs.
 */
package com.taldelor.api.voichannel;

public class LoginInfo {
	private String userId = "";
	private String nickname = ""; // 显示的昵称
	private String password = "";

	public LoginInfo(String id, String nickname, String password) {
		this.userId = id;
		this.nickname = nickname;
		this.password = password;
	}

	/**
	 * The id doubles as the nickname, and the password keeps its empty-string default.
	 */
	public LoginInfo(String userId) {
		this.userId = userId;
		this.nickname = userId;
	}

	/**
	 * All three fields remain empty strings until set.
	 */
	public LoginInfo() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

}
