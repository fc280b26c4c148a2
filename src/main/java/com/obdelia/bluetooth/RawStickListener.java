package com.obdelia.bluetooth;

/**
 * Receives the unprocessed thumbstick axes, each 0..255.
 */
public interface RawStickListener {
	/**
	 * These values have no dead zone or scaling applied; StickListener gets the processed ones.
	 */
	void onRawStick(DpadState stick, int x, int y);
}
