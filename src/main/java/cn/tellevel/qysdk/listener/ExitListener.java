/*
 * Exit callback: success, or failure with a message.
 */
package cn.tellevel.qysdk.listener;

public interface ExitListener {
    void onSuccess();

    void onFailed(String content);
}
