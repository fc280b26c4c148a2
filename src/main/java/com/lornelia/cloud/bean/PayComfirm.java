package com.lornelia.cloud.bean;

/**
 * Reply of the pay-per-use confirmation. Status 103 sends the user back to the queue confirmation
 * for data.cque_data, 104 connects with data.ser_data, and 105 only shows msg.
 */
public class PayComfirm {
    /**
     * Values other than 103, 104 and 105 carry no data meaning here.
     */
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Passed back as one opaque string to the queue confirmation.
         */
        private String cque_data;
        /**
         * Reuses Connect.Meal so it can go straight to the connect step.
         */
        private Connect.Meal ser_data;

        public String getCque_data() {
            return cque_data;
        }

        public Connect.Meal getSer_data() {
            return ser_data;
        }
    }
}
