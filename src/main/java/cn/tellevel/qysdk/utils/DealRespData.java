/*
 * Turns server JSON replies for init, login and heartbeat into SDK state. Each public method
 * parses the reply with QyApiResponse and copies its fields into the QuYouSdkConfig singleton,
 * with some also going to QyStorage. Failures are reported through the matching listener on
 * QuYouSdk. Init branches on the reply code: 200 and 202 run session, common and page setup, while
 * 300 takes URLs and a plugin name from an "sdk" string. Ad settings come from the reply's "sdk"
 * object or, for a 200 reply without one, from the copy that applyAdSdkConfig last cached.
 */
package cn.tellevel.qysdk.utils;

import android.text.TextUtils;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.http.QyApiResponse;
import cn.tellevel.qysdk.storage.QyStorage;

import org.json.JSONObject;

public class DealRespData {

    /**
     * Returns true once init settings are applied; every false return is preceded by one onFailed
     * call on the init listener, either here or inside applySessionConfig.
     */
    public static boolean dealInitData(String res){
        try {
            QyApiResponse response = QyApiResponse.parse(res);
            JSONObject data = response.getData();
            // This branch takes every reply that is not a 200 or 202 with data, including a 200
            // whose data is null; only a 300 with data is salvaged, and everything else fails with
            // the server's message.
            if (!(response.isCode(200) || response.isCode(202)) || data == null) {
                if (response.isCode(300) && data != null) {
                    if (!applySessionConfig(data, true)) {
                        return false;
                    }
                    applyCommonInitConfig(data);
                    QuYouSdkConfig.getInstance().setCheckUserUrl(getJsonObjString(data, "checkUserUrl"));
                    QuYouSdkConfig.getInstance().setCreatePayUrl(getJsonObjString(data, "createPayUrl"));
                    QuYouSdkConfig.getInstance().setSdk(getJsonObjString(data, "sdk"));
                    // The "sdk" field holds JSON as a string; when it is missing, getJsonObjString
                    // gives "" and new JSONObject("") throws, so the catch reports a parse error
                    // after the URLs above were already stored.
                    JSONObject sdkJson = new JSONObject(QuYouSdkConfig.getInstance().getSdk());
                    String name = getJsonObjString(sdkJson, "pluginName");
                    // An absent pluginName leaves any previously set plugin name in place.
                    if (!name.isEmpty()) {
                        QuYouSdkConfig.getInstance().setPluginName(name);
                    }
                    return true;
                } else {
                    QuYouSdk.getInstance().getInitListener().onFailed(response.getMessage());
                    return false;
                }
            }
            if (!applySessionConfig(data, false)) {
                return false;
            }
            applyCommonInitConfig(data);
            applyDefaultSdkPageConfig(data);
            // For 200, cpId is required: getString throws when it is absent, which reaches the
            // catch after session and page settings were already written.
            if (response.isCode(200)) {
                String cpid = data.getString("cpId");
                QyStorage.saveCpid(cpid);
                QuYouSdkConfig.getInstance().setCpid(cpid);
                JSONObject sdkData = data.optJSONObject("sdk");
                if (sdkData != null) {
                    applyAdSdkConfig(sdkData);
                } else {
                    loadAdSdkConfigFromCache();
                }
            }
            // Unlike 200, a 202 reply stores no cpId and does not fall back to the cache when
            // "sdk" is missing.
            if (response.isCode(202)) {
                JSONObject sdkData = data.optJSONObject("sdk");
                if (sdkData != null) {
                    applyAdSdkConfig(sdkData);
                }
            }
            return true;
        }catch (Exception e){
            FLogUtils.getInstance().e("dealInitData parse error",e);
            QuYouSdk.getInstance().getInitListener().onFailed("数据解析出错");
            return false;
        }

    }

    /**
     * Both values must be non-empty before either is stored, so a failure keeps the previous token
     * and refresh URL in the config; union only selects the log wording. Only the token's length
     * is logged.
     */
    private static boolean applySessionConfig(JSONObject data, boolean union) {
        String sessionToken = data.optString("sessionToken", "");
        String refreshTokenUrl = data.optString("refreshTokenUrl", "");
        String prefix = union ? "dealInitData union failed: " : "dealInitData failed: ";
        if (TextUtils.isEmpty(sessionToken)) {
            FLogUtils.getInstance().e(prefix + "sessionToken missing");
            QuYouSdk.getInstance().getInitListener().onFailed("初始化失败: sessionToken missing");
            return false;
        }
        if (TextUtils.isEmpty(refreshTokenUrl)) {
            FLogUtils.getInstance().e(prefix + "refreshTokenUrl missing");
            QuYouSdk.getInstance().getInitListener().onFailed("初始化失败: refreshTokenUrl missing");
            return false;
        }
        QuYouSdkConfig.getInstance().setSessionToken(sessionToken);
        QuYouSdkConfig.getInstance().setRefreshTokenUrl(refreshTokenUrl);
        FLogUtils.getInstance().d((union ? "dealInitData union" : "dealInitData") + " sessionToken updated, length=" + sessionToken.length());
        return true;
    }

    /**
     * Exceptions from getJsonObjString propagate to dealInitData's catch. noticeUrl is only
     * written when isnotice is 1, so any other value leaves the earlier notice URL as it was.
     */
    private static void applyCommonInitConfig(JSONObject data) throws Exception {
        QuYouSdkConfig.getInstance().setRoleUrl(getJsonObjString(data, "roleUpload"));
        QuYouSdkConfig.getInstance().setUpDateStatusUrl(getJsonObjString(data, "heartbeat"));
        QuYouSdkConfig.getInstance().setCrashLoggerServerUrl(getJsonObjString(data, "packLogUrl"));
        int isNotice = data.optInt("isnotice", 0);
        QuYouSdkConfig.getInstance().setIsNotice(isNotice);
        if(isNotice == 1){
            String noticeUrl =  getJsonObjString(data,"noticeUrl");
            QuYouSdkConfig.getInstance().setNoticeUrl(noticeUrl);
        }
    }


    /**
     * A missing key resets its setting to "" or 0, except screen, which falls back to 2; this runs
     * only for 200 and 202 replies.
     */
    private static void applyDefaultSdkPageConfig(JSONObject data) {
        QuYouSdkConfig.getInstance().setLoginUrl(data.optString("loginPasswordUrl", ""));
        QuYouSdkConfig.getInstance().setPayUrl(data.optString("payUrl", ""));
        QuYouSdkConfig.getInstance().setMenuUrl(data.optString("personalCenterUrl", ""));
        QuYouSdkConfig.getInstance().setPrivacyUrl(data.optString("privacy",""));
        QuYouSdkConfig.getInstance().setLevitationUrl(data.optString("levitation_ball",""));
        QuYouSdkConfig.getInstance().setIsUpdate(data.optInt("isStrong", 0));
        QuYouSdkConfig.getInstance().setUpdateUrl(data.optString("strongUrl", ""));
        QuYouSdkConfig.getInstance().setIsPopup(data.optInt("isPopup",0));
        QuYouSdkConfig.getInstance().setKefuUrl(data.optString("codeUrl", ""));
        QyStorage.saveSubUrl(data.optString("subUrl", ""));
        QuYouSdkConfig.getInstance().setIsPrivacy(data.optInt("isprivacy", 0));
        QuYouSdkConfig.getInstance().setScreen(data.optInt("screen", 2));
    }

    /**
     * A missing or zero adSdk leaves every ad setting and the cache untouched. adSet is stored
     * through setSdk, the same field the 300 path fills with the sdk string, and platform 1 forces
     * the plugin name "ads". Errors are logged and swallowed, so init still returns true.
     */
    private static void applyAdSdkConfig(JSONObject sdkData) {
        try {
            int adSdk = sdkData.optInt("adSdk", 0);
            if (adSdk == 0) {
                return;
            }
            QuYouSdkConfig.getInstance().setAdPlatform(adSdk);
            QuYouSdkConfig.getInstance().setSdk(sdkData.optString("adSet", ""));
            QuYouSdkConfig.getInstance().setPayStatus(sdkData.optString("payStatus", ""));
            QuYouSdkConfig.getInstance().setAdApiRecordUrl(sdkData.optString("adApiRecordUrl", ""));
            QuYouSdkConfig.getInstance().setLoginStayUrl(sdkData.optString("loginStay", ""));
            if (QuYouSdkConfig.getInstance().getAdPlatform() == 1) {
                QuYouSdkConfig.getInstance().setPluginName("ads");
            }

            // Values are read back from the config, so the cache holds exactly what was applied
            // and loadAdSdkConfigFromCache can restore it.
            QyStorage.saveAdCache(
                    adSdk,
                    QuYouSdkConfig.getInstance().getSdk(),
                    QuYouSdkConfig.getInstance().getPayStatus(),
                    QuYouSdkConfig.getInstance().getAdApiRecordUrl(),
                    QuYouSdkConfig.getInstance().getLoginStayUrl());
        } catch (Exception e) {
            FLogUtils.getInstance().e("applyAdSdkConfig error", e);
        }
    }

    /**
     * Mirrors applyAdSdkConfig with cached values; a cached adSdk of 0 leaves the config as it is.
     */
    private static void loadAdSdkConfigFromCache() {
        int adSdk = QyStorage.getAdCacheSdk();
        if (adSdk == 0) {
            return;
        }
        FLogUtils.getInstance().d("loadAdSdkConfigFromCache: 本地缓存");
        QuYouSdkConfig.getInstance().setAdPlatform(adSdk);
        QuYouSdkConfig.getInstance().setSdk(QyStorage.getAdCacheAdSet());
        QuYouSdkConfig.getInstance().setPayStatus(QyStorage.getAdCachePayStatus());
        QuYouSdkConfig.getInstance().setAdApiRecordUrl(QyStorage.getAdCacheAdApiRecordUrl());
        QuYouSdkConfig.getInstance().setLoginStayUrl(QyStorage.getAdCacheLoginStay());
        if (QuYouSdkConfig.getInstance().getAdPlatform() == 1) {
            QuYouSdkConfig.getInstance().setPluginName("ads");
        }
        FLogUtils.getInstance().d("loadAdSdkConfigFromCache adSdk=" + adSdk
                + ", adSet=" + QuYouSdkConfig.getInstance().getSdk()
                + ", payStatus=" + QuYouSdkConfig.getInstance().getPayStatus()
                + ", adApiRecordUrl=" + QuYouSdkConfig.getInstance().getAdApiRecordUrl()
                + ", loginStay=" + QuYouSdkConfig.getInstance().getLoginStayUrl());
    }

    /**
     * On a 200 with data, both token fields come from "stoken" and uID is the numeric "sid" as
     * text, e.g. 1024 becomes "1024". A missing key throws, and the catch reports a parse error to
     * the login listener.
     */
    public static boolean dealLoginData(String res) {
        try {
            QyApiResponse response = QyApiResponse.parse(res);
            if (response.isCode(200) && response.getData() != null) {
                JSONObject data = response.getData();
                UserBean user = new UserBean();
                user.setToken(data.getString("stoken"));
                user.setUserToken(data.getString("stoken"));
                user.setuID(""+data.getInt("sid"));
                QuYouSdkConfig.getInstance().setUserBean(user);
                return true;
            } else {
                QuYouSdk.getInstance().getLoginListener().onFailed(response.getMessage());
                return false;
            }
        } catch (Exception e) {
            FLogUtils.getInstance().e("dealLoginData parse error", e);
            QuYouSdk.getInstance().getLoginListener().onFailed("数据解析出错");
            return false;
        }
    }

    /**
     * Acts only on a 200 with data: pushType "1" shows a tip over the current activity, "2" shows
     * a message on the float menu, and any other type does nothing. Errors are only logged; no
     * listener is told.
     */
    public static void dealHeartbeatData(String res) {
        try {
            QyApiResponse response = QyApiResponse.parse(res);
            if (response.isCode(200) && response.getData() != null) {
                JSONObject data = response.getData();
                String pushTitle = "您有一条新消息";
                if (data.has("pushTitle")) {
                    pushTitle = data.getString("pushTitle");
                }
                String pushLogo = data.has("pushLogo") ? data.getString("pushLogo") : "";
                // pushUrl stays null when absent, while logo and type fall back to "".
                String pushUrl = data.has("pushUrl") ? data.getString("pushUrl") : null;
                String pushType = data.has("pushType") ? data.getString("pushType") : "";
                if ("1".equals(pushType)) {
                    LwCommonUtils.showTipsOnTop(QuYouSdk.getInstance().getActivity(), pushTitle, pushUrl);
                } else if ("2".equals(pushType)) {
                    QuYouSdkConfig.getInstance().getLwFloatMenu().callShowFloatMsg(pushLogo, pushTitle, pushUrl);
                }
            }
        } catch (Exception e) {
            FLogUtils.getInstance().e("dealHeartbeatData parse error", e);
        }
    }

    /**
     * Returns "" for a null object, a missing key or an empty value, so callers never receive
     * null.
     */
    public static String getJsonObjString(JSONObject p,String key) throws Exception{
        if (p == null){
            return "";
        }
        return p.has(key) && !TextUtils.isEmpty(p.getString(key)) ? p.getString(key) : "";
    }

    /**
     * Applies the same checks and returns 0 in those cases; a present, non-empty value that is not
     * numeric makes getInt throw.
     */
    public static Integer getJsonObjInt(JSONObject p,String key) throws Exception{
        if (p == null){
            return 0;
        }
        return p.has(key) && !TextUtils.isEmpty(p.getString(key)) ? p.getInt(key) : 0;
    }



}
