/*
 * Finds Xbox 360 class pads among the attached USB devices, asks the user for access, claims each
 * pad's interface and runs one reader thread per pad that turns every input report into a
 * reportControllerState call on the current listener. Nothing is opened until
 * DriverBinder.setListener sets a listener, and that call also scans the devices already attached.
 * Later attaches and permission grants arrive through the broadcast receiver registered in
 * onCreate. The readers map, keyed by USB device id, stops a second reader from starting for the
 * same pad and lets a detach or onDestroy interrupt the right thread.
 */
package com.lornelia.gamestream.core.binding.input.driver;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Drives Xbox 360 class USB pads (vendor interface, subclass 0x5D, protocol 0x01), which many
 * phones do not drive themselves, and passes their reports to the listener set through the
 * binder. Pads attached before or while the service is bound are opened once the user grants
 * access.
 */
public class USBDriverService extends Service {
    /**
     * Private broadcast action for the permission result; handleDevice addresses it to this
     * package and the receiver filters on it.
     */
    private static final String ACTION_USB_PERMISSION = "com.lornelia.gamestream.core.binding.input.driver.USB_PERMISSION";
    private static final int XBOX360_SUBCLASS = 0x5D;
    private static final int XBOX360_PROTOCOL = 0x01;

    /**
     * Receives the pads' states; deviceId is the USB device's id.
     */
    public interface UsbDriverListener {
        void reportControllerState(int deviceId, short buttons, byte leftTrigger, byte rightTrigger,
                short leftX, short leftY, short rightX, short rightY);

        void deviceRemoved(int deviceId);
    }

    public class DriverBinder extends Binder {
        public void setListener(UsbDriverListener listener) {
            // Devices attached before this point were skipped because handleDevice needs a
            // listener, so each one is offered again now.
            USBDriverService.this.listener = listener;
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                handleDevice(device);
            }
        }
    }

    private final DriverBinder binder = new DriverBinder();
    private final SparseArray<Thread> readers = new SparseArray<>();
    /**
     * Volatile because reader threads read it while the binder or onDestroy replaces it; each use
     * first copies it into a local, so the value cannot change between the null check and the
     * call.
     */
    private volatile UsbDriverListener listener;
    private UsbManager usbManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // A detach stops the pad's reader. An attach, or a permission result whose granted
            // extra is true, goes to handleDevice, and a denied permission is dropped.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                stopReader(device.getDeviceId());
            } else if (!ACTION_USB_PERMISSION.equals(intent.getAction())
                    || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                handleDevice(device);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // From API level 33 the receiver is registered as not exported, so only the system and
        // this app can deliver broadcasts to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Readers are interrupted but not joined; each thread closes its own connection once its
        // current transfer returns, which can take up to the 1000 ms timeout.
        unregisterReceiver(receiver);
        for (int i = 0; i < readers.size(); i++) {
            readers.valueAt(i).interrupt();
        }
        readers.clear();
        listener = null;
        super.onDestroy();
    }

    private void handleDevice(UsbDevice device) {
        UsbInterface iface = xboxInterface(device);
        // Returns early for a device without a matching interface, for a pad that already has a
        // reader, and for every device while no listener is set.
        if (iface == null || readers.get(device.getDeviceId()) != null || listener == null) {
            return;
        }
        if (!usbManager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
            // The system answers with an ACTION_USB_PERMISSION broadcast that carries the device
            // and the granted flag, and the receiver then calls handleDevice again; from API 31
            // the PendingIntent must be mutable so the system can add those extras.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
            return;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        // Passing true as force lets the claim detach any kernel driver bound to the interface.
        if (connection == null || !connection.claimInterface(iface, true)) {
            GSLog.warning("USBDriverService: cannot open " + device.getDeviceName());
            return;
        }
        startReader(device.getDeviceId(), connection, iface);
    }

    private static UsbInterface xboxInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC
                    && iface.getInterfaceSubclass() == XBOX360_SUBCLASS
                    && iface.getInterfaceProtocol() == XBOX360_PROTOCOL) {
                return iface;
            }
        }
        return null;
    }

    private void startReader(final int deviceId, final UsbDeviceConnection connection, UsbInterface iface) {
        UsbEndpoint in = null;
        // When the interface has several IN endpoints, the loop keeps the last one.
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint ep = iface.getEndpoint(i);
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                in = ep;
            }
        }
        if (in == null) {
            connection.close();
            return;
        }
        final UsbEndpoint endpoint = in;
        Thread reader = new Thread("USB pad " + deviceId) {
            @Override
            public void run() {
                byte[] buffer = new byte[endpoint.getMaxPacketSize()];
                while (!isInterrupted()) {
                    // The 1000 ms timeout limits how long each pass waits before isInterrupted is
                    // checked again.
                    int n = connection.bulkTransfer(endpoint, buffer, buffer.length, 1000);
                    // A timeout gives -1 too; the detach broadcast ends the loop.
                    if (n >= 14 && buffer[0] == 0x00) {
                        // A report must be at least 14 bytes long, because the last stick value
                        // ends at offset 13, and must start with type byte 0; other messages are
                        // ignored.
                        report(deviceId, buffer);
                    }
                }
                // The connection is closed on the reader's own thread, after its last bulkTransfer
                // has returned.
                connection.close();
            }
        };
        // The thread is registered before it starts, so a detach that arrives straight away still
        // finds and interrupts it.
        readers.put(deviceId, reader);
        reader.start();
    }

    private void stopReader(int deviceId) {
        Thread reader = readers.get(deviceId);
        if (reader != null) {
            reader.interrupt();
            readers.remove(deviceId);
            UsbDriverListener l = listener;
            if (l != null) {
                // Listeners hear deviceRemoved only for pads that had a reader.
                l.deviceRemoved(deviceId);
            }
        }
    }

    /**
     * An input report: type 0, length, buttons (2 bytes), triggers (1 byte each), sticks (4
     * signed 16-bit values), little-endian; the button bits are already the stream's.
     */
    private void report(int deviceId, byte[] data) {
        UsbDriverListener l = listener;
        if (l == null) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Values are read at fixed offsets in little-endian order: stick bytes 0x00 0x80 read as
        // 0x8000, which is -32768. Triggers are passed as raw bytes, so a trigger value of 255
        // arrives as byte -1.
        short buttons = bb.getShort(2);
        l.reportControllerState(deviceId, buttons, data[4], data[5], bb.getShort(6), bb.getShort(8),
                bb.getShort(10), bb.getShort(12));
    }
}
