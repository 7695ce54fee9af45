/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer). The engine is not
 * rebuilt: this keeps the members the project calls. UnitySendMessage prints one line per message
 * and keeps them, so the start command, its example and the tests can read what the game receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    /** The player's settings, as the engine reads them from its build (e.g. "hide_status_bar"). */
    public Bundle getSettings() {
        return settings;
    }
}
