/*
 * Declares no named values; onLogout takes it together with a LogoutCallback.
 */
package com.tortetro.anysdklib.params;

public class LogoutParam extends BaseParam<LogoutParam> {
}
