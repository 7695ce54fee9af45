/*
 * Wraps the SDK's preference reads and writes in static, typed methods, mapping each to a file and
 * key from QySp and delegating storage to LwCommonUtils. Device identifiers and the user agent are
 * written to both the INIT and RUNTIME files but read back only from INIT. Getters return a
 * default when nothing is stored: "" for most strings, "0" for the cpid, and 0 or false for
 * numbers and flags. The user's login state spans five keys that saveUserBean, clearUserBean and
 * restoreUserBean handle together. The token alone decides whether a saved session exists.
 */
package cn.tellevel.qysdk.storage;

import android.text.TextUtils;

import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.utils.LwCommonUtils;

/**
 * Central API for SharedPreferences; backed by {@link LwCommonUtils}.
 */
public final class QyStorage {

    private QyStorage() {
    }

    public static void saveVersionCode(String versionCode) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.VERSION_CODE, versionCode);
    }

    public static String getCpid() {
        // Defaults to "0" rather than "", so callers see "0" when no cpid was ever saved.
        return LwCommonUtils.getString(QySp.File.INIT, QySp.InitKey.CPID, "0");
    }

    public static void saveCpid(String cpid) {
        LwCommonUtils.putString(QySp.File.INIT, QySp.InitKey.CPID, cpid);
    }

    public static String getOaid() {
        return LwCommonUtils.getString(QySp.File.INIT, QySp.InitKey.OAID, "");
    }

    public static void saveOaid(String oaid) {
        // The value is written to both files, but getOaid reads only the INIT copy; saveAndroidId,
        // saveImei and saveUserAgent follow the same pattern.
        LwCommonUtils.putString(QySp.File.INIT, QySp.InitKey.OAID, oaid);
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.OAID, oaid);
    }

    public static String getAndroidId() {
        return LwCommonUtils.getString(QySp.File.INIT, QySp.InitKey.ANDROID_ID, "");
    }

    public static void saveAndroidId(String androidId) {
        LwCommonUtils.putString(QySp.File.INIT, QySp.InitKey.ANDROID_ID, androidId);
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.ANDROID_ID, androidId);
    }

    public static String getImei() {
        return LwCommonUtils.getString(QySp.File.INIT, QySp.InitKey.IMEI, "");
    }

    public static void saveImei(String imei) {
        LwCommonUtils.putString(QySp.File.INIT, QySp.InitKey.IMEI, imei);
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.IMEI, imei);
    }

    public static String getModel() {
        return LwCommonUtils.getString(QySp.File.RUNTIME, QySp.RuntimeKey.MODEL, "");
    }

    public static void saveModel(String model) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.MODEL, model);
    }

    public static String getUserAgent() {
        return LwCommonUtils.getString(QySp.File.INIT, QySp.InitKey.USER_AGENT, "");
    }

    public static void saveUserAgent(String ua) {
        LwCommonUtils.putString(QySp.File.INIT, QySp.InitKey.USER_AGENT, ua);
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.USER_AGENT, ua);
    }

    /** True when the install-style "first init" flag has not been set. */
    public static boolean isFirstInit() {
        // A missing key reads as 0, so a fresh install counts as first init until markInitDone
        // stores 1; resetInitFlag stores 0 to make this true again.
        return LwCommonUtils.getInt(QySp.File.INIT, QySp.InitKey.INIT_FIRST, 0) == 0;
    }

    public static void markInitDone() {
        LwCommonUtils.putInt(QySp.File.INIT, QySp.InitKey.INIT_FIRST, 1);
    }

    public static void resetInitFlag() {
        LwCommonUtils.putInt(QySp.File.INIT, QySp.InitKey.INIT_FIRST, 0);
    }

    public static void saveRoleId(String roleId) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.ROLE_ID, roleId);
    }

    public static void clearRoleId() {
        // Clearing writes "" rather than removing the key.
        saveRoleId("");
    }

    public static void saveSdkVersion(String sdkVersion) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.SDK_VERSION, sdkVersion);
    }

    public static void saveSubUrl(String subUrl) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.SUB_URL, subUrl);
    }

    public static void saveAdPlatform(String adPlatform) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.RuntimeKey.AD_PLATFORM, adPlatform);
    }

    public static int getAdPlatform() {
        // saveAdPlatform stores any string, so the range is enforced here: "" or "abc" give 0, "9"
        // gives 0 and "2" gives 2. The 1–4 bounds match QyGameConfig.normalizeAdsdk.
        String s = LwCommonUtils.getString(QySp.File.RUNTIME, QySp.RuntimeKey.AD_PLATFORM, "0");
        if (TextUtils.isEmpty(s) || !LwCommonUtils.isNumeric(s)) {
            return 0;
        }
        int value = Integer.parseInt(s);
        if (value < 1 || value > 4) {
            return 0;
        }
        return value;
    }

    public static String getSessionToken() {
        // The session token is kept in the RUNTIME file, not the USER file, so clearUserBean
        // leaves it untouched.
        return LwCommonUtils.getString(QySp.File.RUNTIME, QySp.SessionKey.SESSION_TOKEN, "");
    }

    public static void saveSessionToken(String sessionToken) {
        LwCommonUtils.putString(QySp.File.RUNTIME, QySp.SessionKey.SESSION_TOKEN, sessionToken);
    }

    public static void clearSessionToken() {
        saveSessionToken("");
    }

    public static void saveWebCacheLastInvalidatedAt(long timeMillis) {
        LwCommonUtils.putLong(QySp.File.WEB_CACHE, QySp.WebCacheKey.LAST_INVALIDATED_AT, timeMillis);
    }

    public static long getWebCacheLastInvalidatedAt() {
        // Returns 0L when no invalidation time has been saved.
        return LwCommonUtils.getLong(QySp.File.WEB_CACHE, QySp.WebCacheKey.LAST_INVALIDATED_AT, 0L);
    }

    public static void setWebCacheForceInvalidate(boolean force) {
        LwCommonUtils.putBoolean(QySp.File.WEB_CACHE, QySp.WebCacheKey.FORCE_INVALIDATE, force);
    }

    public static boolean isWebCacheForceInvalidate() {
        return LwCommonUtils.getBoolean(QySp.File.WEB_CACHE, QySp.WebCacheKey.FORCE_INVALIDATE, false);
    }

    public static void saveUserBean(UserBean bean) {
        // Passing null resets all five user keys instead of leaving the old session in place.
        if (bean == null) {
            clearUserBean();
            return;
        }
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.TOKEN, bean.getToken());
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.USER_TOKEN, bean.getUserToken());
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.CHANNEL_TOKEN, bean.getChannelToken());
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.UID, bean.getuID());
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.USER_NAME, bean.getUserName());
    }

    public static void clearUserBean() {
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.TOKEN, "");
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.USER_TOKEN, "");
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.CHANNEL_TOKEN, "");
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.UID, "");
        LwCommonUtils.putString(QySp.File.USER, QySp.UserKey.USER_NAME, "");
    }

    /** Restore a previously saved session; returns null if nothing was stored. */
    public static UserBean restoreUserBean() {
        String token = LwCommonUtils.getString(QySp.File.USER, QySp.UserKey.TOKEN, "");
        // Only the token decides presence. With an empty or missing token this returns null even
        // if uid or user name are still stored. For example, after clearUserBean every key is ""
        // and the result is null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        UserBean u = new UserBean();
        u.setToken(token);
        u.setUserToken(LwCommonUtils.getString(QySp.File.USER, QySp.UserKey.USER_TOKEN, ""));
        u.setChannelToken(LwCommonUtils.getString(QySp.File.USER, QySp.UserKey.CHANNEL_TOKEN, ""));
        u.setuID(LwCommonUtils.getString(QySp.File.USER, QySp.UserKey.UID, ""));
        u.setUserName(LwCommonUtils.getString(QySp.File.USER, QySp.UserKey.USER_NAME, ""));
        return u;
    }

    public static void saveAdCache(int adSdk, String adSet, String payStatus, String adApiRecordUrl, String loginStay) {
        // adSdk is stored as an int with no range check, unlike the ad platform that getAdPlatform
        // clamps to 1–4.
        LwCommonUtils.putInt(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_SDK, adSdk);
        LwCommonUtils.putString(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_SET, adSet);
        LwCommonUtils.putString(QySp.File.AD_CACHE, QySp.AdCacheKey.PAY_STATUS, payStatus);
        LwCommonUtils.putString(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_API_RECORD_URL, adApiRecordUrl);
        LwCommonUtils.putString(QySp.File.AD_CACHE, QySp.AdCacheKey.LOGIN_STAY, loginStay);
    }

    public static int getAdCacheSdk() {
        // Returns 0 when nothing has been cached.
        return LwCommonUtils.getInt(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_SDK, 0);
    }

    public static String getAdCacheAdSet() {
        return LwCommonUtils.getString(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_SET, "");
    }

    public static String getAdCachePayStatus() {
        return LwCommonUtils.getString(QySp.File.AD_CACHE, QySp.AdCacheKey.PAY_STATUS, "");
    }

    public static String getAdCacheAdApiRecordUrl() {
        return LwCommonUtils.getString(QySp.File.AD_CACHE, QySp.AdCacheKey.AD_API_RECORD_URL, "");
    }

    public static String getAdCacheLoginStay() {
        return LwCommonUtils.getString(QySp.File.AD_CACHE, QySp.AdCacheKey.LOGIN_STAY, "");
    }
}
