/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) Payment entry, handed to the channel's
 * PayAdapter. The aggregator's own order is not rebuilt: no QuickSDK order id is passed, so the
 * adapter uses the game's order id.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        QuickSDK.getInstance().payAdapter.pay(activity, null, null, orderInfo, gameRoleInfo);
    }
}
