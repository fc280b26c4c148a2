/*
 * Connects to a Bluetooth LE gamepad through Android's GATT client, keeps the last known state of
 * every button and stick, and turns the pad's notification reports into listener callbacks.
 * connect() either asks the HID host profile for an already connected matching device or starts an
 * LE scan that ends itself after 8 seconds. A matching device is passed through deviceFoundHandler
 * to connectByAddress, and gattCallback then discovers services, enables notifications and reads a
 * version string. Enabling notifications sets ready and starts a worker thread that triggers at
 * most five handshake writes, one per second. The flags connected, ready and connectionState are
 * shared by the GATT callback thread, the scan callback, worker threads and the handlers.
 */
package com.obdelia.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothGamepad {
	/**
	 * One ButtonState per button code, all created by initButtons; handleButtons compares each
	 * report bit with the stored pressed flag, so these objects carry state from one report to the
	 * next and listeners see only transitions.
	 */
	public ButtonState btnA, btnB, btnX, btnY, btnLT, btnRT, btnLB, btnRB, btnThumbL, btnThumbR, btnSelect, btnStart,
			btnBack, btnHome, btnMenu, btnC, btnZ, btnM1, btnM2, btnM3, btnM4;
	/**
	 * dpadCross's up, down, left and right ButtonStates are driven by handleButtons, while
	 * thumbstickL and thumbstickR receive normalized axes from handleSticks.
	 */
	public DpadState dpadCross, thumbstickL, thumbstickR;
	private BluetoothAdapter bluetoothAdapter;
	private Activity activity = null;
	private BluetoothGatt gatt;
	public ConnectionListener connectionListener;
	public StickListener stickListener;
	public RawStickListener rawStickListener;
	public ButtonListener buttonListener;
	public ModeListener modeListener;
	public TriggerListener triggerListener;
	public KeyBoardMouseListener keyBoardMouseListener;
	public MotionListener motionListener;
	private boolean connected = false; // flag of connection state
	/**
	 * Like the other handlers here, it is built with the no-argument constructor and so binds to
	 * the Looper of the thread that constructs this object; that thread must have a Looper,
	 * normally the UI thread.
	 */
	private Handler mainHandler = new Handler(); // android UI handler
	/**
	 * Holds BluetoothGatt.STATE_* values; the scan callback, deviceFoundHandler and startScan all
	 * refuse to start a new connection while it says connecting or connected.
	 */
	private int connectionState = 0; // auxiliary member storing BLE module state
	private boolean ready = false; // flag indicating if service discovery and
									// notification subscription was executed
									// successfully
	private byte[] handshakeBytes = new byte[3]; // bytes required for
													// handshake procedure
	private String lastAddress;
	/**
	 * showToast is called from GATT and worker threads, so the text travels in msg.obj and the
	 * Toast is built on this handler's thread; a message whose obj is not a String would fail the
	 * cast.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.obj != null) {
				final String toastText = (String) msg.obj;
				Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Set by stop(); the keep-alive loop tests it before each sleep, so a running thread exits
	 * within about one second.
	 */
	private boolean stopRequested = false;
	/**
	 * Receives the empty messages sent by the keep-alive thread, so sendHandshake and its GATT
	 * write run on this handler's thread rather than on the sleeping worker.
	 */
	public Handler keepAliveHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			sendHandshake();
		}
	};
	// also carries the delayed scan timeout task
	private Handler scanStopHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			startLeScan();
		}
	};
	/**
	 * Armed by startLeScan for 8000 ms later; if no device was found by then it tells the listener
	 * there is no connection and ends the scan. stopLeScan removes it, so a scan that finds a
	 * device early does not also report failure.
	 */
	private Runnable stopScanTask = new Runnable() {
		@Override
		public void run() {
			if (connectionListener != null) {
				connectionListener.valueChangedHandler(false);
			}
			stopLeScan();
		}
	};
	/**
	 * A device qualifies only if its name passes isSupportedName, no connection is up or in
	 * progress, and its advertisement passes isAdvertisingGamepad. The scan is stopped before the
	 * message is sent, and the connect itself happens on deviceFoundHandler's thread.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// stop scanning and connect to the first supported gamepad found
			if (device != null && isSupportedName(device.getName()) && !connected && connectionState != BluetoothGatt.STATE_CONNECTING &&
					isAdvertisingGamepad(scanRecord) ) {
				stopLeScan();
				final Message msg = new Message();
				msg.obj = device;
				deviceFoundHandler.sendMessage(msg);
			}
		}		
	};
	/**
	 * Checks connected and connectionState again because several scan results can be queued before
	 * stopLeScan takes effect; once a connect attempt has set STATE_CONNECTING, later queued
	 * devices are dropped.
	 */
	private Handler deviceFoundHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if ( msg.obj != null && msg.obj instanceof BluetoothDevice && !connected &&
					connectionState != BluetoothGatt.STATE_CONNECTING) {
				final BluetoothDevice device = (BluetoothDevice) msg.obj;
				connectByAddress(device.getAddress());
			}
		}
	};
	/**
	 * currentMode is the value last reported to modeListener. basicMode comes from 20-byte reports
	 * and keyMode from 14-byte reports, and newMode is the working result that handleNotification
	 * derives from the two.
	 */
	private int currentMode = 0;
	private int newMode = 0;
	private int keyMode = 0;
	private int basicMode = 0;
	/**
	 * Key codes that were down in the previous key report; parseKeyReport compares the new report
	 * against this list to emit press and release events.
	 */
	private List<Integer> pressedKeys = new ArrayList<Integer>();
	/**
	 * The HID proxy and its profile id are kept between the getProfileProxy callback and
	 * releaseProfile; -1 and null mean no proxy is held.
	 */
	public int profileId = -1;
	public BluetoothProfile profile = null;
	/**
	 * enableNotifications resets it to 5 each time notifications are enabled, and sendHandshake
	 * decrements it once per write it actually sends.
	 */
	private int retryCount = 5; // number of handshake messages left to send,
								// one per second
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				// wait up to 20 x 20 ms for connectGatt() to have returned
				int i = 20;
				// connectGatt can report the connection before its return value has been stored in
				// the gatt field, so this polls for at most 20 tries of 20 ms (about 400 ms). If
				// gatt is still null after that, the connected event is ignored and service
				// discovery never starts.
				while (BluetoothGamepad.this.gatt == null) {
					try {
						Thread.sleep(20);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
					i--;
					if (i <= 0) {
						break;
					}
				}
				if (BluetoothGamepad.this.gatt != null) {
					connectionState = BluetoothGatt.STATE_CONNECTED;
					// The result arrives in onServicesDiscovered, which schedules notification
					// setup and the version read; connected is set right away, before that setup
					// is done.
					BluetoothGamepad.this.gatt.discoverServices();
					connected = true;
					if (connectionListener != null) {
						connectionListener.valueChangedHandler(true);
					}
				}
				
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				// closeGatt releases the client and clears lastAddress, so the next connect to
				// this pad goes through a fresh connectGatt.
				connectionState = BluetoothGatt.STATE_DISCONNECTED;
				closeGatt();
				if (connectionListener != null) {
					connectionListener.valueChangedHandler(false);
				}
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			// A failed discovery does nothing further: ready stays false, so writeCommand and
			// sendHandshake send nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The 100 ms and 1000 ms delays space out the descriptor write and the
				// characteristic read, because the Android GATT client handles one request at a
				// time and a request issued while another is pending can be rejected.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						enableNotifications();
					}
				}, 100);
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						readVersion();
					}
				}, 1000);
				
			}
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, 
				final BluetoothGattCharacteristic characteristic, final int status) {
			// Only the version characteristic is handled; its raw bytes are decoded as UTF-8 and
			// passed unchanged to the listener.
			if (characteristic.getUuid().equals(GattUuids.VERSION_CHARACTERISTIC)) {
				try {
					// gamepad version string
					final String s = new String(characteristic.getValue(), "UTF-8");
					if(connectionListener != null){
						connectionListener.value_Gamepad_Version(s);
					}
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Fires for the notification characteristic enabled in enableNotifications; each value
			// is one raw report.
			handleNotification(characteristic.getValue());
		}
	};
	/**
	 * The activity serves as the Context for the system service lookup, toasts, connectGatt and
	 * the profile proxy. Run this on a Looper thread because of the handler fields.
	 */
	public BluetoothGamepad(final Activity activity) {
		this.activity = activity;
		initButtons();
		initAdapter();
	}
	/**
	 * Case-insensitive substring test. connectByAddress and connectDevice open a GATT link only
	 * when it returns true; for any other name they still return true without connecting.
	 */
	private boolean isModelQ1OrD1(final String name) {
		if (name.toLowerCase().contains("q1")||name.toLowerCase().contains("d1")) {
			return true;
		}
		return false;
	}
	/**
	 * The BLE calls used here exist from API level 18, so older systems only get a toast and a
	 * false report. With a usable adapter, nothing happens if already connected or ready;
	 * otherwise a bonded matching device leads to a profile query, and everything else leads to a
	 * scan.
	 */
	public void connect() {
		if (android.os.Build.VERSION.SDK_INT < 18) {
			showToast("系统不支持");
			if(connectionListener != null){
				connectionListener.valueChangedHandler(false);
			}
		} else {
			if (this.bluetoothAdapter != null) {
				if (!this.bluetoothAdapter.isEnabled()) {
					if(connectionListener != null){
						connectionListener.valueChangedHandler(false);
					}
				} else if (!this.connected && !ready) {
					if (hasBondedGamepad()) {
						requestConnectedProfile();
					} else {
						startScan();
					}
				}
			} else {
				if(connectionListener != null){
					connectionListener.valueChangedHandler(false);
				}
			}
		}
	}
	/**
	 * Posts disconnect() to mainHandler, so it can be called from any thread.
	 */
	public void disconnectSafely() {
		postDisconnect();
	}
	/**
	 * Creates new state objects each time it is called, so calling it again resets every pressed
	 * flag and axis, and references held by listeners no longer match.
	 */
	public void initButtons() {
		this.btnThumbL = new ButtonState(Gamepad.ButtonCode.BTN_THUMBL);
		this.btnThumbR = new ButtonState(Gamepad.ButtonCode.BTN_THUMBR);
		this.btnSelect = new ButtonState(Gamepad.ButtonCode.BTN_SELECT);
		this.btnStart = new ButtonState(Gamepad.ButtonCode.BTN_START);
		this.btnA = new ButtonState(Gamepad.ButtonCode.BTN_A);
		this.btnB = new ButtonState(Gamepad.ButtonCode.BTN_B);
		this.btnX = new ButtonState(Gamepad.ButtonCode.BTN_X);
		this.btnY = new ButtonState(Gamepad.ButtonCode.BTN_Y);
		this.btnLT = new ButtonState(Gamepad.ButtonCode.BTN_LT);
		this.btnRT = new ButtonState(Gamepad.ButtonCode.BTN_RT);
		this.btnLB = new ButtonState(Gamepad.ButtonCode.BTN_LB);
		this.btnRB = new ButtonState(Gamepad.ButtonCode.BTN_RB);
		this.btnBack = new ButtonState(Gamepad.ButtonCode.BTN_BACK);
		this.btnMenu = new ButtonState(Gamepad.ButtonCode.BTN_MENU);
		this.btnHome = new ButtonState(Gamepad.ButtonCode.BTN_HOME);
		this.btnC = new ButtonState(Gamepad.ButtonCode.BTN_C);
		this.btnZ = new ButtonState(Gamepad.ButtonCode.BTN_Z);
		this.btnM1 = new ButtonState(Gamepad.ButtonCode.BTN_M1);
		this.btnM2 = new ButtonState(Gamepad.ButtonCode.BTN_M2);
		this.btnM3 = new ButtonState(Gamepad.ButtonCode.BTN_M3);
		this.btnM4 = new ButtonState(Gamepad.ButtonCode.BTN_M4);
		this.dpadCross = new DpadState(Gamepad.ButtonCode.DPAD_CROSS_KEY);
		this.thumbstickL = new DpadState(Gamepad.ButtonCode.DPAD_THUMBSTICK_L);
		this.thumbstickR = new DpadState(Gamepad.ButtonCode.DPAD_THUMBSTICK_R);
	}
	/**
	 * Also ends the keep-alive thread through stop().
	 */
	public void disconnectAndStop() {
		stop();
	}
	private void showToast(final String message) {
		final Message msg = new Message();
		msg.obj = message;
		msg.what = 0;
		toastHandler.sendMessage(msg);
	}
	/**
	 * If the system service or adapter is missing, bluetoothAdapter stays null; connect and
	 * startScan check for that.
	 */
	public void initAdapter() {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
			}
		}
	}
	/**
	 * Disconnects first, then sets stopRequested so a running keep-alive loop ends.
	 */
	public void stop() {
		disconnect();
		stopRequested = true;
	}
	/*
	 * Triggers the handshake every second while retries are left
	 */
	private void startKeepAlive() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!stopRequested && retryCount > 0) {
					try {
						Thread.sleep(1000);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
					keepAliveHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	public void postDisconnect() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		});
	}

	/**
	 * Returns false for a null name. Otherwise it lowercases the name and accepts it if it starts
	 * with either of two prefixes or ends with one suffix.
	 */
	private boolean isSupportedName(final String name) {
		if ((name != null) && (name.toLowerCase().startsWith("feizhi")||name.toLowerCase().startsWith("flydigi") || name.toLowerCase().endsWith("fdm"))) {
			return true;
		}
		return false;
	}
	/**
	 * Does the check and the scan start on a new thread. Because startLeScan posts the timeout on
	 * scanStopHandler, the timeout still runs on that handler's Looper thread.
	 */
	public void startScan() {
		if (bluetoothAdapter == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A scan starts only with no connection and no connect attempt under way, so it
				// cannot cut into a connection that is being set up.
				if (!connected && (connectionState == BluetoothGatt.STATE_DISCONNECTED)) {
					startLeScan();
				}
			}
		}).start();
	}
	public void stopScan() {
		stopLeScan();
	}
	private boolean isAdapterEnabled() {
		boolean result = false;
		try {
			if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				result = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns early while the adapter reports discovery in progress. Otherwise it starts the LE
	 * scan and arms stopScanTask to fire 8000 ms later.
	 */
	private void startLeScan() {
		if (bluetoothAdapter.isDiscovering()) {
			return;
		}
		bluetoothAdapter.startLeScan(scanCallback);
		scanStopHandler.postDelayed(stopScanTask, 8000);
	}
	/**
	 * The scan and its timeout are stopped only while the adapter is enabled; when the adapter is
	 * off, both are left alone.
	 */
	private void stopLeScan() {
		if (isAdapterEnabled()) {
			bluetoothAdapter.stopLeScan(scanCallback);
			scanStopHandler.removeCallbacks(stopScanTask);
		}
	}
	/**
	 * Example: for a record starting 0x02, 0x01, 0x06, the first 0x01 is at index 1 and 0x06 &
	 * 0x03 is 2, so the result is true. A record with no 0x01 byte, or a null record, gives false.
	 */
	private boolean isAdvertisingGamepad(final byte[] scanRecord) {
		boolean result = false;
		if (scanRecord != null) {
			for (int i = 0; i < scanRecord.length; i++) {
				// only the byte after the first 0x01 is checked
				if (scanRecord[i] == (byte) 0x01) {
					i++;
					result = (scanRecord[i] & 0x03) > 0;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Reports of three bytes or fewer are ignored. A 20-byte report starting with 172, 192 sets
	 * basicMode from bits 64 and 4 of byte 9. A 14-byte report is parsed as a key report when bit
	 * 128 of byte 9 is set, and as a basic report otherwise. Reports of any other length only
	 * rerun the mode resolution with the stored values.
	 */
	private void handleNotification(final byte[] rawBytes) {
		if (rawBytes.length > 3) {
			if(rawBytes.length == 20 && ((rawBytes[0] & 0xFF) == 172
					&& (rawBytes[1] & 0xFF) == 192)){
				if ((rawBytes[9] & 64) == 0 && (rawBytes[9] & 4) == 0) {
					basicMode = 0;
				} else {
					basicMode = 1;
				}
			}
			if (rawBytes.length == 14) {
				if ((rawBytes[9] & 128) == 128) {
					keyMode = 1;
					parseKeyReport(rawBytes);
				}else{
					keyMode = 0;
					parseBasicReport(rawBytes);
				}
			}
			
			// A nonzero keyMode wins, then a nonzero basicMode. For example, basic 1 with key 0
			// gives 1, and basic 0 with key 1 gives 1. modeListener hears only real changes.
			if (basicMode == keyMode) {
				newMode = keyMode;
			} else if (keyMode > 0) {
				newMode = keyMode;
			} else if (basicMode > 0) {
				newMode = basicMode;
			}
			if (currentMode != newMode) {
				currentMode = newMode;
				if (modeListener != null) {
					modeListener.onModeChanged(newMode);
				}
			}
		}
	}
	/**
	 * Byte layout of a 14-byte basic report: 0–3 are stick axes, 4 and 5 are pad and face buttons,
	 * 6–7 are analog triggers, 8 holds system buttons, 9 holds the extra buttons, and 11–13 feed
	 * the motion listener. Buttons are processed before sticks, and sticks before triggers.
	 */
	private void parseBasicReport(final byte[] data) {
		handleButtons(data[4], data[5], data[8], data[9]);
		handleSticks(data[0], data[1], data[2], data[3]);
		handleTriggers(data[6], data[7]);
		if (motionListener != null) {
			motionListener.motionEventHandler(data[11], data[12], data[13]);
		}
	}
	/**
	 * Builds the set of keys down now from five key slots (slot 5 first) and from bit flags, then
	 * compares it with pressedKeys. Example: with previous [4] and current [4, 109], only a press
	 * event for 109 is sent.
	 */
	private void parseKeyReport(final byte[] data) {// keyboard/mouse report
		final List<Integer> mPressedKeys = new ArrayList<Integer>();
		final int key1 = (data[1] & 0xff);
		final int key2 = (data[2] & 0xff);
		final int key3 = (data[3] & 0xff);
		final int key4 = (data[4] & 0xff);
		final int key5 = (data[5] & 0xff);
		final int btn1 = (data[8] & 0xff);
		final int btn2 = (data[9] & 0xff);
		final int sensitivity = (data[11] & 0xff);
		final int gx = (data[12] & 0xff);
		final int gy = (data[13] & 0xff);
		if (key5 != 0) {
			mPressedKeys.add(key5);
		}
		if (key4 != 0) {
			mPressedKeys.add(key4);
		}
		if (key3 != 0) {
			mPressedKeys.add(key3);
		}
		if (key2 != 0) {
			mPressedKeys.add(key2);
		}
		if (key1 != 0) {
			mPressedKeys.add(key1);
		}
		// Each bit of byte 8 maps to a fixed code, taken in pairs: bit 0 to 109, bit 1 to 108, and
		// so on up to bit 7 to 114.
		if ((data[8] & 1) != 0) {
			mPressedKeys.add(109);
		}
		if ((data[8] & 2) != 0) {
			mPressedKeys.add(108);
		}
		if ((data[8] & 4) != 0) {
			mPressedKeys.add(111);
		}
		if ((data[8] & 8) != 0) {
			mPressedKeys.add(110);
		}
		if ((data[8] & 16) != 0) {
			mPressedKeys.add(113);
		}
		if ((data[8] & 32) != 0) {
			mPressedKeys.add(112);
		}
		if ((data[8] & 64) != 0) {
			mPressedKeys.add(115);
		}
		if ((data[8] & 128) != 0) {
			mPressedKeys.add(114);
		}
		// handleNotification calls this method only when bit 128 of byte 9 is set, so that test
		// always passes here and bits 0–6 map to codes 100–106.
		if (((data[9] & 128) != 0) && ((data[9] & 1) != 0)) {
			mPressedKeys.add(100);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 4) != 0)) {
			mPressedKeys.add(102);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 2) != 0)) {
			mPressedKeys.add(101);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 16) != 0)) {
			mPressedKeys.add(103);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 8) != 0)) {
			mPressedKeys.add(104);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 32) != 0)) {
			mPressedKeys.add(105);
		}
		if (((data[9] & 128) != 0) && ((data[9] & 64) != 0)) {
			mPressedKeys.add(106);
		}
		// Release events are listed before press events, and the listener is called once per
		// report even when the list is empty.
		final ArrayList<KeyBoardMouseEvent> events = new ArrayList<KeyBoardMouseEvent>();
		// released keys
		for (int i = 0; i < pressedKeys.size(); i++) {
			if (!mPressedKeys.contains(pressedKeys.get(i))) {
				final KeyBoardMouseEvent e = new KeyBoardMouseEvent();
				e.setKeyCode(pressedKeys.get(i));
				e.setPressed(false);
				e.setNonKeyCode(isNonKeyCode(pressedKeys.get(i)));
				events.add(e);
			}
		}
		// newly pressed keys
		for (int i = 0; i < mPressedKeys.size(); i++) {
			if (!pressedKeys.contains(mPressedKeys.get(i))) {
				final KeyBoardMouseEvent e = new KeyBoardMouseEvent();
				e.setKeyCode(mPressedKeys.get(i));
				e.setPressed(true);
				e.setNonKeyCode(isNonKeyCode(mPressedKeys.get(i)));
				events.add(e);
			}
		}
		if (keyBoardMouseListener != null) {// 按键发送
			keyBoardMouseListener.keyBoardMouseEventHandler(events);
		}
		// pressedKeys is replaced only after the listener call, so a listener cannot change what
		// the next report is compared against.
		pressedKeys.clear();
		pressedKeys.addAll(mPressedKeys);
		if (motionListener != null) {
			motionListener.motionEventHandler(sensitivity, gx, gy);
		}
	}
	/**
	 * Returns false for the fifteen codes produced from bit flags (100–106 and 108–115) and true
	 * for any other code. A key slot value that falls in those ranges is treated the same as the
	 * bit-flag code.
	 */
	private boolean isNonKeyCode(final int code) {
		boolean result = true;
		switch (code) {
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
			result = false;
		}
		return result;
	}
	/**
	 * Analog trigger bytes are masked to 0–255; the digital LT and RT bits are handled separately
	 * in handleButtons.
	 */
	private void handleTriggers(final int lt, final int rt) {
		final int left = (lt & 0xFF);
		final int right = (rt & 0xFF);
		if (triggerListener != null) {
			triggerListener.onTrigger(left, right);
		}
	}
	/**
	 * Every input follows the same pattern: if the bit is set and the button is not already
	 * pressed, set its state and call the listener with 1 and true; if the bit is clear and the
	 * button is pressed, reset it and call with 0 and false. Listener calls follow the order of
	 * the code, not the bit order.
	 */
	private void handleButtons(final int dpadValue, final int mainButtonValue, final int systemButtonValue,
			final int miscButtonValue) {
		// handle main buttons
		final int keysB1 = (mainButtonValue & 0xFF);
		// In the pad byte, bits 0x01, 0x02, 0x04 and 0x08 are up, down, left and right, and 0x10,
		// 0x20, 0x40 and 0x80 are A, B, Select and X.
		final int keysB2 = (dpadValue & 0xFF);
		// In the main byte, bits 0x01 to 0x80 are Y, Start, LB, RB, LT, RT, left thumb and right
		// thumb.
		if ((keysB1 & 0x10) != 0) { // Left Trigger
			if (!btnLT.pressed) {
				btnLT.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnLT, 1, true);
				}
			}
		} else {
			if (btnLT.pressed) {
				btnLT.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnLT, 0, false);
				}
			}
		}
		if ((keysB1 & 0x04) != 0) { // Left Button
			if (!btnLB.pressed) {
				btnLB.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnLB, 1, true);
				}
			}
		} else {
			if (btnLB.pressed) {
				btnLB.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnLB, 0, false);
				}
			}
		}
		if ((keysB1 & 0x20) != 0) { // Right Trigger
			if (!btnRT.pressed) {
				btnRT.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnRT, 1, true);
				}
			}
		} else {
			if (btnRT.pressed) {
				btnRT.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnRT, 0, false);
				}
			}
		}
		if ((keysB1 & 0x08) != 0) { // Right Button
			if (!btnRB.pressed) {
				btnRB.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnRB, 1, true);
				}
			}
		} else {
			if (btnRB.pressed) {
				btnRB.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnRB, 0, false);
				}
			}
		}
		if ((keysB2 & 0x01) != 0) { // Dpad Up
			if (!dpadCross.up.pressed) {
				dpadCross.up.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.up, 1, true);
				}
			}
		} else {
			if (dpadCross.up.pressed) {
				dpadCross.up.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.up, 0, false);
				}
			}
		}
		if ((keysB2 & 0x08) != 0) { // Dpad Right
			if (!dpadCross.right.pressed) {
				dpadCross.right.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.right, 1, true);
				}
			}
		} else {
			if (dpadCross.right.pressed) {
				dpadCross.right.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.right, 0, false);
				}
			}
		}
		if ((keysB2 & 0x02) != 0) { // Dpad Down
			if (!dpadCross.down.pressed) {
				dpadCross.down.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.down, 1, true);
				}
			}
		} else {
			if (dpadCross.down.pressed) {
				dpadCross.down.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.down, 0, false);
				}
			}
		}
		if ((keysB2 & 0x04) != 0) { // Dpad Left
			if (!dpadCross.left.pressed) {
				dpadCross.left.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.left, 1, true);
				}
			}
		} else {
			if (dpadCross.left.pressed) {
				dpadCross.left.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(dpadCross.left, 0, false);
				}
			}
		}
		if ((keysB1 & 0x01) != 0) { // Key Y
			if (!btnY.pressed) {
				btnY.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnY, 1, true);
				}
			}
		} else {
			if (btnY.pressed) {
				btnY.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnY, 0, false);
				}
			}
		}
		if ((keysB2 & 0x80) != 0) { // Key X
			if (!btnX.pressed) {
				btnX.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnX, 1, true);
				}
			}
		} else {
			if (btnX.pressed) {
				btnX.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnX, 0, false);
				}
			}
		}
		if ((keysB2 & 0x10) != 0) { // Key A
			if (!btnA.pressed) {
				btnA.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnA, 1, true);
				}
			}
		} else {
			if (btnA.pressed) {
				btnA.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnA, 0, false);
				}
			}
		}
		if ((keysB2 & 0x20) != 0) { // Key B
			if (!btnB.pressed) {
				btnB.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnB, 1, true);
				}
			}
		} else {
			if (btnB.pressed) {
				btnB.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnB, 0, false);
				}
			}
		}
		if ((keysB2 & 0x40) != 0) { // Select Button
			if (!btnSelect.pressed) {
				btnSelect.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnSelect, 1, true);
				}
			}
		} else {
			if (btnSelect.pressed) {
				btnSelect.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnSelect, 0, false);
				}
			}
		}
		if ((keysB1 & 0x02) != 0) { // Start Button
			if (!btnStart.pressed) {
				btnStart.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnStart, 1, true);
				}
			}
		} else {
			if (btnStart.pressed) {
				btnStart.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnStart, 0, false);
				}
			}
		}
		// Right Thumbstick Button
		if ((keysB1 & 0x80) != 0) {
			if (!btnThumbR.pressed) {
				btnThumbR.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnThumbR, 1, true);
				}
			}
		} else {
			if (btnThumbR.pressed) {
				btnThumbR.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnThumbR, 0, false);
				}
			}
		}
		// Left Thumbstick Button
		if ((keysB1 & 0x40) != 0) {
			if (!btnThumbL.pressed) {
				btnThumbL.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnThumbL, 1, true);
				}
			}
		} else {
			if (btnThumbL.pressed) {
				btnThumbL.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnThumbL, 0, false);
				}
			}
		}
		// handle system buttons Home,Menu and Back
		// Back button is here
		final int keysB3 = (systemButtonValue & 0xFF);
		// In the system byte, only 0x01 (Menu), 0x08 (Home) and 0x10 (Back) are read; other bits
		// are ignored.
		if ((keysB3 & 0x10) != 0) {
			if (!btnBack.pressed) {
				btnBack.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnBack, 1, true);
				}
			}
		} else {
			if (btnBack.pressed) {
				btnBack.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnBack, 0, false);
				}
			}
		}
		// Home button is here
		if ((keysB3 & 0x08) != 0) {
			if (!btnHome.pressed) {
				btnHome.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnHome, 1, true);
				}
			}
		} else {
			if (btnHome.pressed) {
				btnHome.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnHome, 0, false);
				}
			}
		}
		// Menu button is here
		if ((keysB3 & 0x01) != 0) {
			if (!btnMenu.pressed) {
				btnMenu.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnMenu, 1, true);
				}
			}
		} else {
			if (btnMenu.pressed) {
				btnMenu.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnMenu, 0, false);
				}
			}
		}
		// handle misc buttons C, Z and M1-M4
		final int keysB4 = (miscButtonValue & 0xFF);
		// In the extra byte, bits 0x01 to 0x20 are C, Z and M1 to M4. In basic reports bit 0x80 of
		// this byte is always clear, because handleNotification sends reports with it set to
		// parseKeyReport.
		if ((keysB4 & 0x01) != 0) {
			if (!btnC.pressed) {
				btnC.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnC, 1, true);
				}
			}
		} else {
			if (btnC.pressed) {
				btnC.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnC, 0, false);
				}
			}
		}
		if ((keysB4 & 0x02) != 0) {
			if (!btnZ.pressed) {
				btnZ.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnZ, 1, true);
				}
			}
		} else {
			if (btnZ.pressed) {
				btnZ.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnZ, 0, false);
				}
			}
		}
		if ((keysB4 & 0x04) != 0) {
			if (!btnM1.pressed) {
				btnM1.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnM1, 1, true);
				}
			}
		} else {
			if (btnM1.pressed) {
				btnM1.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnM1, 0, false);
				}
			}
		}
		if ((keysB4 & 0x08) != 0) {
			if (!btnM2.pressed) {
				btnM2.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnM2, 1, true);
				}
			}
		} else {
			if (btnM2.pressed) {
				btnM2.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnM2, 0, false);
				}
			}
		}
		if ((keysB4 & 0x10) != 0) {
			if (!btnM3.pressed) {
				btnM3.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnM3, 1, true);
				}
			}
		} else {
			if (btnM3.pressed) {
				btnM3.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnM3, 0, false);
				}
			}
		}
		if ((keysB4 & 0x20) != 0) {
			if (!btnM4.pressed) {
				btnM4.setState(1, true);
				if (buttonListener != null) {
					buttonListener.onButton(btnM4, 1, true);
				}
			}
		} else {
			if (btnM4.pressed) {
				btnM4.setState(0, false);
				if (buttonListener != null) {
					buttonListener.onButton(btnM4, 0, false);
				}
			}
		}
	}
	/**
	 * rawStickListener gets the unmasked 0–255 values before any processing, even when
	 * stickListener is null.
	 */
	private void handleSticks(final int lsx, final int lsy, final int rsx, final int rsy) {
		if (rawStickListener != null) {
			rawStickListener.onRawStick(thumbstickL, (lsx & 0xFF), (lsy & 0xFF));
			rawStickListener.onRawStick(thumbstickR, (rsx & 0xFF), (rsy & 0xFF));
		}
		// center on 0, apply a dead zone of 20, scale by 1.4 and clamp to +-127
		final int a = (lsx & 0xFF) - 128;
		final int b = (lsy & 0xFF) - 128;
		final int c = (rsx & 0xFF) - 128;
		final int d = (rsy & 0xFF) - 128;
		int x1, y1, x2, y2;
		// Example for the left stick: lsx 228 and lsy 128 give a 100 and b 0, so sqrt is 100 and
		// x1 is 100*80/100 = 80. That becomes 112 after scaling and 0.875 after the division
		// below. Corner input 255, 255 gives sqrt 179, x1 112, and 156 after scaling, which is
		// clamped to 127.
		final int sqrt = (int) Math.sqrt(a * a + b * b);
		// Any deflection within a radius of 20 reports exactly zero on both axes; beyond it, the
		// radius is reduced by 20 while the direction is kept.
		if (sqrt > 20) {
			x1 = ((a * (sqrt - 20)) / sqrt);
			y1 = ((b * (sqrt - 20)) / sqrt);
			x1 = clampAxis((int) (x1 * 1.4f));
			y1 = clampAxis((int) (y1 * 1.4f));
		} else {
			x1 = 0;
			y1 = 0;
		}
		final int sqrt2 = (int) Math.sqrt(c * c + d * d);
		if (sqrt2 > 20) {
			x2 = ((sqrt2 - 20) * c) / sqrt2;
			y2 = ((sqrt2 - 20) * d) / sqrt2;
			x2 = clampAxis((int) (x2 * 1.4f));
			y2 = clampAxis((int) (y2 * 1.4f));
		} else {
			x2 = 0;
			y2 = 0;
		}
		// Division by 128 after clamping to ±127 keeps each axis within about ±0.992.
		final float offset = 128.0f;
		final float s = x1 / offset;
		final float t = y1 / offset;
		thumbstickL.setAxes(s, t);
		if (stickListener != null) {
			stickListener.onStick(thumbstickL, s, t);
		}
		final float u = x2 / offset;
		final float v = y2 / offset;
		thumbstickR.setAxes(u, v);
		if (stickListener != null) {
			stickListener.onStick(thumbstickR, u, v);
		}
	}
	/**
	 * Limits magnitude to 127, keeping the sign; for example 156 becomes 127 and -140 becomes
	 * -127.
	 */
	private int clampAxis(int r) {
		if (Math.abs(r) > 127) {
			if (r > 0) {
				r = 127;
			} else {
				r = -127;
			}
		}
		return r;
	}
	/**
	 * Expects bluetoothAdapter to be non-null; connect checks that before calling. Returns true on
	 * the first bonded device whose name passes isSupportedName.
	 */
	public boolean hasBondedGamepad() {
		final Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		if (devices == null || devices.size() <= 0) {
			return false;
		}
		for (final BluetoothDevice device : devices) {
			if (device != null && isSupportedName(device.getName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Closes the proxy only if one is held and marks it released, so calling this again does
	 * nothing.
	 */
	public void releaseProfile() {
		if (profileId >= 0 && profile != null) {
			bluetoothAdapter.closeProfileProxy(profileId, profile);
			profileId = -1;
			profile = null;
		}
	}
	/**
	 * Asks for the HID host proxy; the answer arrives asynchronously in onServiceConnected. The
	 * first connected device with a supported name is handed to connectDevice, and if there is
	 * none, a scan starts. The proxy is released on every path.
	 */
	public void requestConnectedProfile() {
		bluetoothAdapter.getProfileProxy(activity, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
				profileId = profile;
				BluetoothGamepad.this.profile = proxy;
				boolean found = false;
				// getConnectedDevices is read twice, once for the size test and once for the loop.
				if (proxy.getConnectedDevices().size() > 0) {
					for (final BluetoothDevice device : proxy.getConnectedDevices()) {
						final String name = device.getName();
						if (isSupportedName(name)) {
							connectDevice(device, device.getAddress());
							releaseProfile();
							found = true;
							break;
						}
					}
					if (!found) {
						releaseProfile();
						startScan();
					}

				} else {
					releaseProfile();
					startScan();
				}
			}
			@Override
			public void onServiceDisconnected(final int profile) {
			}
		}, 4); // HID host (input device) profile
	}

	/**
	 * Runs only while connected and ready, so ticks arriving before setup or after a disconnect do
	 * not use up retries. Each successful call writes the same three bytes.
	 */
	private void sendHandshake() {
		if (connected && ready && retryCount > 0) {
			retryCount--;
			handshakeBytes[0] = (byte) 0xAC;
			handshakeBytes[1] = (byte) 0xEF;
			handshakeBytes[2] = 0x00;
			writeCommand(handshakeBytes);
		}
	}
	/**
	 * If the service or write characteristic is missing, the user gets a toast and the link is
	 * dropped. The boolean result of writeCharacteristic is not checked.
	 */
	private void writeCommand(final byte[] command) {
		if (gatt != null && ready) {
			final BluetoothGattService service = gatt.getService(GattUuids.GAMEPAD_SERVICE);
			if (service == null) {
				showToast("Rx service not found!"); 
				disconnect();
			} else {
				final BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.RX_CHARACTERISTIC);
				if (characteristic == null) {
					showToast("Rx charateristic not found!");
					disconnect();
				} else {
					characteristic.setValue(command);
					gatt.writeCharacteristic(characteristic);
				}
			}
		}
	}
	/**
	 * Returns false for a null adapter or address, a failed reconnect, or a null device; otherwise
	 * it returns true, whether or not a connect was issued. connectGatt is called with autoConnect
	 * false, which asks for a direct connection.
	 */
	private boolean connectByAddress(final String address) {
		boolean result = true;
		if (bluetoothAdapter == null || address == null) {
			return false;
		}
		if (lastAddress != null && address.equals(lastAddress) && gatt != null) {
			if (gatt.connect()) {
				connectionState = BluetoothGatt.STATE_CONNECTING;
			} else {
				showToast("手柄连接失败");
				result = false;
			}
		} else {
			final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				showToast("手柄连接失败");
				result = false;
			} else {
				if (this.isModelQ1OrD1(device.getName())) {
					// gatt is assigned only after connectGatt returns, which is why
					// onConnectionStateChange waits for this field.
					gatt = device.connectGatt(activity, false, gattCallback);
					lastAddress = address;
					connectionState = BluetoothGatt.STATE_CONNECTING;
				}
			}
		}
		return result;
	}
	/**
	 * Same logic as connectByAddress, but it uses the BluetoothDevice passed in instead of looking
	 * it up by address.
	 */
	public boolean connectDevice(final BluetoothDevice device, final String address) {
		boolean result = true;
		if (bluetoothAdapter == null || address == null) {
			return false;
		}
		if (lastAddress != null && address.equals(lastAddress) && gatt != null) {
			if (gatt.connect()) {
				connectionState = BluetoothGatt.STATE_CONNECTING;
			} else {
				showToast("手柄连接失败");
				result = false;
			}
		} else {
			if (device == null) {
				showToast("手柄连接失败");
				result = false;
			} else {
				if (this.isModelQ1OrD1(device.getName())) {
					gatt = device.connectGatt(activity, false, gattCallback);
					lastAddress = address;
					connectionState = BluetoothGatt.STATE_CONNECTING;
				}
			}
		}
		return result;
	}
	/**
	 * Clears the flags at once but keeps gatt and lastAddress. The client is closed later, when
	 * onConnectionStateChange reports the disconnect, and a connect to the same address before
	 * then reuses gatt.connect().
	 */
	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
		connected = false;
		ready = false;
		connectionState = BluetoothGatt.STATE_DISCONNECTED;
	}
	/**
	 * Does nothing when gatt is already null. Otherwise it frees the client and resets every
	 * connection flag and lastAddress together.
	 */
	private void closeGatt() {
		if (gatt != null) {
			lastAddress = null;
			gatt.close();
			gatt = null;
			connectionState = BluetoothGatt.STATE_DISCONNECTED;
			connected = false;
			ready = false;
		}
	}
	/**
	 * Turning on notifications takes two steps: the local setCharacteristicNotification call, and
	 * writing the enable value to the client configuration descriptor on the pad. ready is set as
	 * soon as the write is issued, without waiting for confirmation, and then the retry count and
	 * keep-alive thread are restarted.
	 */
	private void enableNotifications() {
		if (gatt != null) {
			final BluetoothGattService service = gatt.getService(GattUuids.GAMEPAD_SERVICE);
			if (service == null) {
				showToast("手柄连接出错");
				disconnect();
			} else {
				final BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.TX_CHARACTERISTIC);
				if (characteristic == null) {
					showToast("手柄连接出错");
					disconnect();
				} else {
					gatt.setCharacteristicNotification(characteristic, true);
					final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
					ready = true;
					retryCount = 5;
					startKeepAlive();
				}
			}
		}
	}
	/**
	 * The value arrives later in onCharacteristicRead. A missing service or characteristic is
	 * skipped without any notice.
	 */
	public void readVersion() {// 获取手柄版本号
		if (gatt != null) {
			final BluetoothGattService service = gatt.getService(GattUuids.VERSION_SERVICE);
			if (service != null) {
				final BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.VERSION_CHARACTERISTIC);
				if (characteristic != null) {
					gatt.readCharacteristic(characteristic);
				}
			}
		}
	}
	/**
	 * Returns a constant from GattUuids, not the string read from the pad in onCharacteristicRead.
	 */
	public String getVersionName(){
		return GattUuids.VERSION_NAME;
	}
}
