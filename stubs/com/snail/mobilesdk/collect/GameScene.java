/* Stand-in for the com.snail mobile SDK's current game scene, which its reports carry. */
package com.snail.mobilesdk.collect;

public class GameScene {
    private static String sceneId;

    public static void setSceneId(String id) {
        sceneId = id;
        DataCollect.record("GameScene " + id);
    }

    public static String getSceneId() {
        return sceneId;
    }
}
