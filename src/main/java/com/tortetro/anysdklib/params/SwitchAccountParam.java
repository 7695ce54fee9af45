/*
 * AnySDKSubBase.switchAccount passes a new, empty one to onSwitchAccount on each call.
 */
package com.tortetro.anysdklib.params;

public class SwitchAccountParam extends BaseParam<SwitchAccountParam> {
}
