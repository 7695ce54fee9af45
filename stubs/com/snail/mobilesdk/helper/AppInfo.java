/* Stand-in for the com.snail mobile SDK's app facts: package, version and the id of this run. */
package com.snail.mobilesdk.helper;

import android.content.Context;

import com.snail.SnailApp;

import java.util.UUID;

public class AppInfo {
    /** One id for each start of the app, so reports of one run can be joined. */
    private static final String lifeCycleId = UUID.randomUUID().toString();

    public static String getAppPackage() {
        return SnailApp.getContext().getPackageName();
    }

    public static String getAppVersion() throws Exception {
        Context ctx = SnailApp.getContext();
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
    }

    public static String getLifeCycleId() {
        return lifeCycleId;
    }
}
