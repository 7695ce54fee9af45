/*
 * Declares no named values, so a channel fills it through BaseParam's param and extra.
 */
package com.tortetro.anysdklib.params;

public class AnySDKCallbackParam extends BaseParam<AnySDKCallbackParam> {
}
