/*
 * Forwards voice-channel API events to Unity scripts. Each listener callback packs its arguments
 * into a JSON object, and sendToUnity passes the method name and the JSON text to every registered
 * target GameObject through UnityPlayer.UnitySendMessage. The target list is created on the first
 * addTarget call and ignores duplicates; when no target is registered, events are dropped after a
 * debug log. Enum values are sent as ordinal numbers, so the receiving scripts must follow the
 * enums' declaration order. When building the JSON fails, the error is logged and whatever was
 * filled in is still sent.
 */
package com.taldelor.voicechannel.unity3d.bridge;

import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPIListener;
import com.taldelor.voicechannel.unity3d.log.VoiceLog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBridge implements VoiChannelAPIListener {

	private static final String TAG = "VoiceChannel-Unity3D";

	/**
	 * Null until the first addTarget call; events reach targets in the order they were added.
	 */
	private List<String> targets;

	/**
	 * send message to unity scripts
	 * 
	 * @param method
	 *            the name of a method
	 * @param param
	 *            the parameters
	 */
	public void sendToUnity(String method, String param) {
		VoiceLog.logDebug(TAG, "sendMessageToUnity\nmethod: " + method
				+ "\nparam: " + param);
		// Covers both a list that was never created and one that has been emptied by removeTarget
		// or clearTargets.
		if (targets == null || targets.size() == 0) {
			VoiceLog.logDebug(TAG, "empty callback list");
			return;
		}
		// Every target receives the same method name and text; Unity looks up the method by name
		// on the GameObject with that name.
		for (String target : targets) {
			UnityPlayer.UnitySendMessage(target, method, param);
		}
	}

	public void addTarget(String target) {
		if (targets == null) {
			targets = new ArrayList<String>();
		}
		// The check uses String.equals, so each target receives each event only once.
		if (targets.contains(target)) {
			return;
		}
		targets.add(target);
	}

	public void removeTarget(String target) {
		if (targets == null) {
			return;
		}
		// Removes the first matching name; a name that is not in the list is ignored.
		targets.remove(target);
	}

	public void clearTargets() {
		if (targets == null) {
			return;
		}
		// The list object is kept, so a later addTarget reuses it.
		targets.clear();
	}

	@Override
	public void onExit(boolean successful) {
		VoiceLog.logDebug(TAG, "onExit: " + successful);
		JSONObject jObj = new JSONObject();
		try {
			// For example, successful == true sends {"success":true}.
			jObj.put("success", successful);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		// If put failed, the object may still be empty and "{}" is sent.
		sendToUnity("onExit", jObj.toString());
	}

	@Override
	public void onJoinChannel(boolean successful) {
		VoiceLog.logDebug(TAG, "onJoinChannel: " + successful);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("success", successful);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onJoinChannel", jObj.toString());
	}

	@Override
	public void onGetChannelMember(String userId) {
		VoiceLog.logDebug(TAG, "onGetChannelMember: " + userId);
		JSONObject jObj = new JSONObject();
		try {
			// In Android's org.json, putting a null value removes the key, so a null userId sends
			// "{}".
			jObj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onGetChannelMember", jObj.toString());
	}

	@Override
	public void onExitChannel(boolean successful) {
		VoiceLog.logDebug(TAG, "onExitChannel: " + successful);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("success", successful);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onExitChannel", jObj.toString());
	}

	@Override
	public void onRemoveChannelMember(String userId) {
		VoiceLog.logDebug(TAG, "onRemoveChannelMember: " + userId);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onRemoveChannelMember", jObj.toString());
	}

	@Override
	public void onSilencedStateChanged(boolean silenced, String userId) {
		VoiceLog.logDebug(TAG, "onSilencedStateChanged: " + silenced + " "
				+ userId);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("silenced", silenced);
			jObj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onSilencedStateChanged", jObj.toString());
	}

	@Override
	public void onMuteStateChanged(boolean successful) {
		VoiceLog.logDebug(TAG, "onMuteStateChanged: " + successful);
		JSONObject jObj = new JSONObject();
		try {
			// The flag is sent under the key "muted", not "success" as in the other boolean
			// callbacks.
			jObj.put("muted", successful);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onMuteStateChanged", jObj.toString());
	}

	@Override
	public void onStartTalking(String userId) {
		VoiceLog.logDebug(TAG, "onStartTalking: " + userId);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onStartTalking", jObj.toString());
	}

	@Override
	public void onStopTalking(String userId) {
		VoiceLog.logDebug(TAG, "onStopTalking: " + userId);
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onStopTalking", jObj.toString());
	}

	@Override
	public void notifyChannelMemberTypes(Map<String, MemberType> memberTypes) {
		VoiceLog.logDebug(TAG, "notifyChannelMemberTypes: " + memberTypes);
		JSONObject jObj = new JSONObject();
		try {
			// Each user id becomes a key whose value is the ordinal of its MemberType. For
			// example, a user "u1" whose type is the first constant gives {"u1":0}. If the loop
			// throws, the entries already added are still sent.
			for (Map.Entry<String, MemberType> entry : memberTypes.entrySet()) {
				jObj.put(entry.getKey(), entry.getValue().ordinal());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("notifyChannelMemberTypes", jObj.toString());
	}

	@Override
	public void notifyChannelTalkMode(TalkMode talkMode) {
		VoiceLog.logDebug(TAG, "notifyChannelTalkMode: " + talkMode);
		JSONObject jObj = new JSONObject();
		try {
			// Sent as an ordinal, so reordering TalkMode changes the number that Unity receives.
			jObj.put("talkMode", talkMode.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("notifyChannelTalkMode", jObj.toString());
	}

	@Override
	public void onError(ErrorType exceptionType) {
		VoiceLog.logDebug(TAG, "onError: " + exceptionType);
		JSONObject jObj = new JSONObject();
		try {
			// The ErrorType ordinal goes under the key "exception".
			jObj.put("exception", exceptionType.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onError", jObj.toString());
	}

	@Override
	public void onGetUserNickname(Map<String, String> nicknames) {
		VoiceLog.logDebug(TAG, "onGetUserNickname: " + nicknames);
		JSONObject jObj = new JSONObject();
		try {
			// The user-id-to-nickname map is copied over as it is, one JSON key per user.
			for (Map.Entry<String, String> entry : nicknames.entrySet()) {
				jObj.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VoiceLog.logError(TAG, "json failed");
		}
		sendToUnity("onGetUserNickname", jObj.toString());
	}

	@Override
	public void onChannelRemoved() {
		// The only event that sends plain "" instead of JSON, and it is not logged first.
		sendToUnity("onChannelRemoved", "");
	}

	@Override
	public void onGetChannelDetail(ChannelInfo info) {
		JSONObject jObj = new JSONObject();
		try {
			// The channel's getChannel value is sent under "token". A failure here prints only a
			// stack trace, with no VoiceLog error.
			jObj.put("token", info.getChannel());
			jObj.put("name", info.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendToUnity("onGetChannelDetail", jObj.toString());
	}

}
