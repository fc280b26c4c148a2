package com.lornelia.cloud.bean;

/**
 * Account details shown on the home and mine tabs. preSell 1 marks a member; vipGrade, ext (cloud
 * beans), points, growUpValue and coupon_nums are numbers sent as text, and needExt5 is the growth
 * still needed for the next grade.
 */
public class UserInfo {
    private String uname;
    private String nickname;
    private String avatar;
    private String phone;
    private String email;
    /**
     * These numbers come as text: parse them before comparing or adding, and expect null or an
     * empty string.
     */
    private String vipGrade;
    /**
     * An int, so a missing key reads as 0, which is not a member.
     */
    private int preSell;
    private String ext;
    private String points;
    private String growUpValue;
    private String needExt5;
    /**
     * Text as well. "0" and a missing value both mean no coupons to show.
     */
    private String coupon_nums;

    public String getUname() {
        return uname;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The only setter, so a new nickname can be shown locally before the account is fetched again.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public int getPreSell() {
        return preSell;
    }

    public String getExt() {
        return ext;
    }

    public String getPoints() {
        return points;
    }

    public String getGrowUpValue() {
        return growUpValue;
    }

    public String getNeedExt5() {
        return needExt5;
    }

    public String getCoupon_nums() {
        return coupon_nums;
    }
}
