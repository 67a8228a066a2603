/*
 * A vehicle stand-in (FakeVehicle) with its firmware bootloader, part of the same device that cannot be had here.
 * The firmware-update command (NB type 07, Q 02 01 04) puts it in firmware mode: it answers with the "ready" frame
 * and 'C', then takes a file by YMODEM-1K as LbcFwUpdateActivity sends it in 20-byte writes: the name block (SOH 00 FF,
 * name, 0, decimal length), ACK and 'C'; each data block (STX n ~n and 1024 bytes, the last one SOH and 128 bytes when
 * they hold the rest, padded with 1A), ACK; EOT, ACK and 'C'; the empty block (SOH 00 FF, 128 zeros), ACK. It checks
 * each block's number and CRC-16/XMODEM (high byte first); a bad block, or a file shorter than its stated length, is
 * answered by CAN CAN and ends firmware mode. Then it runs the new file: its version is the one the file name carries
 * (NB_1.04.bin is V1.04), which it reports as a version reply.
 */
package com.prilavia.peers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BootloaderVehicle extends FakeVehicle {
    private static final int SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, CAN = 0x18, C = 'C';
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d)(\\d)");

    /** The last file it installed, and its name. */
    public byte[] installed;
    public String installedName;
    /** A data block it refuses once with CAN (a flash fault), or -1. */
    public int refuseBlock = -1;

    private boolean loading;
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private String fileName;
    private int length;
    private int next;
    private boolean closing;

    public BootloaderVehicle(String name, String mac, String deviceId) {
        super(name, mac, deviceId);
    }

    @Override
    protected boolean bootloading() {
        return loading;
    }

    @Override
    protected void unknownWrite(byte[] bytes) {
        if (loading) {
            receive(bytes);
        } else if (nb ? bytes.length == 15 && bytes[0] == 0x0D && bytes[1] == 0x07
                : bytes.length == 8 && bytes[2] == 0x02 && bytes[3] == 0x01 && bytes[4] == 0x04) {
            loading = true;
            closing = false;
            fileName = null;
            next = 0;
            block.reset();
            file.reset();
            notifyApp(nb ? nbFrame(0x0D, 0x07, new byte[0]) : qFrame(0x02, 0x01, 0x04, new byte[]{1}));
            send(C);
        }
    }

    private void receive(byte[] bytes) {
        if (block.size() == 0 && bytes.length == 1 && bytes[0] == EOT) {
            closing = true;
            send(ACK);
            send(C);
            return;
        }
        if (block.size() == 0 && bytes[0] != SOH && bytes[0] != STX) {
            return;
        }
        block.write(bytes, 0, bytes.length);
        byte[] b = block.toByteArray();
        int size = (b[0] == SOH ? 128 : 1024) + 5;
        if (b.length < size) {
            return;
        }
        block.reset();
        int n = b[1] & 0xff;
        byte[] data = Arrays.copyOfRange(b, 3, size - 2);
        if (b.length != size || (b[2] & 0xff) != 255 - n || crc(data) != (((b[size - 2] & 0xff) << 8) | (b[size - 1] & 0xff))) {
            // A block that is too long, misnumbered or fails its CRC ends the session with CAN CAN
            // at once, whereas a YMODEM receiver would answer NAK and let the sender repeat the
            // block.
            cancel();
        } else if (fileName == null && n == 0) {
            int end = 0;
            while (data[end] != 0) {
                end++;
            }
            int digits = end + 1;
            while (data[digits] != 0) {
                digits++;
            }
            fileName = new String(data, 0, end);
            length = Integer.parseInt(new String(data, end + 1, digits - end - 1));
            next = 1;
            send(ACK);
            send(C);
        } else if (closing && n == 0) {
            install();
        } else if (!closing && fileName != null && n == (next & 0xff) && next != refuseBlock) {
            file.write(data, 0, data.length);
            next++;
            send(ACK);
        } else {
            refuseBlock = -1;
            cancel();
        }
    }

    /** The empty block closed the session: runs the file and reports its version. */
    private void install() {
        loading = false;
        if (file.size() < length) {
            cancel();
            return;
        }
        send(ACK);
        installed = Arrays.copyOf(file.toByteArray(), length);
        installedName = fileName;
        Matcher version = VERSION.matcher(fileName);
        if (version.find()) {
            firmware = new int[]{Integer.parseInt(version.group(1)), Integer.parseInt(version.group(2)),
                    Integer.parseInt(version.group(3))};
        }
        byte[] digits = {0, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]};
        notifyApp(nb ? nbFrame(0x0D, 0x0E, digits) : qFrame(0x01, 0x00, 0x00, digits));
    }

    private void cancel() {
        loading = false;
        notifyApp(new byte[]{CAN, CAN});
    }

    private void send(int signal) {
        notifyApp(new byte[]{(byte) signal});
    }

    /** CRC-16/XMODEM: polynomial 1021, initial 0. */
    static int crc(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
