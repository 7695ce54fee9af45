/*
 * Stand-in for the com.snail mobile SDK's action log (player actions for an analytics service):
 * each call is kept in DataCollect.records with its values, in the scene set by GameScene.
 */
package com.snail.mobilesdk.collect.action;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;

public class ActionLog {
    private static void log(String action) {
        DataCollect.record("ActionLog." + action + " scene=" + GameScene.getSceneId());
    }

    public static void initChannelSDK() { log("initChannelSDK"); }

    public static void engineStart() { log("engineStart"); }

    public static void init(int gameId, String channelId) { log("init " + gameId + "," + channelId); }

    public static void login(String account, String roleId, int serverId, String roleName, boolean isSuccess, int actTime) {
        log("login " + account + "," + roleId + "," + serverId + "," + roleName + "," + isSuccess + "," + actTime);
    }

    public static void createRole(String roleName, int actTime, boolean isSuccess) { log("createRole " + roleName + "," + actTime + "," + isSuccess); }

    public static void activate() { log("activate"); }

    public static void loadResource(boolean isSuccess, int step) { log("loadResource " + isSuccess + "," + step); }

    public static void launch() { log("launch"); }

    public static void onStop() { log("onStop"); }

    public static void exit(int time) { log("exit " + time); }

    public static void enterGame() { log("enterGame"); }

    public static void sendDeviceFrame(int frameRate) { log("sendDeviceFrame " + frameRate); }
}
