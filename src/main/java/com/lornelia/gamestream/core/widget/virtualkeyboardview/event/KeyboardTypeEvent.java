package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/**
 * Asks the stream to show a keyboard: "softKeyboard" for the text keyboard, "gameKeyboard" for
 * the keyboard menu.
 */
public class KeyboardTypeEvent {
    /**
     * Plain strings, so a misspelt type is not caught when compiling.
     */
    private String type;

    public KeyboardTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
