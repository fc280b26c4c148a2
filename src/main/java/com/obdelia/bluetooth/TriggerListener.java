package com.obdelia.bluetooth;

/**
 * Receives the analogue trigger values, each 0..255.
 */
public interface TriggerListener {
	/**
	 * Both triggers arrive in one call and are not scaled, unlike the stick axes.
	 */
	void onTrigger(int left, int right);
}
