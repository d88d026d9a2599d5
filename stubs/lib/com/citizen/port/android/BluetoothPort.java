// Stand-in for the Citizen Android SDK (com.citizen.*, a vendor jar no registry serves): the one
// Bluetooth port to the printer. No printer is attached here: connecting keeps the address, and
// what the ESCPOSPrinter prints goes to com.alrerix.stubs.PrinterRecorder under it.
package com.citizen.port.android;

import android.bluetooth.BluetoothDevice;

import com.alrerix.stubs.PrinterRecorder;

import java.io.IOException;

public class BluetoothPort {

    private static final BluetoothPort INSTANCE = new BluetoothPort();

    private String address;

    private BluetoothPort() {
    }

    public static BluetoothPort getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isConnected() {
        return address != null;
    }

    public synchronized void connect(BluetoothDevice device) throws IOException {
        if (device == null || !PrinterRecorder.reachable(device.getAddress())) {
            throw new IOException("Bluetooth connection failed");
        }
        address = device.getAddress();
    }

    /** The address of the connected printer, or null. */
    public synchronized String getAddress() {
        return address;
    }
}
