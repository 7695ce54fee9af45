/*
 * Declares no named values; AnySDKSubBase.exitGame passes a new one to onExitGame.
 */
package com.tortetro.anysdklib.params;

public class ExitGameParam extends BaseParam<ExitGameParam> {
}
