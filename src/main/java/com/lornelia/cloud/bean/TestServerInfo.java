/*
 * Mutable record for one server entry whose counts and delay are stored as strings, plus a double
 * fluctuation value, a default flag and a resid. compareTo parses feequeue_num and delay to ints
 * on every call; queue_num, expqueue_num and the other fields play no part in ordering.
 */
package com.lornelia.cloud.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class TestServerInfo implements Comparable{

    private String id;
    private String title;
    private String ip;
    private String port;
    private String queue_num;
    private String mark;
    private String delay;
    private boolean is_default;
    private String resid;
    private String feequeue_num;
    private String expqueue_num;
    //网络波动
    private double netFluctuate;

    public double getNetFluctuate() {
        return netFluctuate;
    }

    public void setNetFluctuate(double netFluctuate) {
        this.netFluctuate = netFluctuate;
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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    // 先按付费排队人数排序，相同时按延时排序；空值排在最后
    @Override
    public int compareTo(@NonNull Object o) {
        // TextUtils.isEmpty is true for both null and "", and such values take this sentinel
        // instead of being parsed.
        int no_pri_queue = Integer.MAX_VALUE;
        int otherFeeQueue = no_pri_queue;
        int ownFeeQueue = no_pri_queue;

        // The cast throws ClassCastException if o is not a TestServerInfo, because the raw
        // Comparable accepts any object.
        String feequeue_num = ((TestServerInfo) o).getFeequeue_num();
        if (!TextUtils.isEmpty(feequeue_num)) {
            // Integer.parseInt throws NumberFormatException on text such as " 3" or "3.5", so the
            // comparison relies on plain integer strings.
            otherFeeQueue = Integer.parseInt(feequeue_num);
        }

        if (!TextUtils.isEmpty(getFeequeue_num())) {
            ownFeeQueue = Integer.parseInt(getFeequeue_num());
        }


        // Example: both fee queues "2", delays "40" and "25": 40 - 25 = 15, positive, so this
        // entry sorts after the other.
        if (ownFeeQueue == otherFeeQueue) {
            String delay1 = ((TestServerInfo) o).getDelay();
            int otherDelay = !TextUtils.isEmpty(delay1) ? Integer.parseInt(delay1) : no_pri_queue;
            int ownDelay = !TextUtils.isEmpty(getDelay()) ? Integer.parseInt(getDelay()) : no_pri_queue;

            // Two empty delays give MAX_VALUE - MAX_VALUE = 0, so such entries compare equal.
            return ownDelay - otherDelay;

        }

        // Example: own fee queue empty (MAX_VALUE) against "3" gives MAX_VALUE - 3, positive, so
        // the empty one goes after; with non-negative counts the difference keeps its sign.
        return ownFeeQueue - otherFeeQueue;
    }
}
