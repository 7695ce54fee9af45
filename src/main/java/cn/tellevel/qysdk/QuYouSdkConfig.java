/*
 * Holds the SDK's settings in one eagerly built shared object. QuYouSdk.init stores the ini server
 * address, and the platform URLs, flags and ids go in through the setters. Game id and session
 * token are not fields: their accessors read and write QySPConfigManager and QyStorage on each
 * call. The user and floating-menu fields carry the session: a non-null user makes the next login
 * a switch, and QuYouSdk's endSession sets both back to null.
 */
package cn.tellevel.qysdk;

import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.widgets.LwFloatMenu;

/**
 * The SDK's settings in memory: from qy_game.ini, the platform's init reply and the session.
 */
public class QuYouSdkConfig {
    private static final QuYouSdkConfig INSTANCE = new QuYouSdkConfig();

    /** The platform's address, sdk_server in qy_game.ini. */
    private String serverUrl;
    private String ua;
    private String diyUa;
    /**
     * Set from the isLandscape flag passed to onCreate.
     */
    private boolean landScape;
    private int isRealDev;
    private String refreshTokenUrl;
    /**
     * Used by QuYouSdk.setGameRole as a complete URL, unlike the paths joined to serverUrl.
     */
    private String roleUrl;
    /** The heartbeat URL. */
    private String upDateStatusUrl;
    private String crashLoggerServerUrl;
    private int isNotice;
    private String noticeUrl;
    private String checkUserUrl;
    private String createPayUrl;
    private String sdk;
    private String pluginName;
    /**
     * LoginDialog loads this value unchanged.
     */
    private String loginUrl;
    private String payUrl;
    private String menuUrl;
    /**
     * A null or empty value skips the privacy page in init, even when the stored flag asks for it.
     */
    private String privacyUrl;
    private String levitationUrl;
    private int isUpdate;
    private String updateUrl;
    private int isPopup;
    private String kefuUrl;
    private int isPrivacy;
    private int screen;
    /**
     * Sent as the pay query's cid, while init's cid comes from QySPConfigManager instead.
     */
    private String cpid;
    private int adPlatform;
    private String payStatus;
    private String adApiRecordUrl;
    private String loginStayUrl;
    /** The signed-in user, null when nobody is. */
    private UserBean userBean;
    /** The floating menu shown while a user is signed in. */
    private LwFloatMenu lwFloatMenu;

    /**
     * Returns the one instance created at class load.
     */
    public static QuYouSdkConfig getInstance() {
        return INSTANCE;
    }

    /** The game id from qy_game.ini, kept by QySPConfigManager. */
    public String getGameId() {
        return QySPConfigManager.getGameId(LwCommonUtils.getContext());
    }

    /**
     * Prefix for every api() path; "" when the ini lacks sdk_server.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUA() {
        return ua;
    }

    public void setUA(String ua) {
        this.ua = ua;
    }

    public String getDiyUa() {
        return diyUa;
    }

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public void setIsRealDev(int isRealDev) {
        this.isRealDev = isRealDev;
    }

    /** The platform session from init, kept by QyStorage. */
    public String getSessionToken() {
        return QyStorage.getSessionToken();
    }

    /**
     * Nothing is kept here; the value goes straight to QyStorage, where getSessionToken reads it
     * next.
     */
    public void setSessionToken(String sessionToken) {
        QyStorage.saveSessionToken(sessionToken);
    }

    public void setRefreshTokenUrl(String refreshTokenUrl) {
        this.refreshTokenUrl = refreshTokenUrl;
    }

    public String getRoleUrl() {
        return roleUrl;
    }

    public void setRoleUrl(String roleUrl) {
        this.roleUrl = roleUrl;
    }

    public String getUpDateStatusUrl() {
        return upDateStatusUrl;
    }

    public void setUpDateStatusUrl(String upDateStatusUrl) {
        this.upDateStatusUrl = upDateStatusUrl;
    }

    public void setCrashLoggerServerUrl(String crashLoggerServerUrl) {
        this.crashLoggerServerUrl = crashLoggerServerUrl;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setCheckUserUrl(String checkUserUrl) {
        this.checkUserUrl = checkUserUrl;
    }

    public void setCreatePayUrl(String createPayUrl) {
        this.createPayUrl = createPayUrl;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setLevitationUrl(String levitationUrl) {
        this.levitationUrl = levitationUrl;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setIsPopup(int isPopup) {
        this.isPopup = isPopup;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public void setIsPrivacy(int isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(int adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getAdApiRecordUrl() {
        return adApiRecordUrl;
    }

    public void setAdApiRecordUrl(String adApiRecordUrl) {
        this.adApiRecordUrl = adApiRecordUrl;
    }

    public String getLoginStayUrl() {
        return loginStayUrl;
    }

    public void setLoginStayUrl(String loginStayUrl) {
        this.loginStayUrl = loginStayUrl;
    }

    /**
     * Checked by QuYouSdk.login to choose between a first sign-in and a switch.
     */
    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * QuYouSdk.endSession passes null here.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public LwFloatMenu getLwFloatMenu() {
        return lwFloatMenu;
    }

    /**
     * Set when a first sign-in shows the menu and reset to null by endSession; onDestroy dismisses
     * the menu but leaves the reference.
     */
    public void setLwFloatMenu(LwFloatMenu lwFloatMenu) {
        this.lwFloatMenu = lwFloatMenu;
    }
}
