package com.obdelia.bluetooth;

/**
 * State of a directional control: the cross key uses its four direction buttons, a thumbstick
 * its two axes (-1..1, centred on 0).
 */
public class DpadState {
	public final Gamepad.ButtonCode code;
	// the direction buttons carry the code of the control they belong to
	public final ButtonState up, down, left, right;
	/**
	 * These stay 0 for the cross key, which reports through its four buttons instead.
	 */
	public float x = 0f;
	public float y = 0f;

	/**
	 * All four buttons share this code, so listeners tell them apart by which field they are, not
	 * by code.
	 */
	public DpadState(final Gamepad.ButtonCode code) {
		this.code = code;
		this.up = new ButtonState(code);
		this.down = new ButtonState(code);
		this.left = new ButtonState(code);
		this.right = new ButtonState(code);
	}

	public void setAxes(final float x, final float y) {
		this.x = x;
		this.y = y;
	}
}
