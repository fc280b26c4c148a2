package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/**
 * Shows or hides the edit menu of the custom keyboard.
 */
public class MenuHideShowEvent {
    /**
     * The wanted state, not a toggle.
     */
    private boolean show;

    public MenuHideShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
