/*
 * AnySDK.createOrder passes this to the channel's onCreateOrder; the base hook calls neither
 * method.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam param);

    void onCreateOrderFailed(FailedOrCancelParam param);
}
