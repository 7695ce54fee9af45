/*
 * Host side of the channel platform's stand-in pages (see PlatformServer): what a person does on
 * the channel SDK's web dialogs and confirmations, for tests and the start command's "> " lines.
 * They run under Robolectric, whose WebView loads no page and runs no script: each helper calls the
 * dialog's "ws_android" bridge object the way the page's script does (its dialogs are found through
 * Robolectric, by reflection, as this file is built without it).
 */
package cn.tellevel.platform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.dialogs.BaseDialog;
import cn.tellevel.qysdk.dialogs.LoginDialog;
import cn.tellevel.qysdk.dialogs.PayDialog;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.dialogs.bridge.AndroidJavascriptBridge;
import cn.tellevel.qysdk.utils.LwResUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformPages {
    private PlatformPages() {
    }

    /** Fills the login page with account and password and submits it. */
    public static void login(String account, String password) throws Exception {
        bridge(showing(LoginDialog.class)).callNative("login",
                new JSONObject().put("account", account).put("password", password).toString());
    }

    /** Agrees on the privacy page. */
    public static void agreePrivacy() throws Exception {
        bridge(showing(PrivacyDialog.class)).callNative("privacyAgree", "");
    }

    /** Loads the showing pay page from the platform, as its web view does; returns its order id. */
    public static String openPayPage() throws Exception {
        String url = showing(PayDialog.class).getDialogWebView().getUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            Matcher m = Pattern.compile("data-order-id=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("the pay page shows no order: " + url);
            }
            return m.group(1);
        } finally {
            conn.disconnect();
        }
    }

    /** Presses "done" on the pay page. */
    public static void payDone() throws Exception {
        String orderId = openPayPage();
        bridge(showing(PayDialog.class)).callNative("payDone", new JSONObject().put("orderId", orderId).toString());
    }

    /** Confirms the exit confirmation. */
    public static void confirmExit() throws Exception {
        showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Closes the dialog on top: the login page's close, the pay page's cancel, the privacy page's
     * refuse, or a confirmation's cancel.
     */
    public static void closeDialog() throws Exception {
        Dialog dialog = showing(Dialog.class);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (dialog instanceof LoginDialog) {
            bridge((BaseDialog) dialog).callNative("loginClose", "");
        } else if (dialog instanceof PayDialog) {
            bridge((BaseDialog) dialog).callNative("payCancel", "");
        } else if (dialog instanceof PrivacyDialog) {
            bridge((BaseDialog) dialog).callNative("privacyRefuse", "");
        } else {
            dialog.dismiss();
        }
    }

    /** Taps the message on the floating menu. */
    public static void tapFloatMessage() {
        QuYouSdk.getInstance().getActivity().getWindow().getDecorView()
                .findViewById(LwResUtils.getId("yqyx_float_msgview_right")).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T showing(Class<T> type) throws Exception {
        List<Dialog> shown = (List<Dialog>) Class.forName("org.robolectric.shadows.ShadowDialog")
                .getMethod("getShownDialogs").invoke(null);
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " is showing");
    }

    private static AndroidJavascriptBridge bridge(BaseDialog dialog) throws Exception {
        WebView webView = dialog.getDialogWebView();
        Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                .getMethod("extract", Object.class).invoke(null, webView);
        return (AndroidJavascriptBridge) shadow.getClass().getMethod("getJavascriptInterface", String.class)
                .invoke(shadow, "ws_android");
    }
}
