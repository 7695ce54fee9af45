/*
 * Turns a game's order and role data into the channel SDK's beans, starts a payment, and reports
 * outcomes through QuickSDK's pay notifier. pay stores the order id and OrderInfo on the
 * singleton, so getOrderId, getGoodsDes and the success, failure and cancel reporters all describe
 * the most recent order; a second pay overwrites them. Role fields pass through CheckGameRoleInfo
 * before they are copied. Any exception raised while building or submitting the order is sent to
 * ExCollector and turned into a failure callback.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.math.BigDecimal;

public class PayAdapter implements IPayAdapter {
	/**
	 * Copied from ActivityAdapter.TAG once, when the instance is built, so it stays empty if that
	 * happens before onApplicationInit.
	 */
	private String tag = ActivityAdapter.TAG;
	/**
	 * Holds the order from the last pay call and is null until pay gets a non-null order.
	 */
	private OrderInfo orderInfo;
	private String orderID;

	/**
	 * 充值类型
	 */
	@Override
	public void charge(final Activity activity, final OrderInfo orderInfo,
			final GameRoleInfo gameRoleInfo) {
	}

	/**
	 * 支付类型
	 */
	@Override
	public void pay(final Activity activity, String orderID,
			String payParamsJson, final OrderInfo orderInfo,
			final GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// A null order fails before any state changes; payFailed(String) then reports an empty cp
		// order id if no earlier order was stored.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		// Stored before the try block so that the catch handler and the later result callbacks can
		// refer to this order.
		this.orderID = orderID;
		this.orderInfo = orderInfo;

		try {
			// The role is loaded into CheckGameRoleInfo first, because the getters below read from
			// it.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

			//设置游戏角色信息
			GameRoleBean roleBean = new GameRoleBean();
			roleBean.setServerID(CheckGameRoleInfo.getServerID());
			roleBean.setServerName(CheckGameRoleInfo.getServerName());
			roleBean.setGameRoleName(CheckGameRoleInfo.getGameRoleName());
			roleBean.setGameRoleID(CheckGameRoleInfo.getGameRoleID());
			roleBean.setLevel(CheckGameRoleInfo.getGameRoleLevel());
			roleBean.setVipLevel(CheckGameRoleInfo.getVipLevel());
			roleBean.setGameBalance(CheckGameRoleInfo.getGameBalance());
			roleBean.setPartyName(CheckGameRoleInfo.getPartyName());
			// The creation time is read directly from gameRoleInfo and does not go through
			// CheckGameRoleInfo.
			roleBean.setRoleCreateTime(gameRoleInfo.getRoleCreateTime());

			Log.d(tag, "123123 " + CheckGameRoleInfo.getServerID());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getServerName());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getGameRoleName());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getGameRoleID());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getGameRoleLevel());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getGameBalance());
			Log.d(tag, "123123 " + CheckGameRoleInfo.getPartyName());
			Log.d(tag, "123123 " + gameRoleInfo.getRoleCreateTime());
			
			//设置订单信息
			OrderBean orderBean = new OrderBean();
			orderBean.setGoodsDesc(orderInfo.getGoodsDesc());
			// The same id is also sent as the extras parameter below. It is the SDK order id when
			// one was given, and otherwise the cp order id.
			orderBean.setGameOrderId(getOrderId());
			orderBean.setGoodsName(orderInfo.getGoodsName());
			orderBean.setGoodsCount(orderInfo.getCount());
			// BigDecimal.valueOf keeps the amount's short decimal form; for a double, 0.1 stays
			// 0.1 rather than the long binary expansion that new BigDecimal would give.
			BigDecimal decimal = BigDecimal.valueOf(orderInfo.getAmount());
			Log.d(tag, "BigDecimal " + decimal);
			orderBean.setAmount(decimal);
			orderBean.setGoodsID(orderInfo.getGoodsID());
			orderBean.setExtrasParams(getOrderId());

			Log.d(tag, "234234 " + orderInfo.getGoodsDesc());
			Log.d(tag, "234234 " + getOrderId());
			Log.d(tag, "234234 " + orderInfo.getGoodsName());
			Log.d(tag, "234234 " + orderInfo.getCount());
			Log.d(tag, "234234 " + orderInfo.getAmount());
			Log.d(tag, "234234 " + orderInfo.getGoodsID());
			// A successful hand-off reports nothing here; the outcome arrives later through
			// paySuccessed, payFailed or payCanceled.
			QuYouSdk.getInstance().pay(activity, orderBean, roleBean);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * The count is prefixed only when it is not 1. With count 3 and name "Gem" it gives "3Gem";
	 * with count 1 it gives "Gem". A prior pay must have stored the order.
	 */
	public String getGoodsDes() {
		int count = orderInfo.getCount();
		return (count == 1 ? "" : count) + orderInfo.getGoodsName();
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as missing, and in that case the cp order id is
	 * used.
	 */
	public String getOrderId() {
		if (TextUtils.isEmpty(orderID)) {
			return orderInfo.getCpOrderID();
		} else {
			return orderID;
		}
	}

	/**
	 * The address is built from the configured channel type and product code, joined with slashes.
	 */
	public String getCallbackURL() {
		return "http://callback.sdk.quicksdk.net/callback/"
				+ AppConfig.getInstance().getChannelType() + "/"
				+ AppConfig.getInstance().getProductCode();
	}

	/**
	 * 支付成功
	 */

	public void paySuccessed() {
		Log.d(tag, "pay success");
		// When no notifier is registered, the result is only logged.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK
					.getInstance()
					.getPayNotifier()
					.onSuccess(orderID, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

	/**
	 * 支付失败
	 */

	public void payFailed(Throwable tr) {
		// Reads orderInfo without a null check; pay calls this only from its catch block, after
		// the order has been stored. The third argument is always "".
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(tr);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), tr.getMessage(), "");
		}
	}

	/**
	 * Null-tolerant variant: a missing order or message is reported as an empty string.
	 */
	public void payFailed(String message) {
		Log.e(tag, "pay failed: " + message);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
							message == null ? "" : message, "");
		}
	}

	/**
	 * 支付取消
	 */

	public void payCanceled() {
		// The cp order id is reported, or "" if no order has been stored yet.
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo == null ? "" : orderInfo.getCpOrderID());
		}
	}

	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

}
