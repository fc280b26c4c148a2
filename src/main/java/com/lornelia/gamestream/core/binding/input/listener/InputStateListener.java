package com.lornelia.gamestream.core.binding.input.listener;

/**
 * Told by the game input handler when a gamepad drives the mouse pointer (emulated mouse mode).
 */
public interface InputStateListener {
    /**
     * Moves the pointer by dx, dy screen pixels.
     */
    void emulateMouseMove(float dx, float dy);
}
