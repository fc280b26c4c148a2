package com.obdelia.bluetooth;

/**
 * Receives thumbstick positions after dead zone and scaling, each axis in -1..1.
 */
public interface StickListener {
	/**
	 * Both axes are 0 while the stick rests inside the dead zone.
	 */
	void onStick(DpadState stick, float x, float y);
}
