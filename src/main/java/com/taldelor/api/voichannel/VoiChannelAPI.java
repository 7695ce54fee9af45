/*
 * A process-wide facade for voice channels that hands almost every call to one VoiChannelManager,
 * while login info and channel details go to other singletons. Connection settings are written
 * into static Config fields. joinChannel turns a channel id into a ChannelJoinRequest: either a
 * plain integer room id or a Base64-encoded JSON object that can also carry a host override.
 * Talking is wrapped by a named Monitor, which counts the bytes sent during a single talk session.
 */
package com.taldelor.api.voichannel;

import android.content.Context;
import android.util.Base64;

import com.taldelor.service.ChannelJoinRequest;
import com.taldelor.service.VoiChannelManager;
import com.taldelor.service.VoiceChannelManager;
import com.taldelor.service.detail.ChannelDetailLoader;
import com.taldelor.set.Config;
import com.taldelor.set.Monitor;

import org.json.JSONObject;

/**
 * 语音频道API
 */
public class VoiChannelAPI {
	/**
	 * Because the API is a lazily built singleton, every caller shares this one manager.
	 */
	private VoiChannelManager service = new VoiChannelManager();
	private static VoiChannelAPI instance;

	private VoiChannelAPI() {
	}

	/**
	 * The instance is created on the first call, and that same object is returned on every later
	 * call.
	 */
	public static VoiChannelAPI getInstance() {
		if (instance == null) {
			instance = new VoiChannelAPI();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            会话关联的android平台上下文
	 * @param appKey
	 *            应用的appKey
	 */
	public void init(Context context, String appKey) {
		service.init(context, appKey);
	}

	/**
	 * 设置接入的ip和端口
	 */
	public void setHostAndPort(String host, int port, int securePort) {
		// These are static fields, so the values apply to anything that reads Config after this
		// call.
		Config.serverHost = host;
		Config.serverPort = port;
		Config.securePort = securePort;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		// Login info goes to the VoiceChannelManager singleton, not to the manager held in this
		// class.
		VoiceChannelManager.getInstance().setLoginInfo(loginInfo);
	}

	/**
	 * 根据用户的 NickName 更新用户频道中的昵称
	 * 
	 * @param userIds
	 *            用户ID数组
	 */
	public void requestUserNickname(String[] userIds) {
		service.updateMembers(userIds);
	}

	/**
	 * 退出频道
	 */
	public void exit() {
		service.logout();
	}

	/**
	 * 登入频道
	 */
	@Deprecated
	public void joinChannel(String channelId) {
		// The password is null here, and that null is copied into the join request.
		joinChannel(channelId, null);
	}

	/**
	 * 进入频道
	 */
	@Deprecated
	public void joinChannel(String channelId, String password) {
		ChannelInfo channel = new ChannelInfo(channelId, password);
		joinChannel(channel);
	}

	/**
	 * 进入频道
	 */
	public void joinChannel(ChannelInfo channel) {
		// A null channel is dropped without any listener callback.
		if (channel == null) {
			return;
		}
		String channelId = channel.getChannel();
		ChannelJoinRequest req = new ChannelJoinRequest();
		// A numeric id is used as is; for example "1024" gives roomId 1024, and host and ports
		// stay unset. A null id also throws NumberFormatException here, then fails decoding below
		// and ends in the 999 report.
		try {
			req.roomId = Integer.parseInt(channelId);
		} catch (NumberFormatException e) {
			// base64编码转成json,再转成对象
			try {
				// Any other id is read as UTF-8 Base64 of a JSON object. roomId is required, while
				// host, port and udpPort are set only when ip, port and udpPort are all present.
				String jsonStr = new String(Base64.decode(channelId.getBytes("utf-8"), Base64.DEFAULT), "utf-8");
				JSONObject json = new JSONObject(jsonStr);
				req.roomId = json.getInt("roomId");
				if (json.has("ip") && json.has("port") && json.has("udpPort")) {
					req.host = json.getString("ip");
					req.port = json.getInt("port");
					req.udpPort = json.getInt("udpPort");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// Reports code 999 with ErrorUnknown when the id is neither an integer nor
				// decodable JSON carrying roomId, and joins no room.
				service.dispatchMessage(999, ErrorType.ErrorUnknown);
				return;
			}
		}
		// The password is copied only after the room id has been resolved; a failed decode returns
		// before reaching this point.
		req.password = channel.getPassword();
		service.login(req);
	}

	/**
	 * 离开频道
	 */
	public void exitChannel() {
		// Leaving calls resume on the manager, unlike exit, which logs out.
		service.resume();
	}

	/**
	 * 踢出用户
	 */
	public void kickMember(String targetId) {
		service.kickMember(targetId);
	}

	/**
	 * 开始说话
	 */
	public void startTalking() {
		// The monitor is started at 0 before the talk request, so the byte count covers only this
		// talk.
		Monitor.getInstance("monitor.single_voice_data_send").start(0L);
		service.requestTalk();
	}

	/**
	 * 结束说话
	 */
	public void stopTalking() {
		// Talking stops before the monitor does, so bytes sent while stopping are still counted.
		service.stopTalking();
		Monitor.getInstance("monitor.single_voice_data_send").stop();
	}

	/**
	 * 单次说话期间的流量
	 */
	public long getCurrentVoiceTrafficSend() {
		Object sent = Monitor.getInstance("monitor.single_voice_data_send").getData();
		// When the monitor has no data yet, this returns 0. Any stored value must be a Long, or
		// the cast throws ClassCastException.
		if (sent == null) {
			return 0l;
		}
		return (Long) sent;
	}

	/**
	 * 取消屏蔽：主动向对方发送语音。
	 */
	public void unsilence(String targetId) {
		service.unmuteMember(targetId);
	}

	/**
	 * 屏蔽：主动阻止对方向自己发送语音。
	 */
	public void silence(String targetId) {
		service.muteMember(targetId);
	}

	public void mute() {
		service.muteSelf();
	}

	public void restore() {
		service.unmuteSelf();
	}

	/**
	 * 提升为频道管理员
	 */
	public void elevate(String targetId) {
		service.elevateAdmin(targetId);
	}

	/**
	 * 取消频道管理员权限
	 */
	public void demote(String targetId) {
		service.cancelAdmin(targetId);
	}

	/**
	 * 设置说话模式
	 */
	public void setChannelTalkMode(TalkMode mode) {
		service.setTalkMode(mode);
	}

	/**
	 * 请求频道详细信息
	 */
	public void requestChannelDetail(String roomId) {
		// Loading is handled by the ChannelDetailLoader singleton, not by this class's manager.
		ChannelDetailLoader.getInstance().load(roomId);
	}

	/**
	 * 添加监听器
	 */
	public void addListener(VoiChannelAPIListener listener) {
		service.addListener(listener);
	}

	/**
	 * 移除监听器
	 */
	public boolean removeListener(VoiChannelAPIListener listener) {
		return service.removeListener(listener);
	}

	/**
	 * 移除所有监听器
	 */
	public boolean removeAllListeners() {
		// The manager's boolean result is passed through unchanged.
		return service.clearListeners();
	}
}
