/*
 * Mutable record holding a success flag, a message, a list of TestServerInfo entries and an Extra
 * block. Extra carries max_idc, a string explainCon, two ints of its own and two Level objects,
 * each with excellent, medium and inferior ints. Because TestServerInfo is Comparable, the data
 * list can be put in fee-queue-then-delay order with Collections.sort; this class itself never
 * sorts or checks anything.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class TestDelayServerData {

    private boolean success;
    private String msg;
    /**
     * Null until set; the getter returns this same list, so sorting it in place reorders what this
     * object holds.
     */
    private List<TestServerInfo> data;
    private Extra extra;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TestServerInfo> getData() {
        return data;
    }

    public void setData(List<TestServerInfo> data) {
        this.data = data;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }


    public static class Extra {

        private int max_idc;
        private Level delay_param;
        private Level netWork_param;
        private String explainCon;
        /**
         * Independent of the excellent and medium values inside delay_param and netWork_param;
         * setting one pair leaves the others unchanged.
         */
        private int excellent;
        private int medium;

        public int getMax_idc() {
            return max_idc;
        }

        public void setMax_idc(int max_idc) {
            this.max_idc = max_idc;
        }

        public Level getDelay_param() {
            return delay_param;
        }

        public void setDelay_param(Level delay_param) {
            this.delay_param = delay_param;
        }

        public Level getNetWork_param() {
            return netWork_param;
        }

        public void setNetWork_param(Level netWork_param) {
            this.netWork_param = netWork_param;
        }

        public String getExplainCon() {
            return explainCon;
        }

        public void setExplainCon(String explainCon) {
            this.explainCon = explainCon;
        }

        public int getExcellent() {
            return excellent;
        }

        public void setExcellent(int excellent) {
            this.excellent = excellent;
        }

        public int getMedium() {
            return medium;
        }

        public void setMedium(int medium) {
            this.medium = medium;
        }
    }

    public static class Level {

        private int excellent;
        private int medium;
        private int inferior;

        /**
         * Needed because declaring the three-argument constructor removes Java's implicit
         * no-argument one; all three values then start at 0.
         */
        public Level() {
        }

        /**
         * Argument order is excellent, medium, inferior, so new Level(1, 2, 3) stores excellent 1,
         * medium 2, inferior 3.
         */
        public Level(int excellent, int medium, int inferior) {
            this.excellent = excellent;
            this.medium = medium;
            this.inferior = inferior;
        }

        public int getExcellent() {
            return excellent;
        }

        public void setExcellent(int excellent) {
            this.excellent = excellent;
        }

        public int getMedium() {
            return medium;
        }

        public void setMedium(int medium) {
            this.medium = medium;
        }

        public int getInferior() {
            return inferior;
        }

        public void setInferior(int inferior) {
            this.inferior = inferior;
        }
    }
}
