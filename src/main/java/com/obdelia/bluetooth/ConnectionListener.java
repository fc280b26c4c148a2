package com.obdelia.bluetooth;

/**
 * Told by {@link BluetoothGamepad} when the gamepad link comes up or goes down (or a connect
 * attempt fails), and when the gamepad's version string has been read.
 */
public interface ConnectionListener {
	/**
	 * A failed connect attempt also arrives here, as false.
	 */
	void valueChangedHandler(boolean isConnected);

	void value_Gamepad_Version(String version);
}
