/*
 * Holds three unvalidated strings (a login name, resid and productcode), each with a setter and
 * getter; any value never set stays null.
 */
package com.lornelia.cloud.bean;

/**
 * 游戏信息
 **/
public class Cdata {

    private String login_name;
    private String resid;
    private String productcode;


    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getResid() {
        return resid;
    }

    public String getProductcode() {
        return productcode;
    }
}
