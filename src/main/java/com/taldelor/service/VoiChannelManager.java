package com.taldelor.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPIListener;
import com.taldelor.crash.CrashReportSettings;
import com.taldelor.set.Globals;
import com.taldelor.set.QualityConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * Central state holder for one voice channel session: login and channel state, the talk permission
 * derived from mode, role, mute and silence, and room tokens kept in SharedPreferences. Listener
 * callbacks are always posted to the main looper, while the state fields change on the calling
 * thread first.
 */
public class VoiChannelManager
{

	private Context context;

	boolean forceLogout = false;

	// 用户自己的id
	private String selfUserId = "";

	// 用户加入的频道 id（1 表示未加入频道）
	private int channelId = 1;

	// 用户频道的禁言状态
	private boolean selfSilenced = false;

	// 用户在频道的禁麦状态
	private boolean selfMuted = false;

	// 频道的发言模式--自由发言，管理员发言
	private TalkMode talkMode = TalkMode.Freedom;


	// 用户在频道的成员类型--普通成员，管理员
	private MemberType memberType = MemberType.Common;

	// 存储频道的成员列表
	private Map<String, ClientEvents.UserInfo2> channelMembers = new HashMap<String, ClientEvents.UserInfo2>();

	// 频道中当前的发言列表
	private Map<String, Boolean> talkingMembers = new HashMap<String, Boolean>();

	// 是否申请了发言
	private boolean talkRequested = false;


	// 当前是否能发言
	private boolean canTalk = false;

	// 之前的可发言状态（成员类型n或发言模式变化，则更新）
	private boolean previousCanTalk = false;

	private boolean loggedIn = false;

	private Handler mainHandler = null;


	private VoiceChannelManager voiSdk;

	private SdkEventHandler eventHandler;

	private ChannelJoinRequest joinRequest;

	private boolean creatingToken = false;

	private List<VoiChannelAPIListener> listeners = new Vector<VoiChannelAPIListener>();

	private String appKey = null;

	public boolean hasMember(String userId)
	{
		if (channelMembers.containsKey(userId))
		{
			return true;
		}
		return false;
	}

	private SharedPreferences prefs;

	/////////////////////////////////////////////////////////////////////////////////////////

	public VoiChannelManager()
	{
		this.voiSdk = VoiceChannelManager.getInstance();
		this.eventHandler = new SdkEventHandler(this, voiSdk);

		if (mainHandler == null)
		{
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 初始化，设置appKey及语音通道相关的配置
	 */
	public void init(Context context, String appKey)
	{
		this.appKey = appKey;

		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("room_token_config", Context.MODE_PRIVATE);


		// 初始化语音
		ClientEvents.AppConfig.appKey = this.appKey;
		ClientEvents.AppConfig.mobileId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		ClientEvents.AppConfig.platform = "android";
		ClientEvents.AppConfig.packageName = this.context.getPackageName();


		// 初始化crash report
		CrashReportSettings.getInstance(context).init();

		voiSdk.start(this.context, eventHandler);

		// set quality config
		QualityConfigManager.getInstance().init(context);

		Log.d("VoiChannel","init success appKey: "+appKey +" context: "+this.context);

	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 根据用户类型和频道类型设置用户发言状态canTalk，当发言状态变化时，通知监听器
	 */
	public void updateCanTalk()
	{
		boolean prevCanTalk = canTalk;

		// Permission rule: AdministratorOnly plus Common is never allowed, and being muted or
		// silenced also blocks talking. For example, Freedom, Common, not muted and not silenced
		// gives true, but AdministratorOnly with Common gives false whatever the flags say.
		canTalk = !(talkMode == TalkMode.AdministratorOnly && memberType == MemberType.Common) && !selfMuted && !selfSilenced;
		voiSdk.setCanSpeak(canTalk);
		// Acts only on a real change while a talk request is pending. Losing permission mid-talk
		// stops the voice and releases the request. Gaining it starts talking without a new
		// requestTalk call.
		if (prevCanTalk != canTalk && talkRequested)
		{
			if (canTalk)
			{
				voiSdk.startTalking();

			}
			else
			{
				// 如果是无权限
				voiSdk.applyVoiceCommand(ClientEvents.VoiceManageAction.ALSDKVoiceManageStopTalking);

				// 释放发言（申请），调用APIListener通知
				releaseTalkRequest();
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 用户登出
	 */
	public void logout()
	{
		if (appKey == null)
		{
			return;
		}

		// Marks this disconnect as user-initiated, so the ErrorNetworkInvalid it triggers resets
		// state without reaching onError.
		forceLogout = true;

		voiSdk.disconnect();

		// Runs the logout branch at once, so listeners get onExit without waiting for the SDK.
		dispatchMessage(1, null);

	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 登录语音服务器
	 */
	public void login(ChannelJoinRequest request)
	{
		// Throws NullPointerException with this message when the SDK has no login info, before any
		// state is touched.
		Objects.requireNonNull(voiSdk.getLoginInfo(), "LoginInfo is null");

		joinRequest = request;

		creatingToken = false;


		// 如果连接上一个频道
		if (this.channelId != 1 && request.channelId != this.channelId)
		{
			stopTalking();
		}


		// There are three ways to connect. A request with a full address connects directly.
		// Otherwise a stored token fills the request in. With neither, a token is created and the
		// connect happens later in onCreateToken.
		if (isTokenValid(joinRequest))
		{

			voiSdk.connect(joinRequest);

			markTokenUsed(request.roomId);

		}
		else if (hasStoredToken(joinRequest.roomId))
		{
			ChannelToken token = loadToken(request.roomId);
			applyStoredToken(joinRequest, token);

			voiSdk.connect(joinRequest);

			markTokenUsed(request.roomId);

		}
		else
		{

			createToken(joinRequest);

		}

		Globals.logDebug(this, "login channel " + request.channelId + " port: " + request.port + " udpPort: " + request.udpPort);

	}

	private boolean hasStoredToken(int roomId)
	{

		ChannelToken token = loadToken(roomId);
		if (token == null)
		{
			return false;
		}

		String host = token.getHost();
		int port = token.getPort();
		int udpPort = token.getUdpPort();
		int channelId = token.getChannelId();

		// A token is usable only with a non-empty host and positive port, udpPort and channelId.
		// The same rule is used for requests and for new tokens.
		if (TextUtils.isEmpty(host) || port <= 0 || udpPort <= 0 || channelId <= 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * Overwrites the request's address fields in place. The token must be non-null.
	 */
	private void applyStoredToken(ChannelJoinRequest channelRequest, ChannelToken token)
	{
		if (channelRequest == null)
		{
			return;
		}

		channelRequest.host = token.getHost();
		channelRequest.port = token.getPort();
		channelRequest.udpPort = token.getUdpPort();
		channelRequest.channelId = token.getChannelId();
	}

	private boolean isTokenValid(ChannelJoinRequest channelRequest)
	{
		return (channelRequest != null && !TextUtils.isEmpty(channelRequest.host) && channelRequest.port > 0 && channelRequest.udpPort > 0 && channelRequest.channelId > 0);
	}

	private ChannelToken loadToken(int roomId)
	{
		String key = tokenKey(roomId);
		// A missing key and an empty stored value both count as "no token".
		String tokenString = prefs.getString(key, "");
		if (TextUtils.isEmpty(tokenString))
		{
			return null;
		}
		else
		{
			return new ChannelToken(tokenString);
		}
	}


	/**
	 * 如果Token过期，则重新创建
	 */
	public boolean refreshTokenIfExpired()
	{
		// 如果登录了频道
		if (joinRequest != null)
		{
			// 如果token没有或者过期
			if (loadToken(joinRequest.roomId) == null || isTokenExpired(joinRequest.roomId))
			{
				Globals.logDebug(this, "token expired");

				removeToken(joinRequest.roomId);
				createToken(joinRequest);
				return true;
			}
		}

		if (joinRequest != null)
		{
			removeToken(joinRequest.roomId);
		}


		return false;
	}

	public void onTokenInvalid()
	{
		Globals.logError(this, "onTokenInvalid");

		if (joinRequest == null)
		{
			return;
		}

		removeToken(joinRequest.roomId);

	}


	/**
	 * Receives the token created by requestToken. The flag is cleared before the room check,
	 * so even a stale reply ends the pending state. joinRequest must already be set.
	 */
	public void onCreateToken(String res)
	{
		Globals.logDebug(this, "onCreateToken");

		creatingToken = false;


		ChannelToken token = new ChannelToken(res);

		// Replies for a room other than the current request are dropped without connecting.
		if (token.getRoomId() != joinRequest.roomId)
		{
			return;
		}

		// An unusable token is reported as ErrorUnknown and is not saved.
		if (TextUtils.isEmpty(token.getHost()) || token.getPort() <= 0 || token.getUdpPort() <= 0 || token.getChannelId() <= 0)
		{
			dispatchMessage(999, ErrorType.ErrorUnknown);
		}
		else
		{
			saveToken(token);
			applyStoredToken(joinRequest, token);

			voiSdk.connect(joinRequest);
		}
	}

	public void clearCreatingToken()
	{
		creatingToken = false;
	}

	private void saveToken(ChannelToken token)
	{

		if (token == null)
		{
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(tokenKey(token.getRoomId()), token.serialize());
		// commit() writes synchronously, so a following loadToken sees the new value.
		editor.commit();

	}

	private void createToken(ChannelJoinRequest joinRequest)
	{
		this.joinRequest = joinRequest;

		Globals.logDebug(this, "create token with channelID " + joinRequest.channelId + " roomID " + joinRequest.roomId);


		creatingToken = true;
		// The room id goes to the SDK as a decimal string, for example 42 becomes "42". The reply
		// comes back through onCreateToken.
		voiSdk.requestToken("" + joinRequest.roomId);
	}

	private void markTokenUsed(int roomId)
	{
		ChannelToken token = loadToken(roomId);
		if (token == null)
		{
			return;
		}

		token.markUsed(true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(tokenKey(roomId), token.serialize());
		editor.commit();
	}

	private void removeToken(int roomId)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(tokenKey(roomId));
		editor.commit();
	}

	private boolean isTokenExpired(int roomId)
	{
		ChannelToken token = loadToken(roomId);
		return token != null && token.isExpired();
	}

	private String tokenKey(int roomId)
	{
		// Keys are scoped by app key, for example appKey "abc" with room 42 gives "abc_42".
		return appKey + "_" + roomId;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void resume()
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;
		}

		// Not in a channel: there is nothing to rejoin.
		if (channelId == 1)
		{
			return;
		}

		// Talk state is cleared before rejoining so no stale request survives the rejoin.
		stopTalking();

		voiSdk.joinChannel();



	}


	/**
	 * 踢人
	 */
	public void kickMember(String userId)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;
		}

		ClientEvents.UserInfo2 targetInfo = new ClientEvents.UserInfo2();
		targetInfo.userId = userId;
		voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageKickMember, 0L, targetInfo);
	}


	/**
	 * 请求发言
	 */
	public void requestTalk()
	{
		if (appKey == null)
		{
			return;
		}

		if (channelId == 1)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		// Without permission the request is only remembered. updateCanTalk starts talking later if
		// permission arrives.
		if (canTalk)
		{
			voiSdk.startTalking();
		}

		talkRequested = true;


	}


	/**
	 * 停止说话
	 */
	public void stopTalking()
	{
		if (appKey == null)
		{
			return;
		}

		if (channelId == 1)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}


		voiSdk.applyVoiceCommand(ClientEvents.VoiceManageAction.ALSDKVoiceManageStopTalking);

		// Listeners hear the release only if talking was actually possible. The request flag is
		// cleared in every case.
		if (canTalk && talkRequested)
		{
			// 释放发言（申请），调用APIListener通知
			releaseTalkRequest();
		}

		talkRequested = false;

	}


	/**
	 * 释放发言申请
	 */
	private void releaseTalkRequest()
	{
		voiSdk.stopTalking();


		// 通知 talking member event
		ClientEvents.UserInfo2 ui = new ClientEvents.UserInfo2();
		ui.userId = selfUserId;
		// Goes through the stop-talking branch. Nothing is notified unless self is currently in
		// talkingMembers.
		dispatchMessage(9, ui);



	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 邀请成员加入频道（成员列表刷新由信令通知）
	 */
	public void updateMembers(String[] members)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}


		voiSdk.inviteMembers(members);
	}

	/**
	 * 解禁成员
	 */
	public void unmuteMember(String id)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		ClientEvents.UserInfo2 targetInfo = new ClientEvents.UserInfo2();
		targetInfo.userId = id;
		voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageMakeMemberUnMute, 0L, targetInfo);
	}

	/**
	 * 禁止语音（禁麦）
	 */
	public void muteMember(String id)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		ClientEvents.UserInfo2 targetInfo = new ClientEvents.UserInfo2();
		targetInfo.userId = id;
		voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageMakeMemberMute, 0L, targetInfo);



	}


	/**
	 * （内部帮助函数）当在频道中时，挨个判断是否正在说话，通知相应的监听方法
	 */
	private void dispatchTalkingState(final boolean talking)
	{
		for (Map.Entry<String, Boolean> member : talkingMembers.entrySet())
		{
			if (member.getValue() == talking)
			{
				continue;
			}

			member.setValue(talking);

			final String userId = member.getKey();

			mainHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (listeners == null)
					{
						return;
					}

					for (VoiChannelAPIListener listener : listeners)
					{
						if (channelMembers.containsKey(userId))
						{

							if (talking)
							{
								listener.onStartTalking(userId);
							}
							else
							{
								listener.onStopTalking(userId);
							}
						}
					}
				}
			});


		}

	}

	/**
	 * 静音自己（禁止听语音）
	 */
	public void muteSelf()
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		selfMuted = true;
		voiSdk.applyVoiceCommand(ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfMuteAndDeaf);

		// After muting, every tracked speaker is reported as stopped.
		dispatchTalkingState(!selfMuted);
	}

	/**
	 * 取消静音自己
	 */
	public void unmuteSelf()
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		selfMuted = false;

		voiSdk.applyVoiceCommand(ClientEvents.VoiceManageAction.ALSDKVoiceManageSelfUnMuteAndDeaf);

		// After unmuting, speakers recorded while muted are reported as started.
		dispatchTalkingState(!selfMuted);

	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 上任管理员
	 */
	public void elevateAdmin(String id)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		ClientEvents.UserInfo2 targetInfo = new ClientEvents.UserInfo2();
		targetInfo.userId = id;
		// joinRequest must be non-null here. The room id comes from the last login request.
		voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageElevateAdmin, joinRequest.roomId, targetInfo);
	}

	/**
	 * 取消管理员
	 */
	public void cancelAdmin(String id)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		ClientEvents.UserInfo2 targetInfo = new ClientEvents.UserInfo2();
		targetInfo.userId = id;
		voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageCancelAdmin, joinRequest.roomId, targetInfo);
	}

	/**
	 * 设置频道发言模式
	 */
	public void setTalkMode(TalkMode mode)
	{
		if (appKey == null)
		{
			return;
		}

		if (!loggedIn)
		{
			dispatchMessage(999, ErrorType.ErrorNetworkInvalid);
			return;

		}

		if (mode == TalkMode.AdministratorOnly)
		{
			voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageAdminTalk, joinRequest.roomId, null);
		}
		else if (mode == TalkMode.Freedom)
		{
			voiSdk.executeChannelManage(ClientEvents.ChannelManageAction.ALSDKChannelManageFreedomTalk, joinRequest.roomId, null);

		}
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 添加消息监听
	 */
	public void addListener(VoiChannelAPIListener listener)
	{
		// listeners is a Vector, but contains-then-add is two calls. The lock keeps duplicates
		// out.
		synchronized (this)
		{
			if (listener != null && !listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	/**
	 * 删除消息监听
	 */
	public boolean removeListener(VoiChannelAPIListener listener)
	{
		synchronized (this)
		{
			if (listener != null && listeners.contains(listener))
			{
				return listeners.remove(listener);
			}
			else
			{
				return false;
			}
		}
	}

	public boolean clearListeners()
	{
		synchronized (this)
		{
			listeners.clear();
			return true;
		}
	}

	private void notifyStopTalking(VoiChannelAPIListener listener, String userId)
	{
		if (listener != null)
		{
			listener.onStopTalking(userId);
		}
		// Runs on the main thread, so talkingMembers is also changed from there.
		talkingMembers.remove(userId);
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * 处理消息通知（实际注册的SDK通知监听）
	 */
	@SuppressWarnings("unchecked")
	public void dispatchMessage(final int msgType, Object data)
	{
		Globals.logDebug(this, "dispatchMessage: " + msgType);

		switch (msgType)
		{

			case 0: // 登录成功
				loggedIn = true;
				selfUserId = voiSdk.getLoginInfo().getUserId();
				voiSdk.modifyUserInformation(voiSdk.getLoginInfo().getNickname());

				// Login success needs the joinRequest set by login().
				markTokenUsed(joinRequest.roomId);

				break;

			case 2: // 加入频道成功

				// data is the joined channel id as an Integer. The member list is reset to hold
				// only self.
				channelId = (Integer) data;
				channelMembers.clear();
				ClientEvents.UserInfo2 u = new ClientEvents.UserInfo2();
				u.userId = selfUserId;
				channelMembers.put(selfUserId, u);
				talkingMembers.clear();

				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						// 通知APIListener加入频道回调
						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onJoinChannel(true);
						}

					}
				});

				break;

			case 3: // 获取到频道成员

				if (channelId == 1)
				{
					return;
				}

				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						ClientEvents.UserInfo2 ui = (ClientEvents.UserInfo2) data;

						if (channelMembers.containsKey(ui.userId))
						{
							return;
						}

						// The member map is updated inside the posted task, on the main
						// thread, once before every listener is told.
						channelMembers.put(ui.userId, ui);

						if (selfUserId.equals(ui.userId))
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onGetChannelMember(ui.userId);

						}
					}
				});

				break;

			case 4: // 移除频道成员

				boolean self = ((ClientEvents.UserInfo2) data).userId.equals(selfUserId);


				// Removing self resets the channel state before the listener post, so listeners
				// already see channelId 1.
				if (self) // 如果是自己则主动退出频道
				{
					if (talkRequested)
					{
						// This must run before channelId is set to 1, because stopTalking returns
						// early when not in a channel.
						stopTalking();
					}
					channelId = 1;
					selfSilenced = false;
					talkRequested = false;
					talkMode = TalkMode.Freedom;
					memberType = MemberType.Common;
					canTalk = false;
					channelMembers.clear();


				}

				// 移除成员
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						ClientEvents.UserInfo2 ui = (ClientEvents.UserInfo2) data;
						// The member is removed once, before every listener is told.
						boolean member = channelMembers.remove(ui.userId) != null;

						for (VoiChannelAPIListener listener : listeners)
						{
							if (ui.userId.equals(selfUserId))
							{
								listener.onExitChannel(true);
							}
							else if (member)
							{
								listener.onRemoveChannelMember(ui.userId);
							}
						}

					}
				});


				break;

			case 5: // 被禁言

				if (channelId == 1)
				{
					return;
				}

				final ClientEvents.UserInfo2 target = (ClientEvents.UserInfo2) data;


				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							if (channelMembers.containsKey(target.userId))
							{
								listener.onSilencedStateChanged(true, target.userId);
							}
						}
					}
				});

				// Silencing self recomputes permission, which can stop talking and release a
				// pending request.
				if (target.userId.equals(selfUserId))
				{
					selfSilenced = true;
					updateCanTalk();
				}
				break;

			case 6: // 解除禁言

				if (channelId == 1)
				{
					return;
				}

				final ClientEvents.UserInfo2 unsilencedUser = (ClientEvents.UserInfo2) data;

				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							if (channelMembers.containsKey(unsilencedUser.userId))
							{
								listener.onSilencedStateChanged(false, unsilencedUser.userId);
							}
						}
					}
				});

				if (unsilencedUser.userId.equals(selfUserId))
				{
					selfSilenced = false;
					updateCanTalk();
				}
				break;

			case 7: // 禁麦
				// Only mute events about self are forwarded. Events for others are dropped.
				if (((ClientEvents.UserInfo2) data).userId.equals(selfUserId))
				{
					mainHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							if (listeners == null)
							{
								return;
							}

							for (VoiChannelAPIListener listener : listeners)
							{
								listener.onMuteStateChanged(true);
							}
						}
					});


					selfMuted = true;
					updateCanTalk();
				}
				break;

			case 8: // 解除禁麦
				if (((ClientEvents.UserInfo2) data).userId.equals(selfUserId))
				{
					mainHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							if (listeners == null)
							{
								return;
							}

							for (VoiChannelAPIListener listener : listeners)
							{
								listener.onMuteStateChanged(false);
							}
						}
					});

					selfMuted = false;
					updateCanTalk();
				}
				break;


			case 9: // 停止说话

				if (channelId == 1)
				{
					return;
				}

				String userId = ((ClientEvents.UserInfo2) data).userId;


				// Stop events for users not marked as talking are dropped, so repeated stops
				// notify at most once.
				if (!talkingMembers.containsKey(userId))
				{
					return;
				}

				talkingMembers.remove(userId);

				// While self is muted, only self's own stop is forwarded.
				if (selfMuted && !userId.equals(selfUserId))
				{
					return; // Ignore (only notify me)
				}



				// 说话结束的消息广播给频道成员
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{

							ClientEvents.UserInfo2 ui = (ClientEvents.UserInfo2) data;

							if (channelMembers.containsKey(ui.userId))
							{
								notifyStopTalking(listener, ui.userId);
							}

						}
					}
				});




				break;


			case 10: // 开始说话

				if (channelId == 1)
				{
					return;
				}

				String actualSpeakerUserId = ((ClientEvents.UserInfo2) data).userId;

				// Repeated start events for a user already tracked are ignored.
				if (talkingMembers.containsKey(actualSpeakerUserId))
				{
					return;
				}

				talkingMembers.put(actualSpeakerUserId, true);

				// While muted, the speaker is recorded as not talking, so unmuteSelf later reports
				// them as started.
				if (selfMuted)
				{
					talkingMembers.put(actualSpeakerUserId, false);
					return;
				}



				if (actualSpeakerUserId.equals(selfUserId))	// 自己主说
				{
					// Self started without permission: the entry is removed so a later valid start
					// is not treated as a repeat.
					if (!canTalk)
					{
						talkingMembers.remove(selfUserId);
						return;
					}

					voiSdk.applyVoiceCommand(ClientEvents.VoiceManageAction.ALSDKVoiceManageStartTalking);
				}

				// 说话起始的消息广播给频道成员
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{

						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{

							ClientEvents.UserInfo2 ui = (ClientEvents.UserInfo2) data;

							if (channelMembers.containsKey(ui.userId))
							{
								listener.onStartTalking(ui.userId);
							}

						}
					}
				});
				break;

			case 11: // 频道成员类型通知

				if (channelId == 1)
				{
					return;
				}

				final Map<String, MemberType> memberTypes = (Map<String, MemberType>) data;

				if (memberTypes.containsKey(selfUserId))
				{
					memberType = memberTypes.get(selfUserId);
				}

				// 通知Listener
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.notifyChannelMemberTypes(memberTypes);
						}
					}
				});

				// The old permission is recorded before the role change is applied.
				previousCanTalk = canTalk;

				updateCanTalk();


				break;

			case 12: // 频道发言模式通知

				if (channelId == 1)
				{
					return;
				}

				talkMode = (TalkMode) data;

				//通知
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.notifyChannelTalkMode((TalkMode) data);
						}
					}
				});

				// The old permission is recorded before the new mode is applied.
				previousCanTalk = canTalk;

				updateCanTalk();

				break;

			case 1: // 登出

				loggedIn = false;
				channelId = 1;


				// 通知Logout回调
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onExit(true);
						}
					}
				});

				break;

			case 13: // 用户昵称通知

				if (channelId == 1)
				{
					return;
				}

				// 通知Listener
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onGetUserNickname((Map<String, String>) data);
						}
					}
				});

				break;

			case 14: // 频道被删除

				int removedId = (Integer) data;
				// A deletion notice for any channel other than the current one is logged and
				// ignored.
				if (removedId != channelId)
				{
					Globals.logError(this, "channelid is wrong : " + removedId + " cur: " + channelId);
					break;
				}

				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onChannelRemoved();
						}
					}
				});

				break;

			case 15: // 频道详情

				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onGetChannelDetail((ChannelInfo) data);
						}
					}
				});


				break;

			case 999: // 错误

				final ErrorType type = (ErrorType) data;

				Globals.logError(this, "-----Error: " + type);

				// A network loss returns every session field to its logged-out default.
				if (type == ErrorType.ErrorNetworkInvalid)
				{
					selfUserId = "";
					channelId = 1;
					talkMode = TalkMode.Freedom;
					memberType = MemberType.Common;
					loggedIn = false;
					selfSilenced = false;
					selfMuted = false;
					talkRequested = false;
					channelMembers.clear();
					canTalk = false;

					// The error caused by logout() is consumed here, once, and does not reach
					// onError.
					if (forceLogout)
					{
						Globals.logError(this, "Force Logout");
						forceLogout = false;
						return;
					}
				}

				// While a token request is pending, errors are not reported, because the connect
				// will be retried from onCreateToken.
				if (creatingToken)
				{
					Globals.logError(this, "Creating Token....return");
					return;
				}

				Globals.logError(this, "Connect State: " + voiSdk.getService().getConnectionState());

				// 4: 连接失败
				if (voiSdk.getService().getConnectionState() == AiLiaoService.CONNECTION_STATE_CONNECT_FAILED)
				{
					Globals.logError(this, "Connect Faild!");
					// If a new token was requested, the failure is not reported yet.
					if (refreshTokenIfExpired())
					{
						Globals.logError(this, "Need to update token");
						return;
					}

				}

				// 通知APIListener，发生错误
				mainHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (listeners == null)
						{
							return;
						}

						for (VoiChannelAPIListener listener : listeners)
						{
							listener.onError(type);
						}
					}
				});

				break;



				// Unknown message types are ignored.
				default:
				break;

		}
	}

}
