package com.lornelia.cloud.bean;

/**
 * Payload of the password login: the account name, its token and the push tag.
 */
public class LoginBean {
    private String uname;
    private String token;
    /**
     * push_tag is kept apart from token and is not a login credential.
     */
    private String push_tag;

    public String getUname() {
        return uname;
    }

    public String getToken() {
        return token;
    }

    public String getPush_tag() {
        return push_tag;
    }
}
