/*
 * AnySDKSubBase.init passes a new, empty one to onInit on each call.
 */
package com.tortetro.anysdklib.params;

public class InitParam extends BaseParam<InitParam> {
}
