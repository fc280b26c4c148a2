/*
 * A mutable pair of strings with plain getters and setters. Neither setter checks its value, so
 * whatever is set, null included, is returned as is.
 */
package com.lornelia.cloud.data.io.user;

/**
 * The logged-in account name and password that DLUserManager keeps.
 */
public class DLUserInfo {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
