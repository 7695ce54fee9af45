/*
 * The order handed to CreateOrderCallback.onCreateOrder: its number and its channel id. Both are
 * strings, and either one reads as null if unset.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends BaseParam<CreateOrderCallbackParam> {
    public CreateOrderCallbackParam orderNumber(String orderNumber) {
        return set("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return get("orderNumber");
    }

    public CreateOrderCallbackParam channelId(String channelId) {
        return set("channelId", channelId);
    }

    public String channelId() {
        return get("channelId");
    }
}
