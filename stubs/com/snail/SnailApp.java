/*
 * Stand-in for the com.snail mobile SDK's global application holder: it keeps the application
 * context that SnailApplication registers once the user agrees, for code that has no activity.
 */
package com.snail;

import android.content.Context;

public class SnailApp {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
