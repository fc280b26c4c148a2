/*
 * Holds one node choice for a game: the game's resid, the chosen node's id and an optional title.
 * The fragment builds one from the shown server data and the tapped row, then passes it to the
 * presenter's switchIdc.
 */
package com.lornelia.cloud.app.testserver.bean;

import com.lornelia.cloud.util.INoProGuard;

/**
 * <p> 选择的idc 数据
 */

public class SelectedIdcData implements INoProGuard {

    private String resid;//游戏id
    private String select_idc;//选择的IDC节点id
    private String title;//游戏名
    /**
     * The title is not set here, so it stays null until setTitle is called.
     */
    public SelectedIdcData(String resId, String nodeId) {
        this.resid = resId;
        this.select_idc = nodeId;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getSelect_idc() {
        return select_idc;
    }

    public void setSelect_idc(String select_idc) {
        this.select_idc = select_idc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
