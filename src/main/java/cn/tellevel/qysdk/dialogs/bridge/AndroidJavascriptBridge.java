package cn.tellevel.qysdk.dialogs.bridge;

import android.webkit.JavascriptInterface;

/**
 * The "ws_android" object of the SDK's pages: a page's script calls
 * ws_android.callNative(action, data), e.g. callNative("login", '{"account":"a","password":"p"}').
 */
public class AndroidJavascriptBridge {
    private final DialogJavascriptHost host;

    public AndroidJavascriptBridge(DialogJavascriptHost host) {
        this.host = host;
    }

    @JavascriptInterface
    public void callNative(String action, String data) {
        host.dispatchJsAction(data, action);
    }
}
