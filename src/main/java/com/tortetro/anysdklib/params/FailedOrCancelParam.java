/*
 * Holds one message string, shared by the failure and cancel callbacks of login, pay and order
 * creation.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends BaseParam<FailedOrCancelParam> {
    public FailedOrCancelParam msg(String msg) {
        return set("msg", msg);
    }

    public String msg() {
        return get("msg");
    }
}
