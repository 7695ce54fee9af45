/*
 * AnySDKSubBase.login passes a new, empty one to onLogin on each call.
 */
package com.tortetro.anysdklib.params;

public class LoginParam extends BaseParam<LoginParam> {
}
