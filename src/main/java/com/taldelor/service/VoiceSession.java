/*
 * Holds the state of one voice-server session and turns commands into JSON messages.
 * VoiceConnection calls onWelcome once signed in, then onServerEvent for each line the server
 * sends, and onVoice for each voice packet, all on its own threads. The public commands go out
 * through connection.send and change no local state; currentChannel, the users map and canSpeak
 * change only through the events the server sends. Those events are reported to the EventCallback,
 * while talk changes go to the AudioCallback. After close, incoming events and voice are ignored.
 */
package com.taldelor.service;

import android.content.Context;

import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.audio.AudioCallback;
import com.taldelor.model.Channel;
import com.taldelor.model.User2;
import com.taldelor.service.ClientEvents.ErrorType2;
import com.taldelor.service.ClientEvents.MessageType;
import com.taldelor.service.ClientEvents.UserInfo2;
import com.taldelor.set.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signed-in session on the voice server: the channel and its members as the server reports
 * them, and the member, talk, mute, deaf, kick, user-type and talk-mode commands.
 */
public class VoiceSession {

	/**
	 * False when the own user is silenced, or when the talk mode is AdministratorOnly and the own
	 * role is Common.
	 */
	public volatile boolean canSpeak;
	/**
	 * Stays -1 until the welcome message supplies the server's codec.
	 */
	public int codec = -1;
	public Channel currentChannel;
	public User2 currentUser;

	private final EventCallback events;
	private final AudioCallback talkCallback;
	private final VoiceConnection connection;
	/**
	 * Members of the current channel, keyed by the name they signed in with; the own entry is the
	 * currentUser object itself.
	 */
	private final Map<String, User2> users = new ConcurrentHashMap<String, User2>();
	/**
	 * A TalkMode ordinal as last reported by the server; 0 until the first joined or mode event.
	 */
	private int talkMode;
	private volatile boolean closed;

	public VoiceSession(EventCallback events, AudioCallback talkCallback, VoiceConnection connection, Context context) {
		this.events = events;
		this.talkCallback = talkCallback;
		this.connection = connection;
	}

	/**
	 * Signed in: keeps the session id and codec, then joins the channel the connection was made for.
	 */
	void onWelcome(JSONObject welcome) throws JSONException {
		User2 self = new User2();
		self.sessionId = welcome.getInt("session");
		self.name = connection.username;
		currentUser = self;
		codec = welcome.getInt("codec");
		// Channel ids of 1 or below are not joined at sign-in.
		if (connection.channelId > 1) {
			joinChannel(connection.channelId, null);
		}
	}

	void onServerEvent(JSONObject event) throws JSONException {
		// Events that arrive after close are dropped, though the connection may still be reading.
		if (closed) {
			return;
		}
		String ev = event.getString("ev");
		if ("joined".equals(ev)) {
			Channel channel = new Channel();
			channel.channelId = event.getInt("channel");
			channel.name = event.optString("name");
			currentChannel = channel;
			// The member list is rebuilt on each join, so members of an earlier channel do not
			// carry over.
			users.clear();
			// JoinChannel is reported before the members, so observers learn the channel before
			// its UserJoined events.
			events.onMessage(MessageType.ALSDKMsgJoinChannel, channel.channelId);
			JSONArray members = event.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				User2 user = addUser(members.getJSONObject(i));
				// The own user is among the members but is not announced as joined.
				if (user != currentUser) {
					events.onUserEvent(MessageType.ALSDKMsgUserJoined, info(user), null);
				}
			}
			// Types and mode are applied after the members are stored, so roles land on the listed
			// users and canSpeak uses them.
			onMemberTypes(event.getJSONObject("types"));
			onTalkMode(event.getInt("mode"));
		} else if ("member".equals(ev)) {
			events.onUserEvent(MessageType.ALSDKMsgUserJoined, info(addUser(event)), null);
		} else if ("left".equals(ev)) {
			User2 user = user(event);
			users.remove(user.name);
			// After the own user leaves there is no current channel, and getChannelMemberNames
			// returns an empty list.
			if (user == currentUser) {
				currentChannel = null;
			}
			events.onUserEvent(MessageType.ALSDKMsgUserLeft, info(user), null);
		} else if ("talk".equals(ev)) {
			User2 user = user(event);
			// The snapshot keeps the speaking flag from before the change; the second argument
			// gives the new state, 1 talking and 0 passive.
			User2 before = new User2();
			before.sessionId = user.sessionId;
			before.name = user.name;
			before.speaking = user.speaking;
			user.speaking = event.getBoolean("on");
			talkCallback.onTalkStateChanged(before, user.speaking ? 1 : 0);
		} else if ("silenced".equals(ev)) {
			User2 user = user(event);
			user.muted = event.getBoolean("on");
			// Only the own user's flag affects canSpeak, but it is recomputed for any silenced
			// member.
			updateCanSpeak();
			events.onUserEvent(user.muted ? MessageType.ALSDKMsgUserSilenced : MessageType.ALSDKMsgUserUnsilenced, info(user), null);
		} else if ("muted".equals(ev)) {
			// Muted events change no stored field; they are only reported.
			events.onUserEvent(event.getBoolean("on") ? MessageType.ALSDKMsgUserMuted : MessageType.ALSDKMsgUserUnmuted, info(user(event)), null);
		} else if ("types".equals(ev)) {
			onMemberTypes(event.getJSONObject("types"));
		} else if ("mode".equals(ev)) {
			onTalkMode(event.getInt("mode"));
		} else if ("removed".equals(ev)) {
			events.onNotice(MessageType.ALSDKMsgChannelRemoved, event.getInt("channel"));
		} else if ("text".equals(ev)) {
			ClientEvents.MessageData data = new ClientEvents.MessageData();
			data.text = event.getString("text");
			events.onMessageWithData(MessageType.ALSDKMsgText, data, info(user(event)));
		} else if ("error".equals(ev)) {
			// Reason channel maps to InvalidChannel, permission to PermissionDenied, and anything
			// else to TranferException.
			String reason = event.optString("reason");
			events.onError("channel".equals(reason) ? ErrorType2.ALSDKErrorMsgInvalidChannel
					: "permission".equals(reason) ? ErrorType2.ALSDKErrorMsgPermissionDenied : ErrorType2.ALSDKErrorMsgTranferException, reason);
		}
	}

	void onVoice(int sender, byte[] audio) {
		// Audio goes to AiLiaoService's static playback, if one is set.
		if (!closed && AiLiaoService.playback != null) {
			AiLiaoService.playback.play(audio);
		}
	}

	private void onMemberTypes(JSONObject types) throws JSONException {
		Map<String, MemberType> memberTypes = new HashMap<String, MemberType>();
		for (Iterator<String> it = types.keys(); it.hasNext();) {
			String name = it.next();
			// Each value is a MemberType ordinal; one out of range throws, and the exception ends
			// VoiceConnection's read loop.
			MemberType type = MemberType.values()[types.getInt(name)];
			memberTypes.put(name, type);
			// Names not among the members are still reported, but no stored role changes.
			if (users.containsKey(name)) {
				users.get(name).role = type.ordinal();
			}
		}
		updateCanSpeak();
		events.onMessage(MessageType.ALSDKMsgMemberTypes, memberTypes);
	}

	private void onTalkMode(int mode) {
		talkMode = mode;
		updateCanSpeak();
		events.onMessage(MessageType.ALSDKMsgTalkMode, TalkMode.values()[mode]);
	}

	private void updateCanSpeak() {
		// Example: with mode AdministratorOnly and own role Common the result is false even when
		// not silenced; in any other mode, or with another role, only the silenced flag decides.
		canSpeak = !currentUser.muted && !(talkMode == TalkMode.AdministratorOnly.ordinal() && currentUser.role == MemberType.Common.ordinal());
	}

	private User2 addUser(JSONObject member) throws JSONException {
		String name = member.getString("user");
		// A member with the own name reuses currentUser, so the role and silenced flag that
		// updateCanSpeak reads are kept on one object.
		User2 user = name.equals(currentUser.name) ? currentUser : new User2();
		user.name = name;
		user.sessionId = member.getInt("session");
		user.role = member.optInt("type");
		user.muted = member.optBoolean("silenced");
		// In a joined event currentChannel is already set, so members point at the new channel.
		user.channel = currentChannel;
		users.put(name, user);
		return user;
	}

	/**
	 * The member an event is about; a member not (or no longer) listed gets a detached record.
	 */
	private User2 user(JSONObject event) throws JSONException {
		String name = event.getString("user");
		// The own name resolves to currentUser even when it is no longer in the users map.
		User2 user = name.equals(currentUser.name) ? currentUser : users.get(name);
		if (user == null) {
			user = new User2();
			user.name = name;
		}
		return user;
	}

	private static UserInfo2 info(User2 user) {
		UserInfo2 info = new UserInfo2();
		info.fromUser(user);
		return info;
	}

	/**
	 * Arguments after op are key, value pairs: send("silence", "user", userName, "on", true) sends
	 * {"op":"silence","user":userName,"on":true}.
	 */
	private void send(String op, Object... keyValues) {
		try {
			JSONObject message = new JSONObject().put("op", op);
			for (int i = 0; i < keyValues.length; i += 2) {
				message.put((String) keyValues[i], keyValues[i + 1]);
			}
			connection.send(message);
		} catch (JSONException e) {
			Globals.logError(this, "command " + op + " not sent", e);
		}
	}

	/**
	 * Linear search over the members; an unknown session id yields an empty name, and the command
	 * is still sent with it.
	 */
	private String nameOf(int sessionId) {
		for (User2 user : users.values()) {
			if (user.sessionId == sessionId) {
				return user.name;
			}
		}
		return "";
	}

	/**
	 * Returns names only when channelID is the current channel, and the list includes the own user
	 * once the server has listed it.
	 */
	public List<String> getChannelMemberNames(int channelID) {
		List<String> names = new ArrayList<String>();
		if (currentChannel != null && currentChannel.channelId == channelID) {
			names.addAll(users.keySet());
		}
		return names;
	}

	public boolean isSpeaking(String userName) {
		User2 user = users.get(userName);
		return user != null && user.speaking;
	}

	/**
	 * Channel 1 is the lobby: joining it leaves the current channel.
	 */
	public void joinChannel(int channelID, String password) {
		// A null password is sent as an empty string.
		send("join", "channel", channelID, "password", password == null ? "" : password);
	}

	public void startTalking() {
		send("talk", "on", true);
	}

	public void stopTalking() {
		send("talk", "on", false);
	}

	public void changeUserType(String userName, int userType) {
		send("type", "user", userName, "type", userType);
	}

	public void changeTalkMode(int talkMode) {
		send("mode", "mode", talkMode);
	}

	public void changeChannelName(String channelName) {
		send("rename", "name", channelName);
	}

	public void kickMember(String userName) {
		send("kick", "user", userName);
	}

	public void muteMember(String userName) {
		send("silence", "user", userName, "on", true);
	}

	public void unmuteMember(String userName) {
		send("silence", "user", userName, "on", false);
	}

	public void deafMember(String userName) {
		send("deafen", "user", userName, "on", true);
	}

	public void undeafMember(String userName) {
		send("deafen", "user", userName, "on", false);
	}

	public void muteAndDeafMember(String userName) {
		// Sends two separate commands, silence first, then deafen.
		muteMember(userName);
		deafMember(userName);
	}

	public void unmuteAndDeafMember(String userName) {
		unmuteMember(userName);
		undeafMember(userName);
	}

	public void muteMember(int userID) {
		muteMember(nameOf(userID));
	}

	public void unmuteMember(int userID) {
		unmuteMember(nameOf(userID));
	}

	public void deafMember(int userID) {
		deafMember(nameOf(userID));
	}

	public void undeafMember(int userID) {
		undeafMember(nameOf(userID));
	}

	public void selfMute() {
		send("self", "mute", true);
	}

	public void selfUnMute() {
		send("self", "mute", false);
	}

	public void selfDeaf() {
		send("self", "deaf", true);
	}

	public void selfUnDeaf() {
		send("self", "deaf", false);
	}

	public void selfMuteAndDeaf() {
		// A single self command carries both flags, unlike the member variants, which send two
		// commands.
		send("self", "mute", true, "deaf", true);
	}

	public void selfUnMuteAndDeaf() {
		send("self", "mute", false, "deaf", false);
	}

	public void sendChannelTextMessage(String message, Channel target) {
		send("text", "channel", target.channelId, "text", message);
	}

	public void close() {
		// Only sets the flag; the connection is not closed here.
		closed = true;
	}
}
