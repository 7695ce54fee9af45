/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): it creates
 * the player view and sets UnityPlayer.currentActivity, which the project's bridges use.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        UnityPlayer.currentActivity = this;
        setContentView(mUnityPlayer);
    }
}
