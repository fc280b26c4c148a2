/*
 * Holds the settings of one on-screen key: how it responds to presses, its rocker type and style,
 * its name, and its position and size as four int values. Instances are built through the single
 * constructor and then read or changed through plain getters and setters. equals and hashCode use
 * the same eight fields, so two configs with identical values count as one key in hash-based
 * collections.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 *
 * 单个按键的参数实体类
 */

public class KeyConfigNew {
    /**
     * The initial values 1 and 0 never survive construction, because the only constructor assigns
     * every field, these two included.
     */
    private int keyPressMode = 1;//按键响应的方式
    private int rockerType = 0;//按键上摇杆的类型
    private int keyStyle; //按键的样式
    private String keyName; //按键的名字
    private int keyTop; //按键位置的屏幕比例
    private int keyWidth;//按键的宽度的屏幕比例
    private int keyLeft;//按键位置的屏幕比例
    private int keyHeight;//按键的高度的屏幕比例

    /**
     * Parameter order differs from field order: the name comes second and width sits between top
     * and left, so positional callers must follow this signature rather than the field list.
     */
    public KeyConfigNew(int keyPressMode, String keyName, int keyStyle, int rockerType, int keyTop, int keyWidth, int keyLeft, int keyHeight) {
        this.keyPressMode = keyPressMode;
        this.keyName = keyName;
        this.keyStyle = keyStyle;
        this.rockerType = rockerType;
        this.keyTop = keyTop;
        this.keyWidth = keyWidth;
        this.keyLeft = keyLeft;
        this.keyHeight = keyHeight;
    }

    public int getKeyPressMode() {
        return keyPressMode;
    }

    public void setKeyPressMode(int keyPressMode) {
        this.keyPressMode = keyPressMode;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyStyle() {
        return keyStyle;
    }

    public void setKeyStyle(int keyStyle) {
        this.keyStyle = keyStyle;
    }

    public int getKeyTop() {
        return keyTop;
    }

    public void setKeyTop(int keyTop) {
        this.keyTop = keyTop;
    }

    public int getKeyWidth() {
        return keyWidth;
    }

    public void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }

    public int getKeyLeft() {
        return keyLeft;
    }

    public void setKeyLeft(int keyLeft) {
        this.keyLeft = keyLeft;
    }

    public int getKeyHeight() {
        return keyHeight;
    }

    public void setKeyHeight(int keyHeight) {
        this.keyHeight = keyHeight;
    }

    public int getRockerType() {
        return rockerType;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof KeyConfigNew) {
            KeyConfigNew key = (KeyConfigNew) obj;
            // The name check calls getKeyName().equals on this object, so a null keyName here
            // throws NullPointerException. A null name on the other object only makes the result
            // false.
            if (this.getKeyPressMode() == key.getKeyPressMode() &&
                    this.getKeyStyle() == key.getKeyStyle() &&
                    this.getRockerType() == key.getRockerType() &&
                    this.getKeyTop() == key.getKeyTop() &&
                    this.getKeyWidth() == key.getKeyWidth() &&
                    this.getKeyLeft() == key.getKeyLeft() &&
                    this.getKeyHeight() == key.getKeyHeight() &&
                    this.getKeyName().equals(key.getKeyName()) &&
                    this.getKeyName().equals(key.getKeyName())) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiply-by-31 scheme, so equal configs hash equally.
        // For example, keyPressMode 1 leaves hash at 1, and the next step makes it 31 plus the
        // name's hash. Int overflow wraps silently, and a null keyName throws
        // NullPointerException.
        int hash = 0;
        hash = hash * 31 + this.getKeyPressMode();
        hash = hash * 31 + this.getKeyName().hashCode();
        hash = hash * 31 + this.getKeyStyle();
        hash = hash * 31 + this.getRockerType();
        hash = hash * 31 + this.getKeyTop();
        hash = hash * 31 + this.getKeyWidth();
        hash = hash * 31 + this.getKeyLeft();
        hash = hash * 31 + this.getKeyHeight();
        return hash;
    }
}
