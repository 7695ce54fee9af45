/*
 * Holds the message string that a channel passes to InitCallback.onChannelAccountLogout.
 */
package com.tortetro.anysdklib.params;

public class InitCallbackParam extends BaseParam<InitCallbackParam> {
    public InitCallbackParam msg(String msg) {
        return set("msg", msg);
    }

    public String msg() {
        return get("msg");
    }
}
