/*
 * Describes one game resource and the IDC nodes it can run on. IdcListBean keeps each node's test
 * address, queue counts and measured delay as strings and parses them only inside compareTo.
 * compareTo sorts nodes first by queue band and then by delay, so sorting a list puts short queues
 * and low delays near the front.
 */
package com.lornelia.cloud.app.testserver.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.cloud.util.INoProGuard;

import java.util.List;

/**
 * <p> 测试服务器数据
 */

public class TestServerInfo implements INoProGuard {

    private String resid;//id
    private String name;//名称
    private String resource_code;//资源编码标识
    private String config_desc;//规格描述
    private List<IdcListBean> idc_list;//idc列表

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResource_code() {
        return resource_code;
    }

    public void setResource_code(String resource_code) {
        this.resource_code = resource_code;
    }

    public String getConfig_desc() {
        return config_desc;
    }

    public void setConfig_desc(String config_desc) {
        this.config_desc = config_desc;
    }

    public List<IdcListBean> getIdc_list() {
        return idc_list;
    }

    public void setIdc_list(List<IdcListBean> idc_list) {
        this.idc_list = idc_list;
    }

    /**
     * Comparable is used as a raw type, so compareTo takes an Object and casts it. Passing
     * anything other than an IdcListBean throws ClassCastException.
     */
    public static class IdcListBean implements INoProGuard, Comparable {
        private boolean is_default;// 默认节点
        private String id;//节点id
        private String title;//节点名称
        private String ip;//测速服务器ip地址
        private String port;// 测速服务器端口
        //链接排队人数
        private String queue_num = "0";//	待排队人数：0表示立即可链接。 不为0，则显示排队人数
        /**
         * 延迟，单位是ms
         */
        private String delay;
        private String expqueue_num;//体验队列数量
        private String feequeue_num;//免费队列数量

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getQueue_num() {
            return queue_num;
        }

        public void setQueue_num(String queue_num) {
            this.queue_num = queue_num;
        }

        /**
         * The fragment reads this to ignore taps on the node already in use.
         */
        public boolean isIs_default() {
            return is_default;
        }

        public void setIs_default(boolean is_default) {
            this.is_default = is_default;
        }

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public String getFeequeue_num() {
            return feequeue_num;
        }

        public void setFeequeue_num(String feequeue_num) {
            this.feequeue_num = feequeue_num;
        }

        public String getExpqueue_num() {
            return expqueue_num;
        }

        public void setExpqueue_num(String expqueue_num) {
            this.expqueue_num = expqueue_num;
        }


        /**
         * Holds the node's measured fluctuation; compareTo does not use it.
         */
        private double netFluctuate;// 网络波动
        private String resid;//游戏id
        private String ping_ip;//ping ip

        public double getNetFluctuate() {
            return netFluctuate;
        }

        public void setNetFluctuate(double netFluctuate) {
            this.netFluctuate = netFluctuate;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public String getPing_ip() {
            return ping_ip;
        }

        public void setPing_ip(String ping_ip) {
            this.ping_ip = ping_ip;
        }

        /**
         * 先比较排队数量，如果不大于5并且另一对象也不大于5，则比较延迟，
         * 如果排队人数在5-30之间并且另一对象也在5-30之间，比较延迟,都超过30比较延迟
         * 否则以排队人数为主
         * @param o
         * @return
         */
        @Override
        public int compareTo(@NonNull Object o) {
            String otherQueueNum = ((IdcListBean) o).getQueue_num();
            // A null or empty queue count becomes Integer.MAX_VALUE, which puts a node without a
            // count in the band above 30.
            int otherNumInt = Integer.MAX_VALUE;
            if (!TextUtils.isEmpty(otherQueueNum)) {
                // Integer.parseInt throws NumberFormatException if the string is not a plain
                // integer.
                otherNumInt = Integer.parseInt(otherQueueNum);
            }
            int numInt = Integer.MAX_VALUE;
            String queue_num = getQueue_num();
            if (!TextUtils.isEmpty(queue_num)) {
                numInt = Integer.parseInt(queue_num);
            }
            // When both counts fall in the same band (0-5, 6-30 or above 30), delay decides. For
            // example, queues of 3 and 4 are compared by delay.
            if (numInt <= 5 && otherNumInt <= 5) {
                return compareDelay(o);
            } else if (numInt > 5 && numInt <= 30 && otherNumInt > 5 && otherNumInt <= 30) {
                return compareDelay(o);
            } else if (numInt > 30 && otherNumInt > 30) {
                return compareDelay(o);
            } else {
                // When the counts are in different bands, the shorter queue comes first: queues of
                // 3 and 10 give 3 - 10 = -7, so this node sorts ahead.
                return numInt - otherNumInt;
            }
        }

        /**
         * Compares by delay in ascending order. A null or empty delay counts as Integer.MAX_VALUE,
         * so with non-negative delays an untested node sorts after tested ones.
         */
        private int compareDelay(@NonNull Object o) {
            int otherDelayInt = Integer.MAX_VALUE;
            String otherDelay = ((IdcListBean) o).getDelay();
            if (!TextUtils.isEmpty(otherDelay)) {
                otherDelayInt = Integer.parseInt(otherDelay);
            }
            int delayInt = Integer.MAX_VALUE;
            if (!TextUtils.isEmpty(getDelay())) {
                delayInt = Integer.parseInt(getDelay());
            }
            // Delays of 40 and 25 give 40 - 25 = 15, so the other node sorts first.
            return delayInt - otherDelayInt;
        }
    }


}
