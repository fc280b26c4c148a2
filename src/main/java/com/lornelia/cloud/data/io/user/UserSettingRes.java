/*
 * A ResponseBean whose payload carries three user settings: an int speed_mode, a flag that
 * controls showing the root feature, and an int queue_assist. Both ints read 0 until set, and 0 is
 * not one of the listed speed modes 1 to 3.
 */
package com.lornelia.cloud.data.io.user;

import com.lornelia.cloud.data.io.ResponseBean;

public class UserSettingRes extends ResponseBean<UserSettingRes.UserSettingResponse> {
    public static class UserSettingResponse {

        private int speed_mode;//加速模式 1:智能模式 2:均衡模式 3:极速模式
        private boolean show_root;//是否显示root功能

        private int queue_assist;//0不护排队 1护排队

        public int getSpeed_mode() {
            return speed_mode;
        }

        /**
         * Stores any int as given; nothing limits it to the listed modes.
         */
        public void setSpeed_mode(int mode) {
            this.speed_mode = mode;
        }

        public boolean isShow_root() {
            return show_root;
        }

        public void setShow_root(boolean show_root) {
            this.show_root = show_root;
        }

        public int getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(int queue_assist) {
            this.queue_assist = queue_assist;
        }
    }
}
