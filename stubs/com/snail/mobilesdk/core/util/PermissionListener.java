/* Stand-in for the com.snail mobile SDK's answer to a runtime-permission request. */
package com.snail.mobilesdk.core.util;

public interface PermissionListener {
    void onGranted(String permissionName);

    void onDenied(String permissionName);
}
