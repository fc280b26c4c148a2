package com.obdelia.bluetooth;

/**
 * Current state of one gamepad button. {@link BluetoothGamepad} compares {@link #pressed} with
 * each report, so listeners are told about changes only.
 */
public class ButtonState {
	/**
	 * For a direction button of a DpadState, this is the code of the whole control.
	 */
	public final Gamepad.ButtonCode code;
	public int value = 0; // 1 while pressed, 0 when released
	public boolean pressed = false;

	public ButtonState(final Gamepad.ButtonCode code) {
		this.code = code;
	}

	/**
	 * value and pressed are always set together in one call.
	 */
	public void setState(final int value, final boolean pressed) {
		this.value = value;
		this.pressed = pressed;
	}
}
