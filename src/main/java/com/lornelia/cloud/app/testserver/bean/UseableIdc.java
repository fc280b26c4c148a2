/*
 * Holds a game's nodes after delay testing, as a resid and a list of IdcListBean. Each bean stores
 * delay and fluctuation as ints, a level from 1 to 3 and a queue count string. Its compareTo sorts
 * by delay alone and ignores level and queue.
 */
package com.lornelia.cloud.app.testserver.bean;

import android.support.annotation.NonNull;

import com.lornelia.cloud.util.INoProGuard;

import java.util.List;

/**测延迟后的优质idc
 * <p>
 */

public class UseableIdc implements INoProGuard{

    private String resid;//游戏id
    private List<IdcListBean> idc_list;//idc列表

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public List<IdcListBean> getIdc_list() {
        return idc_list;
    }

    public void setIdc_list(List<IdcListBean> idc_list) {
        this.idc_list = idc_list;
    }

    /**
     * A separate type from TestServerInfo.IdcListBean despite the shared name; this one keeps its
     * numbers as ints.
     */
    public static class IdcListBean implements INoProGuard, Comparable {
        public static final int Level_Excellent = 1;//优秀
        public static final int Level_Good = 2;//较高
        public static final int Level_Normal = 3;//正常

        private String id;//节点id
        /**
         * Starts as an empty string, so getTitle returns null only after setTitle(null).
         */
        private String title="";//节点名称
        private int delay;//延迟
        private int netFluctuate;// 网络波动
        /**
         * The only constructor sets level from its argument, so this default is always replaced.
         */
        private int level = Level_Normal;//网络延迟及波动的综合水平
        private String queue_num = "0";//	待排队人数：0表示立即可链接。 不为0，则显示排队人数

        /**
         * Title is not a parameter here and stays empty until setTitle is called.
         */
        public IdcListBean(String id, int delay, int netFluctuate, int level, String queue_num) {
            this.id = id;
            this.delay = delay;
            this.netFluctuate = netFluctuate;
            this.level = level;
            this.queue_num = queue_num;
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

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getNetFluctuate() {
            return netFluctuate;
        }

        public void setNetFluctuate(int netFluctuate) {
            this.netFluctuate = netFluctuate;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getQueue_num() {
            return queue_num;
        }

        public void setQueue_num(String queue_num) {
            this.queue_num = queue_num;
        }


        /**
         * 按照延迟进行排序
         * @param o
         * @return
         */
        @Override
        public int compareTo(@NonNull Object o) {
            // Sorts by delay in ascending order: delays of 20 and 35 give 20 - 35 = -15, so the
            // faster node comes first. The cast fails for any argument that is not an IdcListBean.
            return delay-((IdcListBean) o).getDelay();
        }
    }
}
