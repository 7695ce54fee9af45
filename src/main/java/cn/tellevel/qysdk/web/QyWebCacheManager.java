package cn.tellevel.qysdk.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.FLogUtils;

/**
 * The web dialogs' cache: pages come from the cache as usual, unless an invalidation was asked for
 * (QuYouSdk.invalidateWebCache); the next web view then loads fresh and clears the cache once.
 */
public class QyWebCacheManager {

    public static void applyCachePolicy(WebView webView, WebSettings webSettings) {
        if (QyStorage.isWebCacheForceInvalidate()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            invalidateWebCacheNow(webView, "force_invalidate");
            QyStorage.setWebCacheForceInvalidate(false);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    public static void invalidateWebCacheNow(WebView webView, String reason) {
        webView.clearCache(true);
        QyStorage.saveWebCacheLastInvalidatedAt(System.currentTimeMillis());
        FLogUtils.getInstance().d("QyWebCacheManager.invalidateWebCacheNow reason=" + reason);
    }
}
