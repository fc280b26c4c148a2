/*
 * Exercises BluetoothGamepad against Robolectric's Bluetooth shadows. In the main test a scan
 * finds a device, and the test answers the GATT connection with a service holding a writable rx
 * and a notifying tx characteristic. It then waits for the handshake written by the keep-alive
 * thread and feeds two 14-byte reports through tx. The listener fields record every link change
 * and key event in order, so the assertions read the whole sequence. The second test takes the
 * adapter away and checks that connecting reports one failed link.
 */
package com.obdelia.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The Bluetooth gamepad: scan, GATT link, handshake, keyboard/mouse reports and the failure paths. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGamepadTest {

    /**
     * JUnit makes a new test object for each test, so each test starts with an empty list; entries
     * are the connection states in the order reported.
     */
    private final List<Boolean> links = new ArrayList<>();

    /**
     * Sets the listener field directly; the version callback is ignored.
     */
    private BluetoothGamepad gamepad(Activity activity) {
        BluetoothGamepad gamepad = new BluetoothGamepad(activity);
        gamepad.connectionListener = new ConnectionListener() {
            @Override
            public void valueChangedHandler(boolean isConnected) {
                links.add(isConnected);
            }

            @Override
            public void value_Gamepad_Version(String version) {
            }
        };
        return gamepad;
    }

    @Test
    public void padFoundByScanSendsKeysAndMouseButtonsUntilItDisconnects() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setName("Flydigi Q1");

        BluetoothGamepad gamepad = gamepad(activity);
        final List<String> events = new ArrayList<>();
        gamepad.keyBoardMouseListener = list -> {
            for (KeyBoardMouseEvent e : list) {
                events.add(e.getKeyCode() + (e.isPressed() ? " down" : " up"));
            }
        };
        // The scan callback may be registered after connect() returns, so the loop polls every 10
        // ms for up to 2 seconds until one is there.
        gamepad.connect();
        long end = System.currentTimeMillis() + 2000;
        while (shadowOf(adapter).getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the pad advertises (flags 02 01 06) and is connected over GATT
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[] {2, 1, 6});
        // Idling the main looper lets the gamepad act on the scan result and open its GATT link to
        // this device.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(GattUuids.GAMEPAD_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(GattUuids.RX_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(GattUuids.TX_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        // The service is added before the connection is reported, so it is there when discovery
        // runs after connecting.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // One second of looper time covers the connection, discovery and enabling notifications;
        // by then the listener has reported a single true.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("[true]", links.toString());

        // the keep-alive thread sends the handshake a second after notifications are enabled
        Thread.sleep(1200);
        // Idling lets any write posted to the main looper reach the GATT before the written bytes
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {(byte) 0xAC, (byte) 0xEF, 0}, shadowOf(gatt).getLatestWrittenBytes());

        // keyboard/mouse report: key 4 in slot 1 and button bit 0 of byte 9, then all released
        byte[] report = new byte[14];
        report[1] = 4;
        // 0x81 sets bits 7 and 0; the release report below keeps 0x80, so only bit 0 changes
        // between the two.
        report[9] = (byte) 0x81;
        tx.setValue(report);
        // The report reaches the gamepad through the same GATT callback that a tx notification
        // uses.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        tx.setValue(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0, 0, 0});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        // Each report yields its key and its button together: the first gives 4 and 100 down, the
        // second gives both up in the same order.
        assertEquals("[4 down, 100 down, 4 up, 100 up]", events.toString());

        shadowOf(gatt).notifyDisconnection(device.getAddress());
        // Between the disconnect and stop, exactly one false is reported, so the list ends as
        // [true, false].
        gamepad.stop();
        assertEquals("[true, false]", links.toString());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void connectWithoutBluetoothAdapterReportsNoLink() {
        // This is a static shadow switch: after it, the BluetoothManager hands out no adapter, as
        // the next assertion checks.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        BluetoothGamepad gamepad = gamepad(activity);
        gamepad.connect();
        gamepad.startScan();
        // connect and startScan together report false only once.
        assertEquals("[false]", links.toString());
    }
}
