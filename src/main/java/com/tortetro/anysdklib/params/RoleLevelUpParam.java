/*
 * The new level and the server's name and id, which AnySDK.roleLevelUp hands to the channel's
 * onRoleLevelUp. The level is a string, not a number, and an unset field reads as null.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends BaseParam<RoleLevelUpParam> {
    public RoleLevelUpParam roleLevel(String roleLevel) {
        return set("roleLevel", roleLevel);
    }

    public String roleLevel() {
        return get("roleLevel");
    }

    public RoleLevelUpParam serverName(String serverName) {
        return set("serverName", serverName);
    }

    public String serverName() {
        return get("serverName");
    }

    public RoleLevelUpParam serverId(String serverId) {
        return set("serverId", serverId);
    }

    public String serverId() {
        return get("serverId");
    }
}
