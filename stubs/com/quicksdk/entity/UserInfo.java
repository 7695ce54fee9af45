/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) user entity.
 */
package com.quicksdk.entity;

public class UserInfo {
    private String uid;
    private String userName;
    private String token;
    private String channelToken;
    private String realName;
    private String age;
    private String extra;

    public String getUID() { return uid; }
    public void setUID(String uid) { this.uid = uid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getChannelToken() { return channelToken; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getExtra() { return extra; }
}
