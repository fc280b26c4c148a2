package com.obdelia.bluetooth;

/**
 * Receives the three motion bytes of every gamepad report.
 */
public interface MotionListener {
	/**
	 * Called for every report, even when the three values have not changed.
	 */
	void motionEventHandler(int x, int y, int z);
}
