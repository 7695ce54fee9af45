/*
 * Login callback: the signed-in user, a cancel, or failure text.
 */
package cn.tellevel.qysdk.listener;

import cn.tellevel.qysdk.bean.UserBean;

public interface LoginListener {
    void onSuccess(UserBean user);

    void onCancel();

    void onFailed(String content);
}
