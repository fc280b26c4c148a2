package com.lornelia.gamestream.core.io.selecthunguptime;

/**
 * One row of the idle shutdown time list: its label, a tip beside it and whether it is the selected
 * row.
 */
public class SelectHungUpTimeBean {
    /**
     * Label of the time option shown in the row.
     */
    private String content;
    private String tip;
    /**
     * False until set.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
