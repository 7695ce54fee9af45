/*
 * Records the data URI of an incoming intent in the "data" SharedPreferences file. handleIntent
 * drops null input and passes the application context to saveUri, which stores the raw URI, its
 * parts and any cid query value.
 */
package cn.tellevel.qysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

public final class DeepLinkUtils {

    private DeepLinkUtils() {
    }

    /**
     * Without a data URI nothing is written, and the previously saved deep link stays.
     */
    public static void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        saveUri(context.getApplicationContext(), data);
    }

    private static void saveUri(Context context, Uri uri) {
        SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString("deepLinkRaw", uri.toString());
        editor.putString("deepLinkScheme", safe(uri.getScheme()));
        editor.putString("deepLinkHost", safe(uri.getHost()));
        editor.putString("deepLinkPath", safe(uri.getPath()));

        // cid is written under two keys, one of them plain "cid"; when it is absent, the old cid
        // values remain beside the new raw URI.
        String cid = uri.getQueryParameter("cid");
        if (!TextUtils.isEmpty(cid)) {
            editor.putString("deepLinkCid", cid);
            editor.putString("cid", cid);
        }
        // commit writes synchronously on the caller's thread before the log line runs.
        editor.commit();
        FLogUtils.getInstance().d("DeepLinkUtils.handleIntent -> " + uri);
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
