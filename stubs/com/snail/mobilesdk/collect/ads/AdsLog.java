/*
 * Stand-in for the com.snail mobile SDK's ads attribution log (an ad-tracking service that is not
 * rebuilt): each call is kept in DataCollect.records as "AdsLog.<call> <channelId>,<player>,<gameId>".
 */
package com.snail.mobilesdk.collect.ads;

import com.snail.mobilesdk.collect.DataCollect;

public class AdsLog {
    public static void onStart(String channelId, String playerId, int gameId) {
        DataCollect.record("AdsLog.onStart " + channelId + "," + playerId + "," + gameId);
    }

    public static void onStop(String channelId, String playerId, int gameId) {
        DataCollect.record("AdsLog.onStop " + channelId + "," + playerId + "," + gameId);
    }

    public static void event(String eventId, String channelId, String playerId, int gameId) {
        DataCollect.record("AdsLog.event " + eventId + " " + channelId + "," + playerId + "," + gameId);
    }
}
