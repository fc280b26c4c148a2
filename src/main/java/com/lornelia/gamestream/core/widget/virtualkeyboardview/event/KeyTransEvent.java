package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/**
 * Posted when the key transparency changes; keyboards shown at that time restyle their keys.
 */
public class KeyTransEvent {
    /**
     * Passed on as given; no range is checked here.
     */
    private int trans;

    public KeyTransEvent(int trans) {
        this.trans = trans;
    }

    public int getTrans() {
        return trans;
    }
}
