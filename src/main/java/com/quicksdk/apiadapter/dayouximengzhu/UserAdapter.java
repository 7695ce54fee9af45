/*
 * Handles the user side of the channel: login and logout calls go to QuYouSdk, and the results
 * come back through listeners that SdkAdapter registers, which call the success, failure and
 * cancel methods here. A channel login is stored in userInfo and then verified through Connect.
 * Only after that is the game's login notifier called, with real-name and age flags derived and
 * handed to ExtendAdapter. userInfo is the shared state: login and switch success replace it,
 * logout success sets it to null, and getUserInfo returns whatever is current.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.GameRoleBean;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

public class UserAdapter implements IUserAdapter {
    /**
     * Null until a channel login succeeds, and null again after logout success.
     */
    private UserInfo userInfo = null;
	private String tag = ActivityAdapter.TAG;

	/**
	 * 唤起登陆界面<br>
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(tag, "login");
		try {
			QuYouSdk.getInstance().login(activity);
		} catch (Exception e) {
			// A throwing channel login is reported under ExNode.LOGIN and becomes a login failure,
			// so the game is not left waiting.
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	/**
	 * 静默登录<br>
	 * 渠道不支持静默登录，直接调用普通登录<br>
	 */
	public void silenceLogin(final Activity activity) {
		Log.d(tag, "silenceLogin");
        login(activity);
	}

	/**
	 * 登出
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			QuYouSdk.getInstance().logout(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * 提交游戏角色信息
	 */
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
			boolean isCreate) {
		Log.d(tag, "setGameRoleInfo");
		// 先缓存角色信息，再从中读取要提交的数据
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		// 提交到SDK
		GameRoleBean roleBean = new GameRoleBean();
		// These eight fields are read back from CheckGameRoleInfo after caching rather than taken
		// directly from gameRoleInfo.
		roleBean.setServerID(CheckGameRoleInfo.getServerID());
		roleBean.setServerName(CheckGameRoleInfo.getServerName());
		roleBean.setGameRoleName(CheckGameRoleInfo.getGameRoleName());
		roleBean.setGameRoleID(CheckGameRoleInfo.getGameRoleID());
		roleBean.setLevel(CheckGameRoleInfo.getGameRoleLevel());
		roleBean.setVipLevel(CheckGameRoleInfo.getVipLevel());
		roleBean.setGameBalance(CheckGameRoleInfo.getGameBalance());
		roleBean.setPartyName(CheckGameRoleInfo.getPartyName());
		// The remaining fields are copied straight from gameRoleInfo without passing through
		// CheckGameRoleInfo.
		roleBean.setRoleCreateTime(gameRoleInfo.getRoleCreateTime());
		roleBean.setPartyId(gameRoleInfo.getPartyId());
		roleBean.setGameRoleGender(gameRoleInfo.getGameRoleGender());
		roleBean.setGameRolePower(gameRoleInfo.getGameRolePower());
		roleBean.setPartyRoleId(gameRoleInfo.getPartyRoleId());
		roleBean.setPartyRoleName(gameRoleInfo.getPartyRoleName());
		roleBean.setProfessionId(gameRoleInfo.getProfessionId());
		roleBean.setProfession(gameRoleInfo.getProfession());
		roleBean.setFriendlist(gameRoleInfo.getFriendlist());
		// 调用游戏角色信息提交接口
		QuYouSdk.getInstance().setGameRole(activity, roleBean);
	}

	/**
	 * 获取渠道用户信息实体<br>
	 */
	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * Called from SdkAdapter's login listener. userInfo is replaced before verification, so during
	 * the server check getUserInfo returns the unverified user.
	 */
	public void loginSuccessed(Activity activity, String uid,
			String userName, String token) {
		Log.d(tag, "login successed");
		// 将渠道返回的用户数据存储进入QuickSDK
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// 向服务器验证登录信息
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo verifiedUser) {
				// 解析实名与年龄信息，再回调给游戏登陆方法
				Log.d(tag, "verifiedUser.getUID()=======" + verifiedUser.getUID());
				Log.d(tag, "verifiedUser.getUserName()=======" + verifiedUser.getUserName());
				Log.d(tag, "verifiedUser.getToken()=======" + (verifiedUser.getToken() == null ? "null" : "******"));
				Log.d(tag, "verifiedUser.getChannelToken()=======" + (verifiedUser.getChannelToken() == null ? "null" : "******"));
                Log.d(tag, "verifiedUser.getRealName()=======" + verifiedUser.getRealName());
                Log.d(tag, "verifiedUser.getAge()=======" + verifiedUser.getAge());
                Log.d(tag, "verifiedUser.getExtra()=======" + verifiedUser.getExtra());
				// Adult only when realName is exactly "1": "1" gives true, while "0", an empty
				// string or null gives false.
				boolean isAdult = !TextUtils.isEmpty(verifiedUser.getRealName()) && verifiedUser.getRealName().equals("1");
                int age = 0;
                // Age falls back to 0 when it is empty, null, the text "null" or not an integer.
                // For example, "18" gives 18 and "abc" gives 0 through the caught exception.
                if(!TextUtils.isEmpty(verifiedUser.getAge()) && !verifiedUser.getAge().equals("null")){
                    try{
                        age = Integer.parseInt(verifiedUser.getAge());
                    }catch(Exception e){
                        age  = 0;
                    }
                }
                // The normalized age is stored on the local userInfo. The game still receives
                // verifiedUser with the server's raw value.
                userInfo.setAge("" + age);
                userInfo.setRealName(verifiedUser.getRealName());
                // ExtendAdapter is updated before the game's notifier fires, so the flags are
                // already set when the game sees success.
                ExtendAdapter.getInstance().setAdultChannel(isAdult);
                ExtendAdapter.getInstance().setAgeChannel(age);
				// 回调游戏中心
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier()
							.onSuccess(verifiedUser);
				}
			}

			@Override
			public void onFailed(String message, String cause) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					// The message gets a prefix. Concatenating with "" turns a null cause into the
					// text "null" instead of passing null.
					QuickSDK.getInstance().getLoginNotifier()
							.onFailed("登录失败:" + message, cause+"");
				}
			}

			@Override
			public void onCancel() {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}

		});
	}

	/**
	 * 登陆失败回调<br>
	 */
	public void loginFailed(Throwable cause) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(cause);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // getMessage() may be null and is forwarded as is; the String overload below maps null
            // to an empty string.
            QuickSDK.getInstance().getLoginNotifier().onFailed(cause.getMessage(), "");
        }
	}
	
	public void loginFailed(String cause) {
		Log.e(tag, "login failed content："+cause);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(cause==null?"":cause, "");
		}
	}

	/**
	 * 登陆取消回调<br>
	 */
	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 切换账号成功时调用<br>
	 */
	public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(tag, "switchAccount successed");

		// 将渠道返回的用户数据存储进入QuickSDK
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		// 向服务器验证登录信息
		Connect.getInstance().login(activity, userInfo, QuickSDK
				.getInstance().getSwitchAccountNotifier());
	}

	/**
	 * 切换账号失败<br>
	 */
	public void switchAccountFailed(String cause) {
		Log.e(tag, "switchAccount failed content："+cause);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(cause == null ? "" : cause, "");
		}
	}

	/**
	 * 切换账号取消<br>
	 */
	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 登出成功时调用<br>
	 */
	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
        // Cleared before notifying, so getUserInfo already returns null inside the game's logout
        // callback.
        userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 登出失败时调用<br>
	 */
	public void logoutFailed(Throwable cause) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(cause);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(cause.getMessage(), "");
        }
	}
	
	public void logoutFailed(String cause) {
		Log.e(tag, "logout failed content："+cause);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(cause==null?"":cause, "");
		}
	}

	/**
	 * 创建单例所需的静态内部类<br>
	 */

	private static class AdapterHolder {
		/**
		 * Created on the first getInstance call; class initialization guarantees a single
		 * instance.
		 */
		private static UserAdapter adapter = new UserAdapter();
	}

	/**
	 * 获取单例实例<br>
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

}
