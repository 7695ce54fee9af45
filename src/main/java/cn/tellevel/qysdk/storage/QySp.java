/*
 * Holds, as string constants, the SharedPreferences file names and the key names used in each
 * file, grouped into nested holder classes that cannot be instantiated. The constant values are
 * what gets written to disk. Renaming a value orphans data already stored under the old name,
 * while renaming only the Java constant keeps existing data readable.
 */
package cn.tellevel.qysdk.storage;

/** Centralized SharedPreferences file names and keys. */
public final class QySp {

    private QySp() {
    }

    public static final class File {
        /**
         * QyStorage keeps device ids, role id, ad platform, sdk version and the session token in
         * this file; the session token's key lives in SessionKey although it shares this file.
         */
        public static final String RUNTIME = "data";
        public static final String INIT = "initxml";
        public static final String AD_CACHE = "adcache";
        public static final String USER = "userbean";
        public static final String WEB_CACHE = "qy_web_cache";

        private File() {
        }
    }

    /**
     * oaid, androidid and imei have the same text as the RuntimeKey keys but live in a different
     * file, so they do not clash; the user agent key differs, "userAgent" here and "ua" there.
     */
    public static final class InitKey {
        public static final String CPID = "cpid";
        public static final String OAID = "oaid";
        public static final String ANDROID_ID = "androidid";
        public static final String IMEI = "imei";
        public static final String USER_AGENT = "userAgent";
        /**
         * The stored key text is "initfrist" as written, and changing it would make existing
         * installs read the flag as unset.
         */
        public static final String INIT_FIRST = "initfrist";

        private InitKey() {
        }
    }

    public static final class RuntimeKey {
        public static final String OAID = "oaid";
        public static final String ANDROID_ID = "androidid";
        public static final String IMEI = "imei";
        public static final String MODEL = "model";
        public static final String USER_AGENT = "ua";
        public static final String VERSION_CODE = "versioncode";
        public static final String ROLE_ID = "roleId";
        public static final String AD_PLATFORM = "adPlatform";
        public static final String SUB_URL = "subUrl";
        public static final String SDK_VERSION = "sdkVersion";
        public final static String SHOW_TODAY_NOTICE = "showTodayNotice";

        public final static String DEEP_LINK_RAW = "deepLinkRaw";
        public final static String DEEP_LINK_SCHEME = "deepLinkScheme";
        public final static String DEEP_LINK_HOST = "deepLinkHost";
        public final static String DEEP_LINK_PATH = "deepLinkPath";
        public final static String DEEP_LINK_CID = "deepLinkCid";
        private RuntimeKey() {
        }
    }

    public static final class SessionKey {
        public static final String SESSION_TOKEN = "sessionToken";

        private SessionKey() {
        }
    }

    /**
     * Keys in the WEB_CACHE file, holding a long timestamp and a boolean flag.
     */
    public static final class WebCacheKey {
        public static final String LAST_INVALIDATED_AT = "lastInvalidatedAt";
        public static final String FORCE_INVALIDATE = "forceInvalidate";

        private WebCacheKey() {
        }
    }

    public static final class UserKey {
        public static final String TOKEN = "token";
        public static final String CHANNEL_TOKEN = "channelToken";
        public static final String USER_TOKEN = "userToken";
        public static final String UID = "uID";
        public static final String USER_NAME = "userName";

        private UserKey() {
        }
    }

    /**
     * All values in the AD_CACHE file are strings except AD_SDK, which QyStorage stores as an int.
     */
    public static final class AdCacheKey {
        public static final String AD_SET = "adSet";
        public static final String AD_SDK = "adSdk";
        public static final String PAY_STATUS = "payStatus";
        public static final String AD_API_RECORD_URL = "adApiRecordUrl";
        public static final String LOGIN_STAY = "loginStay";

        private AdCacheKey() {
        }
    }
}
