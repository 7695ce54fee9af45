/* Stand-in for the com.snail mobile SDK's crash-report details: the game and player a crash report names. */
package com.snail.mobilesdk.collect.crash;

public class CatcherInfo {
    private static final CatcherInfo instance = new CatcherInfo();
    private String gameId, channelName, roleName, account, channelID, gameFilePath;

    public static CatcherInfo getInstance() { return instance; }

    public void setGameId(String v) { gameId = v; }

    public void setChannelName(String v) { channelName = v; }

    public void setRoleName(String v) { roleName = v; }

    public void setAccount(String v) { account = v; }

    public void setChannelID(String v) { channelID = v; }

    public void setGameFilePath(String v) { gameFilePath = v; }

    @Override
    public String toString() {
        return "game=" + gameId + ",channel=" + channelName + "/" + channelID + ",role=" + roleName + ",account=" + account + ",trace=" + gameFilePath;
    }
}
