/*
 * Resolves resource ids by name and type through getIdentifier, in the package of the context that
 * LwCommonUtils.init stored.
 */
package cn.tellevel.qysdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the application's package.
 */
public class LwResUtils {

    private static int getResId(String name, String type) {
        // Needs LwCommonUtils.init to have run first; getIdentifier returns 0 when no resource
        // matches the name.
        Context context = LwCommonUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleRes(String name) {
        return getResId(name, "style");
    }

    public static int getDrawableRes(String name) {
        return getResId(name, "drawable");
    }

    public static int getLayoutRes(String name) {
        return getResId(name, "layout");
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }
}
