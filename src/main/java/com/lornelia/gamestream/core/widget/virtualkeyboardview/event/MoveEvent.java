package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/**
 * Says whether touches on fire keys are also passed on to the stream as aim moves.
 */
public class MoveEvent {
    /**
     * A lasting on/off state, not a single move.
     */
    private boolean moved;

    public MoveEvent(boolean moved) {
        this.moved = moved;
    }

    public boolean isMoved() {
        return moved;
    }
}
