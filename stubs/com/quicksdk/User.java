/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) User entry: sign-in, sign-out and role
 * reports, handed to the channel's UserAdapter.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        QuickSDK.getInstance().userAdapter.login(activity);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().userAdapter.logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        QuickSDK.getInstance().userAdapter.setGameRoleInfo(activity, gameRoleInfo, isCreate);
    }
}
