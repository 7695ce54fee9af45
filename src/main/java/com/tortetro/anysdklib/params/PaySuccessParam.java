/*
 * Holds the message string that PayCallback.onPaySuccess receives.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends BaseParam<PaySuccessParam> {
    public PaySuccessParam msg(String msg) {
        return set("msg", msg);
    }

    public String msg() {
        return get("msg");
    }
}
