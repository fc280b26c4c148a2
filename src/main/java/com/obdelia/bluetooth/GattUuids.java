package com.obdelia.bluetooth;

import java.util.UUID;

/**
 * GATT identifiers used by {@link BluetoothGamepad}. The gamepad talks over a serial-style
 * service: commands are written to its RX characteristic and reports are notified on its TX
 * characteristic (the UART service layout of the nRF UART profile). The version string is read
 * from the standard Device Information service.
 */
public class GattUuids {
	public static final UUID GAMEPAD_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * The app writes commands to this characteristic.
	 */
	public static final UUID RX_CHARACTERISTIC = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Reports arrive as notifications here, once they have been enabled through the 0x2902
	 * descriptor.
	 */
	public static final UUID TX_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	// Client Characteristic Configuration descriptor (0x2902)
	public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	// Device Information service (0x180A) and its Firmware Revision String (0x2A26)
	public static final UUID VERSION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID VERSION_CHARACTERISTIC = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	// version of this gamepad module, returned by BluetoothGamepad.getVersionName()
	public static final String VERSION_NAME = "1.0";
}
