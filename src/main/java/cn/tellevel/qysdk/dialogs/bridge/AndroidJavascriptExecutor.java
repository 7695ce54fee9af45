/*
 * Maps each page action to an SDK call. Every action that ends a page dismisses the dialog before
 * calling the SDK. The exception is login, which leaves the dialog open for loginByPassword to
 * close once the reply comes.
 */
package cn.tellevel.qysdk.dialogs.bridge;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.utils.FLogUtils;

import org.json.JSONObject;

/**
 * Carries out a page's action on the main thread:
 * login {"account","password"}, loginClose; payDone {"orderId"}, payCancel;
 * privacyAgree, privacyRefuse.
 */
public class AndroidJavascriptExecutor {
    private final DialogJavascriptHost host;

    public AndroidJavascriptExecutor(DialogJavascriptHost host) {
        this.host = host;
    }

    public void execute(String action, String data) {
        FLogUtils.getInstance().d("AndroidJavascriptExecutor.execute -> " + action);
        // Bad JSON or any thrown error, including a null action failing the switch, is only
        // logged, so no listener hears of it.
        try {
            QuYouSdk sdk = QuYouSdk.getInstance();
            switch (action) {
                case "login":
                    JSONObject login = new JSONObject(data);
                    sdk.loginByPassword(host, login.optString("account"), login.optString("password"));
                    break;
                case "loginClose":
                    host.dismissDialog();
                    sdk.onLoginClosed();
                    break;
                case "payDone":
                    host.dismissDialog();
                    sdk.checkPayResult(new JSONObject(data).optString("orderId"));
                    break;
                case "payCancel":
                    host.dismissDialog();
                    sdk.onPayCanceled();
                    break;
                case "privacyAgree":
                    // When the dialog handles the agreement itself, it stays open and init is not
                    // finished from here.
                    if (!host.handlePrivacyAgreeOverride()) {
                        host.dismissDialog();
                        sdk.onPrivacyResult(true);
                    }
                    break;
                case "privacyRefuse":
                    if (!host.handlePrivacyRefuseOverride()) {
                        host.dismissDialog();
                        sdk.onPrivacyResult(false);
                    }
                    break;
                // Unknown actions are logged and otherwise ignored.
                default:
                    FLogUtils.getInstance().e("AndroidJavascriptExecutor: unknown action " + action);
            }
        } catch (Exception e) {
            FLogUtils.getInstance().e("AndroidJavascriptExecutor." + action + " failed", e);
        }
    }
}
