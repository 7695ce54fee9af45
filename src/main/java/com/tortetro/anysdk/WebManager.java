package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows a web page (the game's notice) over the game in a dialog that back closes. */
public class WebManager {
    /**
     * Loads url in a WebView placed by gravity and offset by the margins (pixels). width and height
     * up to 1 are shares of the screen, larger values pixels.
     */
    public static void showWebPage(Activity activity, String url, int gravity, int marginx, int marginy, float width, float height) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = gravity;
        lp.x = marginx;
        lp.y = marginy;
        lp.width = (int) (width <= 1 ? width * metrics.widthPixels : width);
        lp.height = (int) (height <= 1 ? height * metrics.heightPixels : height);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
