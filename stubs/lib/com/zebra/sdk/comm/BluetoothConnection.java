// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): a Bluetooth
// link to the printer at a MAC address. No printer is attached here, so what is written goes to
// com.alrerix.stubs.PrinterRecorder under that address.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.alrerix.stubs.PrinterRecorder;

public class BluetoothConnection implements Connection {

    private final String mac;
    private boolean connected;

    public BluetoothConnection(String mac) {
        this.mac = mac;
    }

    @Override
    public void open() throws ConnectionException {
        if (!PrinterRecorder.reachable(mac)) {
            throw new ConnectionException("Could not connect to device: " + mac);
        }
        connected = true;
    }

    @Override
    public void close() throws ConnectionException {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!connected) {
            throw new ConnectionException("The connection is not open");
        }
        PrinterRecorder.append(mac, data);
    }

    /** The Bluetooth name of the printer, or its address when the adapter does not know a name. */
    public String getFriendlyName() throws ConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = null;
        if (adapter != null && PrinterRecorder.reachable(mac)) {
            BluetoothDevice device = adapter.getRemoteDevice(mac.trim().toUpperCase());
            name = device.getName();
        }
        return name != null ? name : mac;
    }
}
