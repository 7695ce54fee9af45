/*
 * Reads the game's bundled key/value config file at startup and copies each setting into
 * persistent preferences and the shared QuYouSdkConfig singleton. initConfig is the only entry
 * point. It reads the properties, turns numeric fields into range-checked ints and turns the
 * "0"/"1" flags into booleans with defaults. It then writes each result through QySPConfigManager
 * and logs the raw and parsed values. normalizeAdsdk keeps the ad platform in the same 1–4 range
 * that QyStorage.getAdPlatform applies on read.
 */
package cn.tellevel.qysdk.model;

import android.content.Context;
import android.text.TextUtils;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import java.util.Properties;

public class QyGameConfig {

    /**
     * Not final, so whatever value it holds when initConfig runs selects the file that is read.
     */
    public static String CONFIG_FILE_NAME = "qy_game.ini";

    public static void initConfig(Context context) {

        Properties properties = LwCommonUtils.readPropertites(context, CONFIG_FILE_NAME);

        // When the properties are null the whole block is skipped: nothing is stored or logged,
        // and values saved earlier stay in place.
        if (properties != null) {
            String sdk_version = properties.getProperty("sdk_version");
            String sdk_debug = properties.getProperty("sdk_debug");
            String cpid = properties.getProperty("cpid");
            String gameid = properties.getProperty("gameid");
            String ad_sdk = properties.getProperty("adsdk");
            String sdK_type = properties.getProperty("sdK_type");
            String game_is_privacy_show = properties.getProperty("game_is_privacy_show");
            String game_is_request_permission = properties.getProperty("game_is_request_permission");
            String game_is_permission_instructions = properties.getProperty("game_is_permission_instructions");
            // A missing, empty or non-numeric sdK_type leaves 0; e.g. "2" gives sdkType 2 and
            // isRealDev 1, while "abc" gives sdkType 0 and isRealDev 0.
            int sdkType = 0;

            if (!TextUtils.isEmpty(sdK_type)&&LwCommonUtils.isNumeric(sdK_type)){
                sdkType = Integer.parseInt(sdK_type);
            }

            QySPConfigManager.setSdkType(context, sdkType);
            QuYouSdkConfig.getInstance().setIsRealDev(sdkType==0?0:1);
            // The ad platform is clamped before it reaches the singleton and preferences: "3"
            // stays 3, while "7" or "x" becomes 0.
            int adsdk = normalizeAdsdk(ad_sdk);
            QuYouSdkConfig.getInstance().setAdPlatform(adsdk);
            QySPConfigManager.setAdsdk(context, adsdk);
            // sdk_version is passed unchecked to both stores, so a missing key hands null to each.
            QySPConfigManager.setSdkVersion(context, sdk_version);
            QyStorage.saveSdkVersion(sdk_version);

            if (!TextUtils.isEmpty(cpid)) {
                QySPConfigManager.setSdkCPID(context, cpid);

            } else {
                QySPConfigManager.setSdkCPID(context, "");
            }
            if (!TextUtils.isEmpty(gameid)) {
                QySPConfigManager.setGameId(context, gameid);

            } else {
                QySPConfigManager.setGameId(context, "");
            }
            // Only the exact value "1" writes true and turns on debug logging; any other value
            // writes nothing here.
            if (!TextUtils.isEmpty(sdk_debug) && "1".equals(sdk_debug)) {

                QySPConfigManager.setSdkDebug(context, true);
                FLogUtils.getInstance().debug(true);
            }

            // 隐私合规显示（默认为显示：不传1）
            if (!TextUtils.isEmpty(game_is_privacy_show)&& "0".equals(game_is_privacy_show)) {
                // Only the exact string "0" turns this flag off; an absent or empty value, or any
                // other value such as "false", stores true.
                QySPConfigManager.setGameIsPrivacyShow(context, false);
            }else{
                QySPConfigManager.setGameIsPrivacyShow(context, true);
            }
            // 隐私合规 权限申请（默认申请：不传1）
            if (!TextUtils.isEmpty(game_is_request_permission)&& "0".equals(game_is_request_permission)) {
                QySPConfigManager.setGameRequestPermission(context, false);
            }else{
                QySPConfigManager.setGameRequestPermission(context, true);
            }
            // 隐私合规 权限申请说明（默认显示：不传1）
            if (!TextUtils.isEmpty(game_is_permission_instructions)&& "0".equals(game_is_permission_instructions)) {
                QySPConfigManager.setGamePermissionInstructions(context, false);
            }else{
                QySPConfigManager.setGamePermissionInstructions(context, true);
            }

            // Every logged value is the raw string except adsdk, which is the normalized int;
            // gameid is not logged.
            FLogUtils.getInstance().d("sdkver=" + sdk_version);
            FLogUtils.getInstance().d("debug=" + sdk_debug);
            FLogUtils.getInstance().d("cpid=" + cpid);
            FLogUtils.getInstance().d("adsdk=" + adsdk);
            FLogUtils.getInstance().d("game_is_privacy_show=" + game_is_privacy_show);
            FLogUtils.getInstance().d("game_is_request_permission=" + game_is_request_permission);
            FLogUtils.getInstance().d("game_is_permission_instructions=" + game_is_permission_instructions);
        }
    }

    private static int normalizeAdsdk(String rawAdsdk) {
        if (TextUtils.isEmpty(rawAdsdk) || !LwCommonUtils.isNumeric(rawAdsdk)) {
            return 0;
        }
        // This is reached only for a non-empty string that isNumeric accepts; "0" or "5" become 0,
        // and "4" stays 4.
        int value = Integer.parseInt(rawAdsdk);
        if (value < 1 || value > 4) return 0;
        return value;
    }

}
