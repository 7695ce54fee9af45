/*
 * What LoginCallback.onLoginSuccess receives: a user id, a token and a login string, all strings
 * kept in BaseParam's value map. Any of them the channel left unset reads as null.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends BaseParam<LoginSuccessParam> {
    public LoginSuccessParam userId(String userId) {
        return set("userId", userId);
    }

    public String userId() {
        return get("userId");
    }

    public LoginSuccessParam token(String token) {
        return set("token", token);
    }

    public String token() {
        return get("token");
    }

    public LoginSuccessParam loginString(String loginString) {
        return set("loginString", loginString);
    }

    public String loginString() {
        return get("loginString");
    }
}
