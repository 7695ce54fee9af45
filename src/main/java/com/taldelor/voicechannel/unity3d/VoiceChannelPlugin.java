/*
 * Gives a Unity3D host static entry points into the voice channel API. Apart from setDebugLog and
 * getCurrentVoiceTrafficSend, every call is posted to a handler on the main looper. Such a call
 * returns at once with no result, and its work runs later on the main thread, in the order the
 * calls were posted. Unity callback targets are gathered in one UnityBridge. That bridge is
 * created lazily and registered with the API once, on the first addCallback.
 */
package com.taldelor.voicechannel.unity3d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.voicechannel.unity3d.bridge.UnityBridge;
import com.taldelor.voicechannel.unity3d.log.VoiceLog;

/**
 * Unity3D与Android之间的插件类
 *
 */
public class VoiceChannelPlugin {
	
	/**
	 * Runs only if the garbage collector finalizes an instance. It unregisters every API listener
	 * and nulls both static fields that all the methods share.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		VoiChannelAPI.getInstance().removeAllListeners();
		callbackListener = null;
		mainHandler = null;
	}

	/**
	 * 是否输出日志
	 */
	public static void setDebugLog(boolean debug) {
		VoiceLog.setEnabled(debug);
	}

	/**
	 * Created when the class loads and bound to the main looper, so posted tasks run one at a time
	 * on the main thread, in the order they were posted.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until the first addCallback task runs, and is reused by all later target changes.
	 */
	private static UnityBridge callbackListener;

	/**
	 * 添加回调接收对象
	 * @param target Unity中回调接收对象的名称
	 */
	public static void addCallback(final String target) {
		// Posting keeps all bridge access on the main thread, so no two add or remove tasks ever
		// run at the same time.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				VoiceLog.logEntering("addCallback: " + target);
				// The bridge is registered as an API listener only once. Later calls just add
				// another target name to it.
				if (callbackListener == null) {
					callbackListener = new UnityBridge();
					VoiChannelAPI.getInstance().addListener(callbackListener);
				}
				callbackListener.addTarget(target);
				VoiceLog.logExiting("addCallback");

			}
		});

	}

	/**
	 * 移除回调接收对象
	 * @param target Unity中回调接收对象的名称
	 */
	public static void removeCallback(final String target) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				VoiceLog.logEntering("removeCallback: " + target);
				// If no target was ever added there is no bridge to change, so the task only logs
				// and returns.
				if (callbackListener == null) {
					VoiceLog.logDebug("VoiceChannel-Unity3D", "listener is null");
					VoiceLog.logExiting("removeCallback");
					return;
				}
				callbackListener.removeTarget(target);
				VoiceLog.logExiting("removeCallback");
			}
		});
	}

	/**
	 * 移除所有回调接收对象
	 */
	public static void removeAllCallback() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				VoiceLog.logEntering("removeAllCallback");
				if (callbackListener == null) {
					VoiceLog.logDebug("VoiceChannel-Unity3D", "listener is null");
					VoiceLog.logExiting("removeAllCallback");
					return;
				}
				callbackListener.clearTargets();
				VoiceLog.logExiting("removeAllCallback");
			}
		});
	}

	/**
	 * 初始化SDK，并设置应用Key
	 */
	public static void init(final Context context, final String key) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("init: " + key);
				// Handler tasks run in order, so if init is posted before the other calls, it
				// takes effect before them.
				VoiChannelAPI.getInstance().init(context, key);
				VoiceLog.logExiting("init");
			}
		});

	}

	/**
	 * 设置登入信息，昵称为空时使用用户ID
	 */
	public static void setLoginInfo(final String userID, final String nickname, final String password) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The password is not included in this log line.
				VoiceLog.logEntering("setLoginInfo userID: " + userID + " nickname: " + nickname);
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setUserId(userID);
				// A null or empty nickname falls back to the user ID; for example, ("u1", "", pw)
				// gives the nickname "u1".
				loginInfo.setNickname(TextUtils.isEmpty(nickname)? userID : nickname);
				loginInfo.setPassword(password);
				VoiChannelAPI.getInstance().setLoginInfo(loginInfo);
				VoiceLog.logExiting("setLoginInfo");
			}
		});
	}

	/**
	 * 退出登入
	 */
	public static void exit() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Logged under the name "logout", not "exit".
				VoiceLog.logEntering("logout");
				VoiChannelAPI.getInstance().exit();
				VoiceLog.logExiting("logout");
			}
		});
	}

	/**
	 * 加入频道
	 */
	public static void joinChannel(final String channel, final String password) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("joinChannel: " + channel);
				ChannelInfo channelInfo = new ChannelInfo(channel, password);
				VoiChannelAPI.getInstance().joinChannel(channelInfo);
				VoiceLog.logExiting("joinChannel");
			}
		});
	}

	/**
	 * 离开频道
	 */
	public static void exitChannel() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("exitChannel");
				VoiChannelAPI.getInstance().exitChannel();
				VoiceLog.logExiting("exitChannel");
			}
		});
	}

	/**
	 * 踢人
	 */
	public static void kickMember(final String userId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("kickMember: " + userId);
				VoiChannelAPI.getInstance().kickMember(userId);
				VoiceLog.logExiting("kickMember");
			}
		});
	}

	/**
	 * 开始说话
	 */
	public static void startTalking() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("startTalking");
				VoiChannelAPI.getInstance().startTalking();
				VoiceLog.logExiting("startTalking");
			}
		});
	}

	/**
	 * 停止说话
	 */
	public static void stopTalking() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("stopTalking");
				VoiChannelAPI.getInstance().stopTalking();
				VoiceLog.logExiting("stopTalking");
			}
		});
	}

	/**
	 * 允许用户说话
	 */
	public static void unsilence(final String userId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("unsilence: " + userId);
				VoiChannelAPI.getInstance().unsilence(userId);
				VoiceLog.logExiting("unsilence");
			}
		});
	}

	/**
	 * 禁止用户说话
	 */
	public static void silence(final String userId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("silence: " + userId);
				VoiChannelAPI.getInstance().silence(userId);
				VoiceLog.logExiting("silence");
			}
		});
	}

	/**
	 * 频道全员禁言
	 */
	public static void mute() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("mute");
				VoiChannelAPI.getInstance().mute();
				VoiceLog.logExiting("mute");
			}
		});
	}

	/**
	 * 解除频道全员禁言
	 */
	public static void restore() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("restore");
				VoiChannelAPI.getInstance().restore();
				VoiceLog.logExiting("restore");
			}
		});
	}

	/**
	 * 提升为管理员
	 */
	public static void elevate(final String userId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("elevate: " + userId);
				VoiChannelAPI.getInstance().elevate(userId);
				VoiceLog.logExiting("elevate");
			}
		});
	}

	/**
	 * 解除管理员
	 */
	public static void demote(final String userId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("demote: " + userId);
				VoiChannelAPI.getInstance().demote(userId);
				VoiceLog.logExiting("demote");
			}
		});
	}

	/**
	 * 设置发言模式
	 * @param talkModeIndex TalkMode枚举的序号
	 */
	public static void setChannelTalkMode(final int talkModeIndex) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The int is an ordinal into TalkMode.values(), so 0 picks the first declared
				// constant. An index out of range throws when the task runs on the main thread,
				// not when this method is called.
				TalkMode talkMode = TalkMode.values()[talkModeIndex];
				VoiceLog.logEntering("setChannelTalkMode: " + talkMode);
				VoiChannelAPI.getInstance().setChannelTalkMode(talkMode);
				VoiceLog.logExiting("setChannelTalkMode");
			}
		});
	}

	/**
	 * 请求用户昵称
	 */
	public static void requestUserNickname(final String[] userIds) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Arrays.toString gives "null" for a null array, so the log line itself does not
				// throw.
				VoiceLog.logEntering("requestUserNickname: " + Arrays.toString(userIds));
				VoiChannelAPI.getInstance().requestUserNickname(userIds);
				VoiceLog.logExiting("requestUserNickname");
			}
		});
	}

	/**
	 * 请求频道详情
	 */
	public static void requestChannelDetail(final String channelId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				VoiceLog.logEntering("requestChannelDetail: " + channelId);
				VoiChannelAPI.getInstance().requestChannelDetail(channelId);
				VoiceLog.logExiting("requestChannelDetail");
			}
		});
	}

	/**
	 * 获取发送语音流量
	 */
	public static long getCurrentVoiceTrafficSend() {
		// This runs directly on the calling thread and is not posted. It can therefore read the
		// counter before earlier posted calls have run.
		long size = VoiChannelAPI.getInstance().getCurrentVoiceTrafficSend();
		VoiceLog.logEntering("getCurrentVoiceTrafficSend: "+ size);
		VoiceLog.logExiting("getCurrentVoiceTrafficSend");
		return size;
	}
}
