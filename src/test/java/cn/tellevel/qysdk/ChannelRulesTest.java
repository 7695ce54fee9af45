/*
 * Checks, under Robolectric, the rules that the channel SDK's reply parsing, storage, parameter
 * building, deep-link handling and dialogs keep. Each test feeds crafted JSON replies, ini
 * settings, beans or intents to the SDK and asserts on what was stored or shown. setUp installs
 * init and login listeners that append every failure message to one list. That lets a test check
 * both the boolean a parser returns and the exact, ordered messages it reported. Several steps
 * rely on state that an earlier step in the same test left in the config singleton or in storage.
 */
package cn.tellevel.qysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebSettings;

import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.dialogs.PayDialog;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.model.QyGameConfig;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.DealRespData;
import cn.tellevel.qysdk.utils.DeepLinkUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The rules the channel SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    /**
     * Collects the message of each onFailed from both listeners, in call order; tests compare it
     * with an exact list, so an extra or missing failure breaks them.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * The singleton the parsers write into; reading it back is how the tests see what a reply
     * changed.
     */
    private final QuYouSdkConfig config = QuYouSdkConfig.getInstance();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LwCommonUtils.init(context);
        // Success callbacks do nothing, so only failures are recorded.
        QuYouSdk.getInstance().setInitListener(new InitListener() {
            public void onSuccess() { }
            public void onFailed(String content) { failures.add(content); }
        });
        QuYouSdk.getInstance().setLoginListener(new LoginListener() {
            public void onSuccess(UserBean user) { }
            public void onCancel() { }
            public void onFailed(String content) { failures.add(content); }
        });
    }

    /**
     * Builds a reply body. For example, init(200, "{}") gives
     * {"code":200,"message":"m200","data":{}}, and null data leaves the data key out. The message
     * m<code> shows which reply a failure came from.
     */
    private static String init(int code, String data) {
        return "{\"code\":" + code + ",\"message\":\"m" + code + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /**
     * The session fields placed inside each data object; leaving sessionToken out is what produces
     * the sessionToken-missing failure checked below.
     */
    private static final String SESSION = "\"sessionToken\":\"s\",\"refreshTokenUrl\":\"r\",\"roleUpload\":\"ru\"";

    @Test
    public void initReplyCodesAndAdSettings() {
        // A full 200 reply: cpId, payUrl, roleUpload and the sdk object's adSdk and adSet must
        // each land in QyStorage or the config.
        assertTrue(DealRespData.dealInitData(init(200, "{" + SESSION + ",\"cpId\":\"c9\",\"payUrl\":\"p\","
                + "\"sdk\":{\"adSdk\":1,\"adSet\":\"set\",\"payStatus\":\"ps\"}}")));
        assertEquals("c9", QyStorage.getCpid());
        assertEquals("p", config.getPayUrl());
        assertEquals("ru", config.getRoleUrl());
        assertEquals(1, QyStorage.getAdCacheSdk());
        assertEquals("set", QyStorage.getAdCacheAdSet());

        // A 200 reply without sdk reuses the cached ad settings.
        config.setAdPlatform(0);
        // With adPlatform zeroed and sdk emptied just before, the values read after the next reply
        // can only come from the ad cache written above.
        config.setSdk("");
        assertTrue(DealRespData.dealInitData(init(200, "{" + SESSION + ",\"cpId\":\"c9\"}")));
        assertEquals(1, config.getAdPlatform());
        assertEquals("ps", config.getPayStatus());

        // 202 leaves the cpid alone; 300 takes the union path and its sdk string.
        assertTrue(DealRespData.dealInitData(init(202, "{" + SESSION + ",\"cpId\":\"other\"}")));
        assertEquals("c9", QyStorage.getCpid());
        // Here sdk is a JSON string rather than an object, and it must be kept as the unescaped
        // text {"pluginName":"u"}.
        assertTrue(DealRespData.dealInitData(init(300, "{" + SESSION + ",\"sdk\":\"{\\\"pluginName\\\":\\\"u\\\"}\"}")));
        assertEquals("{\"pluginName\":\"u\"}", config.getSdk());
        // None of the accepted replies may have reported a failure.
        assertTrue(failures.isEmpty());

        // Four rejected replies, in this order. A non-success code reports its own message, m500.
        // Data without sessionToken reports the sessionToken-missing text. A 200 carrying only the
        // session fields, and a 300 without sdk, both report the parse-error text.
        assertFalse(DealRespData.dealInitData(init(500, null)));
        assertFalse(DealRespData.dealInitData(init(200, "{\"refreshTokenUrl\":\"r\"}")));
        assertFalse(DealRespData.dealInitData(init(200, "{" + SESSION + "}")));
        assertFalse(DealRespData.dealInitData(init(300, "{" + SESSION + "}")));
        assertEquals(List.of("m500", "初始化失败: sessionToken missing", "数据解析出错", "数据解析出错"), failures);
    }

    @Test
    public void loginReplyKeepsUserOrReportsMessage() {
        // sid arrives as a JSON number, yet getuID must return the string "42". A 401 reports
        // m401, and a 200 without stoken is rejected with the parse-error text.
        assertTrue(DealRespData.dealLoginData(init(200, "{\"stoken\":\"t\",\"sid\":42}")));
        assertEquals("42", config.getUserBean().getuID());
        assertEquals("t", config.getUserBean().getToken());
        assertFalse(DealRespData.dealLoginData(init(401, null)));
        assertFalse(DealRespData.dealLoginData(init(200, "{\"sid\":42}")));
        assertEquals(List.of("m401", "数据解析出错"), failures);
    }

    @Test
    public void iniRulesAndUnreadableIni() {
        // Reads the ini named by CONFIG_FILE_NAME into the values QySPConfigManager returns.
        QyGameConfig.initConfig(context);
        assertEquals("2001", QySPConfigManager.getGameId(context));
        assertEquals("1001", QySPConfigManager.getSdkCPID(context));
        assertEquals("4.2.6", QySPConfigManager.getSdkVersion(context));
        assertTrue(QySPConfigManager.getGameIsPrivacyShow(context));

        // A missing ini must leave the game id stored earlier untouched. CONFIG_FILE_NAME is
        // static, so the finally block restores it even if initConfig throws.
        QySPConfigManager.setGameId(context, "kept");
        String name = QyGameConfig.CONFIG_FILE_NAME;
        QyGameConfig.CONFIG_FILE_NAME = "missing.ini";
        try {
            QyGameConfig.initConfig(context);
        } finally {
            QyGameConfig.CONFIG_FILE_NAME = name;
        }
        assertEquals("kept", QySPConfigManager.getGameId(context));
    }

    @Test
    public void storedSessionAndAdCache() {
        // Nothing is stored at first. A restored user shows an unset user name as an empty string.
        // clearUserBean removes the user but keeps the session token.
        assertNull(QyStorage.restoreUserBean());
        UserBean user = new UserBean();
        user.setToken("t");
        user.setuID("7");
        QyStorage.saveUserBean(user);
        QyStorage.saveSessionToken("session");
        assertEquals("7", QyStorage.restoreUserBean().getuID());
        assertEquals("", QyStorage.restoreUserBean().getUserName());
        QyStorage.clearUserBean();
        assertNull(QyStorage.restoreUserBean());
        assertEquals("session", QyStorage.getSessionToken());

        // Five values are stored; reading back the first and the last checks that they keep their
        // places.
        QyStorage.saveAdCache(3, "a", "p", "u", "l");
        assertEquals(3, QyStorage.getAdCacheSdk());
        assertEquals("l", QyStorage.getAdCacheLoginStay());
        QyStorage.saveAdPlatform("5");
        assertEquals(0, QyStorage.getAdPlatform());
    }

    @Test
    public void payParameterEncodesOrderAndRole() {
        UserBean user = new UserBean();
        user.setuID("7");
        user.setToken("t");
        // The user's token becomes the stoken parameter; the user is set on the shared config, so
        // it is reset to null at the end.
        config.setUserBean(user);
        OrderBean order = new OrderBean();
        order.setGameOrderId("o1");
        order.setGoodsName("a&b c");
        order.setGoodsCount(3);
        // 1E+3 must be written as plain 1000, not in exponent form.
        order.setAmount(new BigDecimal("1E+3"));
        GameRoleBean role = new GameRoleBean();
        role.setGameRoleID("r=1");
        String query = HttpParameter.payParameter(order, role);
        // Parsing the query back with Uri shows that each value was URL-encoded. A raw & or = in
        // goodsName or roleId would split the parameter, and the unset goodsDesc must still
        // appear, empty.
        Uri uri = Uri.parse("http://h/p?" + query);
        assertEquals("a&b c", uri.getQueryParameter("goodsName"));
        assertEquals("1000", uri.getQueryParameter("amount"));
        assertEquals("r=1", uri.getQueryParameter("roleId"));
        assertEquals("t", uri.getQueryParameter("stoken"));
        assertEquals("", uri.getQueryParameter("goodsDesc"));
        config.setUserBean(null);
    }

    @Test
    public void deepLinkKeepsEarlierCidAndIgnoresNoData() {
        // Link fields go to the "data" preferences. The second link has no cid, yet the earlier 5
        // stays, while host and path are replaced (path by an empty string). An intent with no
        // data changes nothing, so deepLinkRaw keeps the last link.
        SharedPreferences data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        DeepLinkUtils.handleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("qy://h/p?cid=5")));
        DeepLinkUtils.handleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("qy://other")));
        assertEquals("5", data.getString("cid", ""));
        assertEquals("other", data.getString("deepLinkHost", ""));
        assertEquals("", data.getString("deepLinkPath", "x"));
        DeepLinkUtils.handleIntent(context, new Intent());
        assertEquals("qy://other", data.getString("deepLinkRaw", ""));
    }

    @Test
    public void onePayDialogAtATime() {
        // Only one PayDialog shows at a time: the second show is ignored while the first is up,
        // and it works once the first is dismissed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayDialog first = new PayDialog(activity);
        PayDialog second = new PayDialog(activity);
        first.show();
        second.show();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        first.dismiss();
        second.show();
        assertTrue(second.isShowing());
        second.dismiss();
    }

    @Test
    public void privacyPageCarriesGameAndChannelAndNoMixedContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // gid and cid are appended to the privacy URL, after ? when the URL has no query and after
        // & when it has one. The WebView must never allow mixed content.
        QySPConfigManager.setGameId(context, "2001");
        config.setCpid("1001");
        config.setPrivacyUrl("http://h/privacy");
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.show();
        assertEquals("http://h/privacy?gid=2001&cid=1001", shadowOf(dialog.getDialogWebView()).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, dialog.getDialogWebView().getSettings().getMixedContentMode());
        dialog.dismiss();
        config.setPrivacyUrl("http://h/privacy?lang=zh");
        dialog = new PrivacyDialog(activity);
        dialog.show();
        assertEquals("http://h/privacy?lang=zh&gid=2001&cid=1001", shadowOf(dialog.getDialogWebView()).getLastLoadedUrl());
        dialog.dismiss();
    }
}
