package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/** A channel-specific event, registered by message code with AnySDK.registerListener. */
public interface AnySDKListener {
    void onCallback(AnySDKCallbackParam data);
}
