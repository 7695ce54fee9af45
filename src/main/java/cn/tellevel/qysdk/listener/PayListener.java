package cn.tellevel.qysdk.listener;

public interface PayListener {
    /** orderId: the platform's order id; gameOrderId and extrasParams as the game sent them. */
    void onSuccess(String orderId, String gameOrderId, String extrasParams);

    void onCancel(String gameOrderId);

    void onFailed(String gameOrderId, String content);
}
