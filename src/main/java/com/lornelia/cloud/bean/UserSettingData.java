/*
 * Carries a single user setting, the speed mode, as a plain integer.
 */
package com.lornelia.cloud.bean;

public class UserSettingData {

    private int speed_mode;

    public int getSpeed_mode() {
        return speed_mode;
    }

    public void setSpeed_mode(int speed_mode) {
        this.speed_mode = speed_mode;
    }
}
