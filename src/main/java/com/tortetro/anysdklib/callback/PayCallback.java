/*
 * AnySDK.pay passes this to the channel's onPay. Failure and cancel share FailedOrCancelParam;
 * success carries PaySuccessParam.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam param);

    void onPayFailed(FailedOrCancelParam param);

    void onPayCancel(FailedOrCancelParam param);
}
