/*
 * Mutable records for a sampling upload: the outer class holds only a success flag and a message,
 * while the static nested SamplingResult holds fifteen values for one network sample.
 * SamplingResult's fields are spread through its body, with resid declared after its own
 * accessors, and all but samplingSuccess are strings, so ping, delay and loss values must be
 * parsed before any numeric use. Its toString prints only seven of those fields.
 */
package com.lornelia.cloud.bean;

public class UploadSamplingNetworkInfo {

    /**
     * Separate from SamplingResult.samplingSuccess; setting one never changes the other.
     */
    private boolean success;
    private String msg;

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

    /**
     * Static and not referenced by any field of the outer class, so it is created and filled
     * without an outer instance.
     */
    public static class SamplingResult {
        private String targetServerIp; // 选中机器的ip
        private String targetServerPing; // 选中机器的Ping值
        private String serverDelay; // 服务器的延时
        private String serverPing; // 服务器Ping值

        public String getTargetServerIp() {
            return targetServerIp;
        }

        public void setTargetServerIp(String targetServerIp) {
            this.targetServerIp = targetServerIp;
        }

        public String getTargetServerPing() {
            return targetServerPing;
        }

        public void setTargetServerPing(String targetServerPing) {
            this.targetServerPing = targetServerPing;
        }

        private String serverPacketLoss; // 服务器的丢包率
        private String gateWayPing; // 网关的延时
        private String gateWayPacketLoss; //网关的丢包率
        private String traceRoute; // 线路检测（路由条数，每一跳的ip，延时等信息）
        private String netType; // 网络的状态 wifi 3g/4g
        /**
         * The only boolean here; it starts false until setSamplingSuccess(true) is called.
         */
        private boolean samplingSuccess; //是否采样成功
        private String productCode;
        private String productName; //云游戏产品名称
        private String serverIp; // 采样服务器的ip
        private String title; //名称

        public boolean isSamplingSuccess() {
            return samplingSuccess;
        }

        public void setSamplingSuccess(boolean samplingSuccess) {
            this.samplingSuccess = samplingSuccess;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getServerIp() {
            return serverIp;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        /**
         * Declared after its getter and setter; field order in a Java class does not affect their
         * use.
         */
        private String resid;


        /**
         * Covers serverDelay, serverPing, serverPacketLoss, gateWayPing, gateWayPacketLoss,
         * traceRoute and netType only; ids, names, title, resid, the success flag and
         * target-server values are left out, so a logged result does not show which server or
         * product it was for.
         */
        @Override
        public String toString() {
            // String concatenation prints an unset field as null inside the quotes, for example
            // serverPing='null'.
            return "SamplingResult{" +
                    "serverDelay='" + serverDelay + '\'' +
                    ", serverPing='" + serverPing + '\'' +
                    ", serverPacketLoss='" + serverPacketLoss + '\'' +
                    ", gateWayPing='" + gateWayPing + '\'' +
                    ", gateWayPacketLoss='" + gateWayPacketLoss + '\'' +
                    ", traceRoute='" + traceRoute + '\'' +
                    ", netType='" + netType + '\'' +
                    '}';
        }

        public void setServerPacketLoss(String serverPacketLoss) {
            this.serverPacketLoss = serverPacketLoss;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getServerPacketLoss() {
            return serverPacketLoss;
        }

        public String getNetType() {
            return netType;
        }

        /**
         * Parameter is named ping but stores serverPing; setServerDelay and setGateWayPacketLoss
         * likewise use shorter parameter names.
         */
        public void setServerPing(String ping) {
            this.serverPing = ping;
        }

        public String getServerPing() {
            return serverPing;
        }

        public void setServerDelay(String delay) {
            this.serverDelay = delay;
        }

        public void setGateWayPing(String gateWayPing) {
            this.gateWayPing = gateWayPing;
        }

        public void setGateWayPacketLoss(String gatePacketLoss) {
            this.gateWayPacketLoss = gatePacketLoss;
        }

        public void setTraceRoute(String traceRoute) {
            this.traceRoute = traceRoute;
        }

        public String getServerDelay() {
            return serverDelay;
        }

        public String getGateWayPing() {
            return gateWayPing;
        }

        public String getGateWayPacketLoss() {
            return gateWayPacketLoss;
        }

        public String getTraceRoute() {
            return traceRoute;
        }
    }
}
