/*
 * Holds one GameRoleInfo in a static field and forwards each getter to it, so every caller sees
 * the role from the latest setGameRoleInfo call. Before any such call, the getters read a
 * default-constructed GameRoleInfo.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role last handed to setGameRoleInfo (a role report or a pay call); the getters read
 * that role.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo = new GameRoleInfo();

    public static void setGameRoleInfo(GameRoleInfo info) {
        // Replaces the reference; if null is passed, every later getter throws
        // NullPointerException.
        gameRoleInfo = info;
    }

    public static String getServerID() {
        return gameRoleInfo.getServerID();
    }

    public static String getServerName() {
        return gameRoleInfo.getServerName();
    }

    public static String getGameRoleName() {
        return gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleID() {
        return gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleLevel() {
        // The role level comes from the GameRoleInfo's user level field.
        return gameRoleInfo.getGameUserLevel();
    }

    public static String getVipLevel() {
        return gameRoleInfo.getVipLevel();
    }

    public static String getGameBalance() {
        return gameRoleInfo.getGameBalance();
    }

    public static String getPartyName() {
        return gameRoleInfo.getPartyName();
    }
}
