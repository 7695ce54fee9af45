/*
 * Stores the game's SDK settings as typed entries in the private preferences file "qy_sp_config",
 * with one key per setting. Each setter opens the file through the given context and commits with
 * apply, which updates memory at once and writes to disk in the background. Getters read the same
 * file and fall back to a default when the key is absent. Only some settings can be read back
 * here: sdkType, adsdk, sdkDebug, gameRequestPermission and gamePermissionInstructions are only
 * written.
 */
package cn.tellevel.qysdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's SDK settings from qy_game.ini (QyGameConfig) in their own preferences file.
 */
public class QySPConfigManager {
    private static final String FILE = "qy_sp_config";

    /**
     * Looked up again on each call; any context of the app reaches the same file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setSdkType(Context context, int sdkType) {
        sp(context).edit().putInt("sdkType", sdkType).apply();
    }

    public static void setAdsdk(Context context, int adsdk) {
        sp(context).edit().putInt("adsdk", adsdk).apply();
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        sp(context).edit().putString("sdkVersion", sdkVersion).apply();
    }

    public static String getSdkVersion(Context context) {
        return sp(context).getString("sdkVersion", "");
    }

    public static void setSdkCPID(Context context, String cpid) {
        sp(context).edit().putString("cpid", cpid).apply();
    }

    public static String getSdkCPID(Context context) {
        return sp(context).getString("cpid", "");
    }

    public static void setGameId(Context context, String gameId) {
        sp(context).edit().putString("gameId", gameId).apply();
    }

    public static String getGameId(Context context) {
        return sp(context).getString("gameId", "");
    }

    public static void setSdkDebug(Context context, boolean debug) {
        sp(context).edit().putBoolean("sdkDebug", debug).apply();
    }

    public static void setGameIsPrivacyShow(Context context, boolean show) {
        sp(context).edit().putBoolean("gameIsPrivacyShow", show).apply();
    }

    public static boolean getGameIsPrivacyShow(Context context) {
        // Defaults to true, so a flag that was never set reads as showing the privacy notice.
        return sp(context).getBoolean("gameIsPrivacyShow", true);
    }

    public static void setGameRequestPermission(Context context, boolean request) {
        sp(context).edit().putBoolean("gameRequestPermission", request).apply();
    }

    public static void setGamePermissionInstructions(Context context, boolean show) {
        sp(context).edit().putBoolean("gamePermissionInstructions", show).apply();
    }
}
