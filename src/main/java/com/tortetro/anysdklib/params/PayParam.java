/*
 * The purchase that AnySDK.pay hands unchanged to the channel's onPay: order number, product id
 * and name, amount, price, description, user, front and back URLs, token, channel order and
 * signature. Amount and price are ints, boxed into BaseParam's value map. Every other field is a
 * string that reads as null when unset.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends BaseParam<PayParam> {
    public PayParam orderNumber(String orderNumber) {
        return set("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return get("orderNumber");
    }

    public PayParam productId(String productId) {
        return set("productId", productId);
    }

    public String productId() {
        return get("productId");
    }

    public PayParam amount(int amount) {
        return set("amount", amount);
    }

    /**
     * get returns the stored Integer, which is unboxed here. Reading amount before amount(int) was
     * called unboxes null and throws NullPointerException.
     */
    public int amount() {
        return get("amount");
    }

    public PayParam price(int price) {
        return set("price", price);
    }

    /**
     * As with amount(), price must be set before it is read, or unboxing null throws
     * NullPointerException.
     */
    public int price() {
        return get("price");
    }

    public PayParam productName(String productName) {
        return set("productName", productName);
    }

    public String productName() {
        return get("productName");
    }

    public PayParam desc(String desc) {
        return set("desc", desc);
    }

    public String desc() {
        return get("desc");
    }

    public PayParam userId(String userId) {
        return set("userId", userId);
    }

    public String userId() {
        return get("userId");
    }

    public PayParam frontURL(String frontURL) {
        return set("frontURL", frontURL);
    }

    public String frontURL() {
        return get("frontURL");
    }

    public PayParam backURL(String backURL) {
        return set("backURL", backURL);
    }

    public String backURL() {
        return get("backURL");
    }

    public PayParam token(String token) {
        return set("token", token);
    }

    public String token() {
        return get("token");
    }

    public PayParam channelOrder(String channelOrder) {
        return set("channelOrder", channelOrder);
    }

    public String channelOrder() {
        return get("channelOrder");
    }

    public PayParam signature(String signature) {
        return set("signature", signature);
    }

    public String signature() {
        return get("signature");
    }
}
