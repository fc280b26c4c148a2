package com.lornelia.cloud.bean;

/**
 * Reply carrying the user's settings.
 */
public class UserSettingInfo {
    private boolean success;
    private int status;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The settings: speed_mode 1 when the user picks the server room by hand, show_root whether
     * the root-mode switch may be offered, queue_assist 1 when auto-queue is on.
     */
    public static class DataBean {
        /**
         * Any value other than 1 means the server room is not picked by hand.
         */
        private int speed_mode;
        /**
         * A JSON boolean, while the other two settings are 0/1 ints. If the server swaps the
         * types, Gson fails to parse.
         */
        private boolean show_root;
        /**
         * Any value other than 1 means auto-queue is off.
         */
        private int queue_assist;

        public int getSpeed_mode() {
            return speed_mode;
        }

        public boolean isShow_root() {
            return show_root;
        }

        public int getQueue_assist() {
            return queue_assist;
        }
    }
}
