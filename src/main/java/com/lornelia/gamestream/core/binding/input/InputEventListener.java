package com.lornelia.gamestream.core.binding.input;

/**
 * Receives the mouse and keyboard input that the input capture reads from an attached mouse or
 * keyboard, to send it on to the host. Key codes are Android key codes.
 */
public interface InputEventListener {
    void mouseMove(int deltaX, int deltaY);

    /**
     * @param buttonId 1 left, 2 middle, 3 right
     */
    void mouseButtonEvent(int buttonId, boolean down);

    /**
     * One signed byte per call, so one scroll amount lies in -128 to 127.
     */
    void mouseScroll(byte amount);

    void keyboardEvent(boolean buttonDown, short keyCode);
}
