package com.obdelia.bluetooth;

/**
 * Told when a gamepad button is pressed (value 1) or released (value 0).
 */
public interface ButtonListener {
	/**
	 * Called once per change, not for every report while the button stays held.
	 */
	void onButton(ButtonState button, int value, boolean pressed);
}
