package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Use information shown in the stream menu.
 */
public class SessionUserInfoRes extends ResponseBean<SessionUserInfoRes.SessionUserInfoResponse> {
    /**
     * usedMoney is what the session has used so far, yundouAmount the cloud bean balance;
     * timeSlotStatus 0 hides the time slot button.
     */
    public static class SessionUserInfoResponse {
        private int usedMoney;
        /**
         * The balance is held as text and shown as given. The setter lets it be replaced after the
         * reply is read.
         */
        private String yundouAmount;
        private int timeSlotStatus;
        /**
         * Null when the reply carries no online time.
         */
        private OnlinetimeBean onlinetime;
        /** Text of the time slot (promotion period) button, shown when it is clicked. */
        private String timeSlotMsg;

        public int getUsedMoney() {
            return usedMoney;
        }

        public String getYundouAmount() {
            return yundouAmount;
        }

        public void setYundouAmount(String yundouAmount) {
            this.yundouAmount = yundouAmount;
        }

        public int getTimeSlotStatus() {
            return timeSlotStatus;
        }

        public OnlinetimeBean getOnlinetime() {
            return onlinetime;
        }

        public String getTimeSlotMsg() {
            return timeSlotMsg;
        }
    }

    /**
     * Online time: value is the elapsed time, or "start-end" while time_slot_in is 1 (promotion
     * period).
     */
    public static class OnlinetimeBean {
        private int time_slot_in;
        /**
         * Read by time_slot_in. The value has the "start-end" form only while that flag is 1.
         */
        private String value;

        public int getTime_slot_in() {
            return time_slot_in;
        }

        public String getValue() {
            return value;
        }
    }
}
