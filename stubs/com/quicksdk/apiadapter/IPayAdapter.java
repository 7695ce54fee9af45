/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) pay adapter interface, which a
 * channel's PayAdapter implements and the host calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    void pay(Activity activity, String orderID, String payParamsJson, OrderInfo orderInfo,
            GameRoleInfo gameRoleInfo);

    String getPayParams();
}
