/*
 * Plain holder for the signed-in user; HttpParameter sends uID as uid and token as stoken.
 */
package cn.tellevel.qysdk.bean;

/**
 * The signed-in user: uID and the tokens from the platform's login reply.
 */
public class UserBean {
    private String uID;
    /**
     * Set by loginByPassword to the account typed on the login page, not taken from the reply.
     */
    private String userName;
    private String token;
    private String userToken;
    private String channelToken;

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
