/*
 * Holds the logged-in user's fields, filled only through setters, with every value kept as a
 * string. AskRobotApp.getUserInfo builds one from stored preferences with just userCode and the
 * two tokens set.
 */
package com.iflytek.askrobot.model;

/**
 * The logged-in user as the login reply gives it (intell-service sys/login).
 */
public class UserEntity {

    private String userCode;

    private String userName;

    private String access_token;

    /**
     * Kept as a string, so nothing here parses it or checks that it is a number.
     */
    private String expires_in;

    private String refresh_token;

    private String refresh_token_timeout;

    private String createTime;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    /**
     * This is the only getter; the other fields can be set but are not read back through this
     * class.
     */
    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setRefresh_token_timeout(String refresh_token_timeout) {
        this.refresh_token_timeout = refresh_token_timeout;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
