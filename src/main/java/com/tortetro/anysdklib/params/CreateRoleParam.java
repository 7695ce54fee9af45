/*
 * The role's name and id and its server's id and name, which AnySDK.createRole passes unchanged to
 * the channel's onCreateRole. All four are strings, each kept under its own key in BaseParam's
 * value map; a getter whose setter was never called gives null.
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends BaseParam<CreateRoleParam> {
    public CreateRoleParam roleName(String roleName) {
        return set("roleName", roleName);
    }

    public String roleName() {
        return get("roleName");
    }

    public CreateRoleParam roleId(String roleId) {
        return set("roleId", roleId);
    }

    public String roleId() {
        return get("roleId");
    }

    public CreateRoleParam serverId(String serverId) {
        return set("serverId", serverId);
    }

    public String serverId() {
        return get("serverId");
    }

    public CreateRoleParam serverName(String serverName) {
        return set("serverName", serverName);
    }

    public String serverName() {
        return get("serverName");
    }
}
