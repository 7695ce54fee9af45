/*
 * Carries UI-inspection traffic over Android broadcasts. The constructor registers one static
 * receiver for the get-UI-list action, and that receiver splits the comma-separated control names
 * it is given and passes them to QualityTesting.getUIList. The two outgoing methods either wrap
 * control ids as QualityGameControl parcelables or send a bare open-form action. Every send and
 * the registration go through the stored application context, and each does nothing when that
 * context is null.
 */
package com.android.gl2jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class QualityBroadcastManager {
    public static final String TAG = "QualityBroadcastManager";

    public static final String BROADCAST_NAME_PUTUILIST = "com.pelverel.putuilist";
    public static final String BROADCAST_NAME_ONOPENFORM = "com.pelverel.thegameopenui";
    public static final String BROADCAST_NAME_GETUILIST = "com.pelverel.getuilist";

    private Context _context = null;
    /**
     * The receiver is static, so every manager instance registers this same object.
     */
    static private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> BroadcastReceiver: ");
            String controlNameList = intent.getStringExtra("ControlNameList");
            // A null or empty extra becomes an empty array, because "".split(",") would give one
            // empty name. For example, "a,b" gives {"a","b"}, and "a,," gives {"a"} because split
            // drops trailing empty strings.
            if(controlNameList != null && !controlNameList.isEmpty()) {
                String[] controlNameListArray = controlNameList.split(",");
                QualityTesting.getUIList(controlNameListArray);
            } else {
                String[] controlNameListArray = new String[0];
                QualityTesting.getUIList(controlNameListArray);
            }
        }
    };

    public QualityBroadcastManager(Context context) {
         // The manager lives as long as the process, so it keeps the application, not an activity
         _context = context == null ? null : context.getApplicationContext();
        // Registration has to come after _context is assigned, or its null check would skip it.
        registerBoradcastReceiver(mBroadcastReceiver);
    }

    /**
     * 发送一个无序广播
     */
    public void onPutGameUIList(String[] idArray) {
        // idArray must not be null. An empty array still sends a broadcast, with an empty list.
        ArrayList<QualityGameControl> uilist = new ArrayList<>();
        for(int i = 0; i < idArray.length; ++i)
            uilist.add(new QualityGameControl(idArray[i]));

        Intent intent = new Intent(BROADCAST_NAME_PUTUILIST);
        intent.putParcelableArrayListExtra("uilist", uilist);
        // With no context the list is built and then dropped.
        if(_context != null)
            _context.sendBroadcast(intent);
    }

    /**
     * 发送一个无序广播
     */
    public void onOpenForm() {
        Intent intent = new Intent(BROADCAST_NAME_ONOPENFORM);
        if(_context != null)
            _context.sendBroadcast(intent);
    }

    public void registerBoradcastReceiver(BroadcastReceiver broadcastReceiver){
        if(_context != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(BROADCAST_NAME_GETUILIST);
            _context.registerReceiver(broadcastReceiver, myIntentFilter);//注册监听函数
        }
    }
}
