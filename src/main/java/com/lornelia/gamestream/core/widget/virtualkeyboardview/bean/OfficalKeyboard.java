/*
 * Pairs an official keyboard's display name with a hint string; the constructor sets both, setters
 * can replace them, and they are stored as given, nulls included.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 *
 * 官方键盘实体类
 */

public class OfficalKeyboard {
    private  String officalName;
    private  String officalHint;


    public OfficalKeyboard(String officalName, String officalHint) {
        this.officalName = officalName;
        this.officalHint = officalHint;
    }

    public String getOfficalName() {
        return officalName;
    }

    public void setOfficalName(String officalName) {
        this.officalName = officalName;
    }

    public String getOfficalHint() {
        return officalHint;
    }

    public void setOfficalHint(String officalHint) {
        this.officalHint = officalHint;
    }
}
