package com.obdelia.bluetooth;

/**
 * Names of the controls of a Bluetooth gamepad. Every {@link ButtonState} and {@link DpadState}
 * that {@link BluetoothGamepad} builds carries one of these codes.
 */
public class Gamepad {
	/**
	 * The DPAD_ codes name a DpadState; all the others name a single button.
	 */
	public enum ButtonCode {
		BTN_A, BTN_B, BTN_X, BTN_Y,
		BTN_LT, BTN_RT, BTN_LB, BTN_RB,
		BTN_THUMBL, BTN_THUMBR,
		BTN_SELECT, BTN_START, BTN_BACK, BTN_HOME, BTN_MENU,
		BTN_C, BTN_Z, BTN_M1, BTN_M2, BTN_M3, BTN_M4,
		DPAD_CROSS_KEY, DPAD_THUMBSTICK_L, DPAD_THUMBSTICK_R
	}
}
