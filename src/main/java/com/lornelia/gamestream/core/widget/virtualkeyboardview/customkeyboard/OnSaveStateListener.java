package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

/**
 * Told whether saving a keyboard layout worked, so the save dialog closes only on success.
 */
public interface OnSaveStateListener {
    /**
     * false keeps the save dialog open.
     */
    void onSaveState(boolean success);
}
