/*
 * Turns an SDK event into a message for Unity. It joins the event's values with commas into a JSON
 * object whose single key "data" holds that string. It then calls a method on the Unity game
 * object named by MainActivity.GAME_OBJECT. The method name is built from the event name, so the
 * message "onLoginFinished" calls "OnonLoginFinishedCallback". Values are not escaped, so a comma
 * inside a value splits it on the Unity side.
 */
package com.tortetro.anysdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 本类负责把sdk的回调转发给Unity3D
 */
public class SdkListener {

    public static void callback(String message, Object[] data) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (data != null) {
                StringBuilder builder = new StringBuilder();
                // Each value is appended through string concatenation, so null becomes "null". The
                // trailing comma is cut off below. For example, {"2", "u1"} gives "2,u1,", then
                // "2,u1". An empty array gives "".
                for (Object datum : data) {
                    builder.append(datum + ",");
                }
                jsonObject.put("data", builder.length() > 0 ? builder.toString().substring(0, builder.length() - 1) : builder.toString());
            } else {
                // A null array is sent as the literal text "null", which differs from the empty
                // string an empty array produces.
                jsonObject.put("data", "null");
            }
            Log.d("AnySdk", " send message = " + jsonObject.toString());
            unity3dSendMessage(jsonObject.toString(), message);
        } catch (Throwable e) {
            Log.e("AnySdk", "SdkListener error ", e);
        }
    }

    /**
     * 发送消息给Unity3D模块中对应的处理监听类
     * MainActivity.GAME_OBJECT作为监听类的标识
     * 注：调用的方法名为 "On" + event + "Callback"
     *
     * @param result 给Unity3D发送的消息
     * @param event  表示回调事件类型的参数
     */
    public static void unity3dSendMessage(String result, String event) {
        UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "On" + event + "Callback", result);
    }
}
