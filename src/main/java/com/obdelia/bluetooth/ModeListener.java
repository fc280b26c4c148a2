package com.obdelia.bluetooth;

/**
 * Told when the gamepad switches between gamepad mode (0) and keyboard/mouse mode (1).
 */
public interface ModeListener {
	/**
	 * Gets the mode that was switched to: 0 for gamepad, 1 for keyboard/mouse.
	 */
	void onModeChanged(int mode);
}
