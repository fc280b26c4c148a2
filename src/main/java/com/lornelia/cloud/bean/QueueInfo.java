/*
 * Mutable holder for a queue flag, a queue count starting at 0 and an int vip value; it implements
 * INoProGuard from the app's util package without adding any method for it.
 */
package com.lornelia.cloud.bean;

import com.lornelia.cloud.util.INoProGuard;

public class QueueInfo implements INoProGuard{

    private boolean in_queue;

    private int queue_num = 0;

    // 是否为vip 用户
    private int vip;

    public boolean isIn_queue() {
        return in_queue;
    }

    public void setIn_queue(boolean in_queue) {
        this.in_queue = in_queue;
    }

    public int getQueue_num() {
        return queue_num;
    }

    public void setQueue_num(int queue_num) {
        this.queue_num = queue_num;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
