/*
 * Callback interface for virtual keyboard input: direction, key, mouse button, pointer movement
 * and scroll events, most of them with an active flag.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

public interface VirtualKeyboardCall {

    void onDiection(boolean active, Integer keyCode);

    void onKey(boolean active, Integer keyCode, boolean isMouse);
    void onMouse(boolean active, Byte key, boolean isMoveMouse);
    void onMouseMove(boolean active, float x, float y);
    void onMouseScroll(byte direction);

}
