/*
 * Carries one delay-test response: a success flag, a message, a list of TestServerInfo entries and
 * an Extra block of thresholds. Extra holds single excellent and medium cut-offs, an explanation
 * text and two Level objects, one for delay and one for network stability, each with three bounds.
 * Every type here only stores values through getters and setters and checks nothing, so null lists
 * and zero thresholds pass through unchanged.
 */
package com.lornelia.cloud.app.testserver.bean;

import com.lornelia.cloud.util.INoProGuard;

import java.util.List;

public class TestServerDelayData implements INoProGuard {

    /**
     * Read through isSuccess and false unless set.
     */
    private boolean success;
    private String msg;
    /**
     * Each element describes one game resource and its node list. The field stays null if the
     * response has no data.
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

    /**
     * Threshold settings for grading test results. The int fields are 0 and the object fields null
     * unless set.
     */
    public static class Extra implements INoProGuard {

        private int excellent;//优秀标准ms
        private int medium;//中等标准ms
        private String explainCon;//延迟与网络稳定性说明
        private int max_idc;
        private Level delay_param;//延迟分界线
        private Level netWork_param;//网络稳定参数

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

    /**
     * Three bounds, used by both delay_param and netWork_param. Nothing here requires them to be
     * in any order.
     */
    public static class Level implements INoProGuard {

        private int excellent;//正常范围极值ms
        private int medium;//较高范围极值ms
        private int inferior;//高范围极值ms

        /**
         * Leaves all three bounds at 0.
         */
        public Level() {
        }

        /**
         * Sets all three bounds at once, in the order excellent, medium, inferior.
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
