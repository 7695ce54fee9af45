/*
 * The logged-in role's level, name and id, its server's id and name, and its VIP level, which
 * AnySDK.submitLoginInfo hands unchanged to the channel's onSubmitLoginInfo. It repeats the role
 * and server fields of CreateRoleParam and RoleLevelUpParam as a separate type, so the game fills
 * one for each call. Levels are strings, and any field left unset reads as null.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends BaseParam<SubmitLoginInfoParam> {
    public SubmitLoginInfoParam roleLevel(String roleLevel) {
        return set("roleLevel", roleLevel);
    }

    public String roleLevel() {
        return get("roleLevel");
    }

    public SubmitLoginInfoParam roleName(String roleName) {
        return set("roleName", roleName);
    }

    public String roleName() {
        return get("roleName");
    }

    public SubmitLoginInfoParam roleId(String roleId) {
        return set("roleId", roleId);
    }

    public String roleId() {
        return get("roleId");
    }

    public SubmitLoginInfoParam serverId(String serverId) {
        return set("serverId", serverId);
    }

    public String serverId() {
        return get("serverId");
    }

    public SubmitLoginInfoParam serverName(String serverName) {
        return set("serverName", serverName);
    }

    public String serverName() {
        return get("serverName");
    }

    public SubmitLoginInfoParam vipLevel(String vipLevel) {
        return set("vipLevel", vipLevel);
    }

    public String vipLevel() {
        return get("vipLevel");
    }
}
