package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * Payload of a keyboard upload refused with status 10005: the id of the keyboard that already
 * exists.
 */
public class KeyboardPart {
    /**
     * The name must match the reply's key for parsing to fill it.
     */
    private int key_id;

    public int getKey_id() {
        return key_id;
    }
}
