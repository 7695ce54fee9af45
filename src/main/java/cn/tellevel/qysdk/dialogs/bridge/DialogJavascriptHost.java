package cn.tellevel.qysdk.dialogs.bridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * A web dialog as its page's bridge sees it.
 */
public interface DialogJavascriptHost {
    /** Runs the page's action, as named by action, with its data on the main thread. */
    void dispatchJsAction(String data, String action);

    Context getDialogContext();

    Activity getDialogActivity();

    WebView getDialogWebView();

    boolean isDialogWebViewActive();

    int getDialogWidth();

    int getDialogHeight();

    boolean isDialogLandscape();

    void dismissDialog();

    /** True when the dialog handled the privacy agreement itself. */
    boolean handlePrivacyAgreeOverride();

    /** True when the dialog handled the privacy refusal itself. */
    boolean handlePrivacyRefuseOverride();
}
