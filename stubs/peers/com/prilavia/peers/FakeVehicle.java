/*
 * Stand-in for the vehicles the app pairs with over Bluetooth LE, a device that cannot be had here. It is played on
 * Robolectric's Bluetooth shadows: it advertises its name ("NB-...", "XQ-...", "AK-...") and MAC to the phone's LE
 * scans, offers service ff12 (write ff01, notify ff02 with its 2902 descriptor, ff04) to the GATT the app opens, and
 * answers each command written to ff01 with the reply frame BluetoothLeService parses, computed from its own state,
 * one frame per 20-byte notification. NB vehicles speak the 0x0D/0x11 frames closed by an additive checksum; XQ and
 * AK vehicles speak the 0x0C "Q" frames closed by the app's own CRC (utils.Crc16). Writes it does not know go to
 * unknownWrite, which a subclass overrides to add a mode (the firmware bootloader).
 */
package com.prilavia.peers;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.prilavia.util.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class FakeVehicle {
    public static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_READ = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    /** NB frames when true, Q frames (XQ, AK) otherwise; the app tells them apart by the name the same way. */
    public final boolean nb;
    public byte[] deviceId;
    /** Firmware version digits, e.g. 1, 0, 6 for V1.06. */
    public int[] firmware = {1, 0, 6};
    /** Battery in tenths of a percent (Q frames carry whole percent). */
    public int battery = 865;
    /** Voltage in tenths of a volt. */
    public int voltage = 542;
    /** NB wheel speeds, signed, in the units the app divides by 10. */
    public int leftSpeed = 120;
    public int rightSpeed = -100;
    /** NB gyro X, Y, Z in tenths of a degree, signed. */
    public int[] gyro = {15, -20, 900};
    /** NB zero angle in tenths of a degree, signed. */
    public int zeroAngle = -12;
    /** NB state byte: 00 lock, 01 open, 02 plain, 08 drag, 10 remote, 40 novice. */
    public int state = 0x00;
    /** NB alarm code (two bytes). */
    public int alarm = 0x0000;
    /** Q vehicles: locked or not, speed level 1..3, speed and mileage, USB charge and ambient light states. */
    public boolean locked = true;
    public int speedLevel = 1;
    public float speed = 12.5f;
    public float mileage = 3.2f;
    public int usbCharge = 1;
    public int usbLight = 0;
    /** Every write the app made to ff01 and ff04, in order. */
    public final List<byte[]> writes = new CopyOnWriteArrayList<byte[]>(); // the dashboard also writes from its own thread

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifier;
    private boolean linked;
    private boolean notifying;

    /** deviceId: the 24 hex digits the server also holds for this vehicle. */
    public FakeVehicle(String name, String mac, String deviceId) {
        this.name = name;
        this.mac = mac;
        this.nb = name.contains("NB-");
        this.deviceId = new byte[12];
        for (int i = 0; i < 12; i++) {
            this.deviceId[i] = (byte) Integer.parseInt(deviceId.substring(2 * i, 2 * i + 2), 16);
        }
    }

    /** Powers the vehicle on: it becomes a device the phone can reach and accepts GATT connections. */
    public FakeVehicle switchOn() {
        BluetoothDevice device = device();
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        return this;
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** One advertisement, heard by every LE scan the phone runs now. */
    public void advertise() {
        byte[] text = name.getBytes();
        byte[] record = new byte[5 + text.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device(), -60, record);
        }
    }

    public boolean isLinked() {
        return linked;
    }

    /** The link drops (out of range, power lost): the phone's GATT reports the disconnection. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic writeRead = new BluetoothGattCharacteristic(WRITE_READ,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        service.addCharacteristic(writeRead);
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        gatt = newGatt;
        app = shadow.getGattCallback();
        notifier = notify;
        notifying = false;
        shadow.setGattCallback(new Link(app));
        // the link comes up after connectGatt has returned, as over the air
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!shadow.isClosed()) {
                    shadow.notifyConnection(mac);
                }
            }
        });
    }

    /** Sees every GATT event on its way to the app: the writes are the vehicle's input. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Link(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            linked = newState == BluetoothProfile.STATE_CONNECTED;
            notifying &= linked;
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            to.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            to.onCharacteristicWrite(g, c, status);
            byte[] bytes = c.getValue().clone();
            writes.add(bytes);
            if (WRITE.equals(c.getUuid()) && (bootloading() || !(nb ? nbCommand(bytes) : qCommand(bytes)))) {
                unknownWrite(bytes);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            to.onCharacteristicChanged(g, c);
        }
    }

    /** True while a subclass's firmware mode takes every write on ff01 to unknownWrite, commands included. */
    protected boolean bootloading() {
        return false;
    }

    /** A write on ff01 that is no command of the vehicle's family, or one it does not answer. Does nothing here. */
    protected void unknownWrite(byte[] bytes) {
    }

    /** One notification on ff02 (at most 20 bytes), sent only while the app has notifications enabled. */
    protected void notifyApp(byte[] bytes) {
        // The 20-byte limit is not checked: any array is delivered whole. Over a real link at the
        // default ATT MTU of 23, a notification carries at most 20 bytes. The app's callback also
        // runs here, synchronously on the caller's thread, instead of on a Bluetooth binder thread
        // as on a device.
        if (linked && notifying) {
            notifier.setValue(bytes);
            app.onCharacteristicChanged(gatt, notifier);
        }
    }

    /** An NB command: 0x0D (15 bytes) or 0x11 (19 bytes) frames whose last byte is the sum of the others. */
    private boolean nbCommand(byte[] f) {
        if (f.length < 7 || ((f[0] & 0xff) != 0x0D && (f[0] & 0xff) != 0x11) || sum(f, f.length - 1) != (f[f.length - 1] & 0xff)) {
            return false;
        }
        int type = f[1] & 0xff;
        if ((f[0] & 0xff) == 0x11) {
            if (type != 0x0C) {
                return false;
            }
            notifyApp(nbFrame(0x11, 0x0C, deviceId));
            return true;
        }
        switch (type) {
            case 0x00:
                notifyApp(nbFrame(0x0D, 0x00, s16(alarm)));
                return true;
            case 0x01:
                notifyApp(nbFrame(0x0D, 0x01, concat(s16(leftSpeed), s16(rightSpeed))));
                return true;
            case 0x02:
                notifyApp(nbFrame(0x0D, 0x02, concat(s16(gyro[0]), concat(s16(gyro[1]), s16(gyro[2])))));
                return true;
            case 0x03:
                notifyApp(nbFrame(0x0D, 0x03, concat(s16(battery), s16(voltage))));
                return true;
            case 0x04:
                notifyApp(nbFrame(0x0D, 0x04, new byte[]{(byte) state}));
                return true;
            case 0x05:
                return nbMode(f[6] & 0xff);
            case 0x09:
                notifyApp(nbFrame(0x0D, 0x09, s16(zeroAngle)));
                return true;
            case 0x0E:
                notifyApp(nbFrame(0x0D, 0x0E, new byte[]{0, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]}));
                return true;
            default:
                return false;
        }
    }

    /** Power and mode switches; the echo names the mode that was switched ([6], or [7] for novice). */
    private boolean nbMode(int command) {
        int newState;
        byte[] echo = new byte[2];
        switch (command) {
            case 0x01: // power on
                newState = 0x01;
                echo[0] = 0x01;
                break;
            case 0x02: // power off
                newState = 0x00;
                echo[0] = 0x02;
                break;
            case 0x80: // novice
                newState = 0x40;
                echo[1] = 0x01;
                break;
            case 0x40: // plain
                newState = 0x02;
                echo[0] = 0x40;
                break;
            case 0x10: // drag
                newState = 0x08;
                echo[0] = 0x10;
                break;
            case 0x08: // remote
                newState = 0x10;
                echo[0] = 0x04;
                break;
            default:
                return false;
        }
        state = newState;
        notifyApp(nbFrame(0x0D, 0x05, echo));
        return true;
    }

    /** A Q command: 0C, N, function, address, item, N data bytes, then utils.Crc16 over what comes before. */
    private boolean qCommand(byte[] f) {
        if (f.length < 8 || (f[0] & 0xff) != 0x0C || f[1] < 1 || f.length < f[1] + 7
                || !Arrays.equals(utils.Crc16(f, f[1] + 5), Arrays.copyOfRange(f, f[1] + 5, f[1] + 7))) {
            return false;
        }
        int fn = f[2] & 0xff;
        int at = ((f[3] & 0xff) << 8) | (f[4] & 0xff);
        int arg = f[5] & 0xff;
        if (fn == 0x01 && at == 0x0105) {
            notifyApp(qFrame(0x01, 0x01, 0x05, deviceId));
        } else if (fn == 0x01 && at == 0x0000) {
            notifyApp(qFrame(0x01, 0x00, 0x00, new byte[]{0, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]}));
        } else if (fn == 0x01 && at == 0x0006) {
            notifyApp(qFrame(0x01, 0x00, 0x06, new byte[]{(byte) (battery / 10), (byte) (voltage >> 8), (byte) voltage}));
            // the USB states have no request: they come with each battery report
            notifyApp(qFrame(0x01, 0x00, 0x0A, new byte[]{(byte) usbCharge}));
            notifyApp(qFrame(0x01, 0x00, 0x0B, new byte[]{(byte) usbLight}));
        } else if (fn == 0x01 && at == 0x0010) {
            notifyApp(qFrame(0x01, 0x00, 0x10, ByteBuffer.allocate(4).putFloat(speed).array()));
        } else if (fn == 0x01 && at == 0x000C) {
            notifyApp(qFrame(0x01, 0x00, 0x0C, ByteBuffer.allocate(4).putFloat(mileage).array()));
        } else if (fn == 0x03 && at == 0x000A) {
            notifyApp(qFrame(0x03, 0x00, 0x0A, new byte[]{(byte) (locked ? 0x00 : 0xFF)}));
        } else if (fn == 0x04 && at == 0x000A) {
            locked = arg != 0xFF;
        } else if (fn == 0x02 && at == 0x0101 && arg >= 1 && arg <= 3) {
            speedLevel = arg;
            notifyApp(qFrame(0x01, 0x00, 0x05, new byte[]{(byte) speedLevel}));
        } else {
            return false;
        }
        return true;
    }

    /** An NB reply: head, type, four zero bytes, payload, zero padding to 15 (0x0D) or 19 (0x11) bytes, checksum. */
    protected static byte[] nbFrame(int head, int type, byte[] payload) {
        byte[] f = new byte[head == 0x11 ? 19 : 15];
        f[0] = (byte) head;
        f[1] = (byte) type;
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[f.length - 1] = (byte) sum(f, f.length - 1);
        return f;
    }

    /** A Q reply: 0C, N, function, address, item, the N data bytes, utils.Crc16 of all that. */
    protected static byte[] qFrame(int fn, int address, int item, byte[] data) {
        byte[] f = new byte[data.length + 7];
        f[0] = 0x0C;
        f[1] = (byte) data.length;
        f[2] = (byte) fn;
        f[3] = (byte) address;
        f[4] = (byte) item;
        System.arraycopy(data, 0, f, 5, data.length);
        System.arraycopy(utils.Crc16(f, data.length + 5), 0, f, data.length + 5, 2);
        return f;
    }

    private static int sum(byte[] f, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += f[i] & 0xff;
        }
        return s & 0xff;
    }

    private static byte[] s16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
