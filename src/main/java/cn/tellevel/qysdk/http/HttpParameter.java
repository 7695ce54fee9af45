/*
 * Builds form-encoded strings by appending key-value pairs through add. The role, order-status and
 * pay builders start from userParameter, so gid, uid and stoken lead their output. The same shared
 * role part goes into both the role report and the pay query.
 */
package cn.tellevel.qysdk.http;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The parameters of the SDK's platform requests and pages, form-encoded ("a=1&b=x%20y"). A null
 * value is sent as "".
 */
public class HttpParameter {

    /** Game, channel and SDK version, sent with init. */
    public static String initParameter() {
        StringBuilder sb = new StringBuilder();
        add(sb, "gid", QuYouSdkConfig.getInstance().getGameId());
        add(sb, "cid", QySPConfigManager.getSdkCPID(LwCommonUtils.getContext()));
        add(sb, "sdkVersion", QySPConfigManager.getSdkVersion(LwCommonUtils.getContext()));
        return sb.toString();
    }

    /** The account and password the login page handed over, with the init session. */
    public static String loginParameter(String account, String password) {
        StringBuilder sb = new StringBuilder();
        add(sb, "gid", QuYouSdkConfig.getInstance().getGameId());
        add(sb, "sessionToken", QuYouSdkConfig.getInstance().getSessionToken());
        add(sb, "account", account);
        add(sb, "password", password);
        return sb.toString();
    }

    /** The signed-in user's id and token, sent with heartbeats, role reports and order checks. */
    public static String userParameter() {
        UserBean user = QuYouSdkConfig.getInstance().getUserBean();
        StringBuilder sb = new StringBuilder();
        add(sb, "gid", QuYouSdkConfig.getInstance().getGameId());
        // With nobody signed in, uid and stoken go out empty rather than failing.
        add(sb, "uid", user == null ? "" : user.getuID());
        add(sb, "stoken", user == null ? "" : user.getToken());
        return sb.toString();
    }

    public static String roleParameter(GameRoleBean role) {
        // Starts from the user part, so the result reads gid, uid, stoken, then serverId and the
        // other role keys.
        StringBuilder sb = new StringBuilder(userParameter());
        addRole(sb, role);
        add(sb, "vipLevel", role.getVipLevel());
        add(sb, "gameBalance", role.getGameBalance());
        add(sb, "partyId", role.getPartyId());
        add(sb, "partyName", role.getPartyName());
        add(sb, "partyRoleId", role.getPartyRoleId());
        add(sb, "partyRoleName", role.getPartyRoleName());
        add(sb, "roleGender", role.getGameRoleGender());
        add(sb, "rolePower", role.getGameRolePower());
        add(sb, "professionId", role.getProfessionId());
        add(sb, "profession", role.getProfession());
        add(sb, "friendlist", role.getFriendlist());
        add(sb, "roleCreateTime", role.getRoleCreateTime());
        return sb.toString();
    }

    public static String orderStatusParameter(String orderId) {
        StringBuilder sb = new StringBuilder(userParameter());
        add(sb, "orderId", orderId);
        return sb.toString();
    }

    /** The pay page's query: the user, the order and the role that pays. */
    public static String payParameter(OrderBean order, GameRoleBean role) {
        StringBuilder sb = new StringBuilder(userParameter());
        // The pay query's cid is the cpid from the config, unlike init's.
        add(sb, "cid", QuYouSdkConfig.getInstance().getCpid());
        add(sb, "gameOrderId", order.getGameOrderId());
        add(sb, "goodsId", order.getGoodsID());
        add(sb, "goodsName", order.getGoodsName());
        add(sb, "goodsDesc", order.getGoodsDesc());
        add(sb, "goodsCount", String.valueOf(order.getGoodsCount()));
        // A null amount is sent empty rather than as "null".
        add(sb, "amount", order.getAmount() == null ? "" : order.getAmount().toPlainString());
        add(sb, "extrasParams", order.getExtrasParams());
        addRole(sb, role);
        return sb.toString();
    }

    private static void addRole(StringBuilder sb, GameRoleBean role) {
        add(sb, "serverId", role.getServerID());
        add(sb, "serverName", role.getServerName());
        add(sb, "roleId", role.getGameRoleID());
        add(sb, "roleName", role.getGameRoleName());
        add(sb, "roleLevel", role.getLevel());
    }

    /**
     * Adds '&' only when something precedes it, so the first pair has none; for example, on
     * "gid=7", add(sb, "account", "a b") gives "gid=7&account=a+b", since URLEncoder writes a
     * space as '+'.
     */
    private static void add(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
