/*
 * Holds one bottom-bar tab's title, normal and pressed icon resource ids, and an optional
 * Serializable payload. The title is also the key under which HomeViewPagerAdapter caches the
 * tab's fragment.
 */
package com.lornelia.cloud.app.home;

import java.io.Serializable;

public class TabInfo {
    private int iconRes;
    private int pressedIconRes;
    /**
     * Not set by the three-argument constructor, so it stays null unless setPayload is called.
     */
    private Serializable payload;
    private String title;

    public TabInfo() {
    }

    public TabInfo(String title, int icon, int pressed) {
        this.title = title;
        this.iconRes = icon;
        this.pressedIconRes = pressed;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String item) {
        this.title = item;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Serializable getPayload() {
        return this.payload;
    }

    public void setPayload(Serializable payload) {
        this.payload = payload;
    }

    public int getPressedIconRes() {
        return this.pressedIconRes;
    }

    public void setPressedIconRes(int pressedIconRes) {
        this.pressedIconRes = pressedIconRes;
    }
}
