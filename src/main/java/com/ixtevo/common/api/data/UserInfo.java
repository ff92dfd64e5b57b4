/*
 * Immutable holder of a logged-in user's id, name and token, built once per login and passed to
 * the login callbacks on both the channel and game sides.
 */
package com.ixtevo.common.api.data;

/**
 * 登录用户信息
 */
public class UserInfo {
    private final String userId;
    private final String userName;
    private final String userToken;

    public UserInfo(String userId, String userName, String userToken) {
        this.userId = userId;
        this.userName = userName;
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }
}
