package com.taldelor.service;

import com.taldelor.set.Globals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room token from the channel server: where the room's voice channel is, and until when the token
 * holds. Parsed from the server's reply and from the copy kept in SharedPreferences.
 */
public class ChannelToken {
	private int roomId;
	private String host;
	private int port;
	private int udpPort;
	private int channelId;
	private long expiry; // 过期时间（毫秒）
	private boolean used;

	public ChannelToken(String text) {
		try {
			JSONObject json = new JSONObject(text);
			roomId = json.optInt("roomId");
			host = json.optString("host", null);
			port = json.optInt("port");
			udpPort = json.optInt("udpPort");
			channelId = json.optInt("channelId");
			expiry = json.optLong("expiry");
			used = json.optBoolean("used");
		} catch (JSONException e) {
			Globals.logError(this, "bad token: " + text);
		}
	}

	public int getRoomId() {
		return roomId;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public int getChannelId() {
		return channelId;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiry;
	}

	public void markUsed(boolean used) {
		this.used = used;
	}

	public String serialize() {
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId).put("host", host).put("port", port).put("udpPort", udpPort)
					.put("channelId", channelId).put("expiry", expiry).put("used", used);
		} catch (JSONException e) {
			Globals.logError(this, "token not serialized", e);
		}
		return json.toString();
	}
}
