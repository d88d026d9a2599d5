// Shared part of the printer stand-ins in stubs/lib (Zebra, Datamax-O'Neil, Citizen, Bixolon,
// Rongta, Zjiang and the P25 transport). There is no Bluetooth printer here, so every stand-in
// appends what it would have sent to the printer to this recorder, keyed by the printer's Bluetooth
// address. A run or a test reads the receipt back with bytes(address) or text(address).
package com.alrerix.stubs;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PrinterRecorder {

    private static final Map<String, ByteArrayOutputStream> RECEIVED = new LinkedHashMap<>();

    private PrinterRecorder() {
    }

    /** A printer answers at any well-formed Bluetooth address (00:11:22:AA:BB:CC). */
    public static boolean reachable(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(key(address));
    }

    public static synchronized void append(String address, byte[] data) {
        if (data != null) {
            append(address, data, 0, data.length);
        }
    }

    public static synchronized void append(String address, byte[] data, int offset, int length) {
        String key = key(address);
        ByteArrayOutputStream out = RECEIVED.get(key);
        if (out == null) {
            out = new ByteArrayOutputStream();
            RECEIVED.put(key, out);
        }
        out.write(data, offset, length);
    }

    /** Everything sent to the printer at the address, in order (empty if nothing). */
    public static synchronized byte[] bytes(String address) {
        ByteArrayOutputStream out = RECEIVED.get(key(address));
        return out == null ? new byte[0] : out.toByteArray();
    }

    /** What was sent, read as UTF-8 text (the encoding the stand-ins use); printer commands show as control characters. */
    public static synchronized String text(String address) {
        return new String(bytes(address), StandardCharsets.UTF_8);
    }

    /** Addresses that received something. */
    public static synchronized Set<String> addresses() {
        return new LinkedHashSet<>(RECEIVED.keySet());
    }

    public static synchronized void clear() {
        RECEIVED.clear();
    }

    private static String key(String address) {
        return address == null ? "" : address.trim().toUpperCase(Locale.ROOT);
    }
}
