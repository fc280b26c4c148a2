package com.obdelia.bluetooth;

/**
 * One key or mouse-button change from a gamepad in keyboard/mouse mode. keyCode is the raw code
 * of the report; nonKeyCode is false for the codes built from the pad's button bits (100-115).
 */
public class KeyBoardMouseEvent {
	/**
	 * This is the raw code from the report, not an Android KeyEvent code.
	 */
	private int keyCode;
	/**
	 * true for a press, false for a release.
	 */
	private boolean pressed;
	private boolean nonKeyCode;

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(final int keyCode) {
		this.keyCode = keyCode;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(final boolean pressed) {
		this.pressed = pressed;
	}

	public void setNonKeyCode(final boolean nonKeyCode) {
		this.nonKeyCode = nonKeyCode;
	}
}
