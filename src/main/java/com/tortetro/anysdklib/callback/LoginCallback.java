/*
 * AnySDK.login passes this to the channel's onLogin. Both failure and cancel carry a
 * FailedOrCancelParam message.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam param);

    void onLoginFail(FailedOrCancelParam param);

    void onLoginCancel(FailedOrCancelParam param);
}
