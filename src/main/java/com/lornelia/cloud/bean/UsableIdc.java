/*
 * Holds one candidate data-center entry with its measured delay, network fluctuation and a quality
 * level, and sorts by delay so the fastest entry comes first in a sorted list.
 */
package com.lornelia.cloud.bean;

import android.support.annotation.NonNull;

public class UsableIdc implements Comparable{
    /**
     * Level constants run from best (1) to worst (3); a new instance defaults to Level_Normal.
     */
    public static final int Level_Excellent = 1;//优
    public static final int Level_Good = 2;//良
    public static final int Level_Normal = 3;//中

    private String title = "";
    private String id;
    private int delay;
    private int netFluctuate;
    private int level = Level_Normal;

    public UsableIdc() {
    }

    public UsableIdc(String id, int delay, int netFluctuate, int level) {
        this.id = id;
        this.delay = delay;
        this.netFluctuate = netFluctuate;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDelay() {
        return delay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Orders ascending by delay: delay 30 against 50 gives -20, so the 30 entry sorts first; the
     * argument must be a UsableIdc or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object idcObj) {
        UsableIdc idc = (UsableIdc) idcObj;
        return this.delay-idc.getDelay();
    }
}
