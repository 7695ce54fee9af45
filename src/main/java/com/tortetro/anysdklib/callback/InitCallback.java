package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

/** Kept by the channel from init on; it hears the channel's own logouts and account switches. */
public interface InitCallback {
    void onChannelAccountLogout(InitCallbackParam param);
}
