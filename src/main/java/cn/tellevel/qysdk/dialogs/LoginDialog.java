/*
 * Web dialog for sign-in: when created, it loads the login URL from the config, and the page's
 * actions reach the SDK through the JavaScript bridge.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

/**
 * 登录对话框
 * 显示平台的登录页面，页面通过 ws_android 把账号和密码交给SDK
 */
public class LoginDialog extends BaseDialog {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl();
    }

    @Override
    protected void setDialog(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A fixed 300 dp square, centered; the pixel size also goes to the inherited width and
        // height fields.
        width = layoutParams.width = LwCommonUtils.dip2px(getContext(), 300f);
        height = layoutParams.height = LwCommonUtils.dip2px(getContext(), 300f);
        window.setAttributes(layoutParams);
    }

    @Override
    protected void loadUrl() {
        String url = QuYouSdkConfig.getInstance().getLoginUrl();
        FLogUtils.getInstance().d("LoginDialog.loadUrl -> " + url);
        webView.loadUrl(url);
    }
}
