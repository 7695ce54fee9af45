/*
 * Bridges the QuYouSdk channel SDK to QuickSDK: init registers one listener per channel event
 * (init, login, logout, account switch, payment, exit, role submission) and only then calls the
 * channel's init, so every callback is in place before the channel can fire one. Init and exit
 * outcomes come back to this class's initSuccessed, initFailed, exitSuccessed and exitFailed,
 * which forward to QuickSDK's notifiers. Login, logout and switch outcomes go to the UserAdapter
 * singleton, and payment outcomes go to PayAdapter. The login listener captures the activity
 * passed to init and reuses it for server verification.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import android.app.Activity;
import android.util.Log;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 渠道SDK对接全局适配器
 */
public class SdkAdapter implements ISdkAdapter {

	/**
	 * Reuses ActivityAdapter.TAG, so this class and UserAdapter log under the same tag.
	 */
	private static String TAG = ActivityAdapter.TAG;

	// 是否有弹窗退出游戏，如果渠道的游戏退出有弹窗的请设置为true，否则设置为false
	private boolean channelHasExitDialog = true;

	/**
	 * 渠道SDK初始化，并设置相应回调
	 */
	@Override
	public void init(final Activity activity) {
		Log.d(TAG, "init");
		// Any exception thrown while registering listeners or during the channel init is reported
		// under ExNode.INIT. It then becomes an init failure through initFailed(Throwable), so the
		// game gets onFailed instead of the exception.
		try {
			// 获取渠道SDK实例
			QuYouSdk quyouSdk = QuYouSdk.getInstance();
			// 初始化回调
			quyouSdk.setInitListener(new InitListener() {
				@Override
				public void onSuccess() {
					SdkAdapter.this.initSuccessed();

				}

				@Override
				public void onFailed(String content) {

					SdkAdapter.this.initFailed(content);
				}
			});

			// 登录回调
			quyouSdk.setLoginListener(new LoginListener() {
				@Override
				public void onSuccess(UserBean user) {
					// The values are passed on unchanged; UserAdapter stores them and has the
					// server verify them before the game hears of success.
					String uid = user.getuID();
					String userName = user.getUserName();
					String token = user.getToken();
					Log.d(TAG, "uid == " + uid);
					Log.d(TAG, "userName == " + userName);
					Log.d(TAG, "token == " + (token == null ? "null" : "******"));
					UserAdapter.getInstance().loginSuccessed(activity, uid,
							userName, token);

				}

				@Override
				public void onCancel() {

					UserAdapter.getInstance().loginCanceled();

				}

				@Override
				public void onFailed(String content) {

					UserAdapter.getInstance().loginFailed(content);
				}
			});

			// 注销回调
			quyouSdk.setLogoutListener(new LogoutListener() {
				@Override
				public void onSuccess() {
					UserAdapter.getInstance().logoutSuccessed();
				}

				@Override
				public void onFailed(String content) {
					UserAdapter.getInstance().logoutFailed(content);
				}
			});

			// 切换账号回调
			quyouSdk.setSwitchAccountListener(new SwitchAccountListener() {
				// The new UserBean is ignored and switchAccountSuccessed is not called.
				// UserAdapter clears its stored user and the game's logout notifier fires.
				@Override
				public void onSuccess(UserBean user) {
					// 在切换账号成功后执行注销操作
					UserAdapter.getInstance().logoutSuccessed();
				}

				@Override
				public void onCancel() {
					UserAdapter.getInstance().switchAccountCanceled();
				}

				@Override
				public void onFailed(String content) {
					UserAdapter.getInstance().switchAccountFailed(content);
				}
			});

			// 支付回调
			final PayAdapter payAdapter = PayAdapter.getInstance();
			quyouSdk.setPayListener(new PayListener() {
				// Order ids and extras are dropped: PayAdapter receives only the outcome, plus the
				// message on failure.
				@Override
				public void onSuccess(String orderId, String gameOrderId, String extrasParams) {
					payAdapter.paySuccessed();
				}

				@Override
				public void onCancel(String gameOrderId) {
					payAdapter.payCanceled();
				}

				@Override
				public void onFailed(String gameOrderId, String content) {
					payAdapter.payFailed(content);
				}
			});

			// 退出游戏回调
			quyouSdk.setExitListener(new ExitListener() {
				@Override
				public void onSuccess() {
					SdkAdapter.this.exitSuccessed();
				}

				@Override
				public void onFailed(String content) {
					SdkAdapter.this.exitFailed(content);
				}
			});

			// 提交角色信息回调
			quyouSdk.setGameRoleListener(new GameRoleListener() {
				// Role-submission results are only logged; nothing is forwarded to the game.
				@Override
				public void onSuccess() {
					Log.d(TAG, "GameRole onSuccess");
				}

				@Override
				public void onFailed(String content) {
					Log.d(TAG, "GameRole onFailed");
				}
			});

			// 初始化
			quyouSdk.init(activity);

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * 游戏版本更新检测，如果有游戏版本更新方面的需求，可以在这里加上，没有的话请忽略<br>
	 */
	@Override
	public void checkUpdate(Activity activity) {

	}

	/**
	 * 游戏退出接口，调用渠道SDK的退出功能
	 */
	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		// Exceptions from the channel's exit are reported under ExNode.EXIT and turned into an
		// exit failure, just as in init.
		try {
			QuYouSdk.getInstance().exit(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	/**
	 * 渠道是否存在退出对话框
	 */
	@Override
	public boolean isShowExitDialog() {
		// The field starts as true and nothing in this class changes it, so this always returns
		// true.
		return channelHasExitDialog;
	}

	/**
	 * 返回子渠道版本号<br>
	 */
	@Override
	public String getSdkSubVersion() {
		return "5";
	}

	/**
	 * 返回渠道SDK版本号<br>
	 */
	@Override
	public String getChannelSdkVersion() {
		return "4.2.6";
	}

	/**
	 * 初始化成功时调用<br>
	 */
	public void initSuccessed() {
		Log.d(TAG, "init successed");
		// The notifier is fetched again and checked for null, so the result is dropped without
		// error if the game registered no init notifier.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * 初始化失败时调用<br>
	 */
	public void initFailed(Throwable cause) {
		Log.e(TAG, "init failed");
		printThrowableInfo(cause);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			// cause.getMessage() can be null and is passed as is. The String overload below maps a
			// null message to an empty string.
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(cause.getMessage(), "");
		}
	}

	/**
	 * Used by the channel's InitListener.onFailed; it takes no stack trace, so only the message is
	 * logged.
	 */
	public void initFailed(String content) {
		Log.e(TAG, "init failed:" + content);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * 游戏退出成功时调用<br>
	 */
	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	/**
	 * 游戏退出失败时调用<br>
	 */
	public void exitFailed(Throwable cause) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(cause);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(cause.getMessage(), "");
		}
	}

	public void exitFailed(String content) {
		Log.e(TAG, "exit failed :" + content);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * 打印错误详细信息<br>
	 */
	public static void printThrowableInfo(Throwable cause) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter strWriter = new StringWriter();
		// Renders the whole stack trace into one string so it goes out as a single Log.e entry
		// between the begin and end markers.
		cause.printStackTrace(new PrintWriter(strWriter));
		String strCause = strWriter.toString();
		Log.e(TAG, strCause);
		Log.e(TAG, "====printThrowableInfo end====");
	}

	/**
	 * 创建单例所需的静态内部类<br>
	 */
	private static class AdapterHolder {
		/**
		 * Created when getInstance first touches this holder. JVM class initialization runs this
		 * once, even if several threads call getInstance.
		 */
		private static SdkAdapter adapter = new SdkAdapter();
	}

	/**
	 * 获取适配器的实例<br>
	 */
	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}
}
