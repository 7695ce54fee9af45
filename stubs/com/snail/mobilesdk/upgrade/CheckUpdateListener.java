/* Stand-in for the com.snail mobile SDK's answer to an update check. */
package com.snail.mobilesdk.upgrade;

public interface CheckUpdateListener {
    void onCheckFinished(String result);
}
