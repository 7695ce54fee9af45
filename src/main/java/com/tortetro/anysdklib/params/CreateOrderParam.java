/*
 * The server, the account and the price, which AnySDK.createOrder hands unchanged to the channel's
 * onCreateOrder. Here the price is a String, unlike PayParam's int price. An unset field reads as
 * null.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends BaseParam<CreateOrderParam> {
    public CreateOrderParam serverId(String serverId) {
        return set("serverId", serverId);
    }

    public String serverId() {
        return get("serverId");
    }

    public CreateOrderParam accountId(String accountId) {
        return set("accountId", accountId);
    }

    public String accountId() {
        return get("accountId");
    }

    public CreateOrderParam price(String price) {
        return set("price", price);
    }

    public String price() {
        return get("price");
    }
}
