// Stand-in for Umeng share's share-board settings (com.umeng.socialize.shareboard.ShareBoardConfig).
package com.umeng.socialize.shareboard;

/**
 * How the share board looks: whether it shows a title and a cancel button.
 */
public class ShareBoardConfig {

    boolean titleVisible = true;
    boolean cancelButtonVisible = true;

    public void setTitleVisibility(boolean visible) {
        this.titleVisible = visible;
    }

    public void setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }
}
