// Stand-in for com.fenrino.p25.bb.bluetooth.BlueToothP25, the Bluetooth transport of the P25
// printer/reader library, missing from the tree and served by no registry. Written from its
// callers (data/Device, prints/*, CreditCard). No device is attached here: connecting works for a
// well-formed Bluetooth address, what is sent goes to com.alrerix.stubs.PrinterRecorder under the
// device's address, and the cards swiped with com.alrerix.stubs.CardSwipes at that address come back
// through the receive loop as the device's Card, to its CardListener.
package com.fenrino.p25.bb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.alrerix.stubs.CardSwipes;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.data.Card;
import com.fenrino.p25.data.Device;

public class BlueToothP25 {

    private final BluetoothAdapter adapter;
    private final Device device;
    private boolean connected;
    private volatile boolean receiving;

    public BlueToothP25(BluetoothAdapter adapter, Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    public boolean connect() {
        connected = adapter != null && PrinterRecorder.reachable(device.getMac());
        return connected;
    }

    public void disconnet() {
        connected = false;
    }

    public boolean isConectionActive() {
        return connected;
    }

    /** Whether the receive loop (card reads) is on. */
    public boolean isIsreceive() {
        return receiving;
    }

    /** Sends the bytes to the device; without a connection nothing is sent. */
    public void sendSocketMsg(byte[] data) {
        if (!connected) {
            Log.w("BlueToothP25", "Not connected to " + device.getMac() + ", nothing sent");
            return;
        }
        PrinterRecorder.append(device.getMac(), data);
    }

    /** Turns the receive loop on: each card swiped at the device's address goes to its CardListener. */
    public void startReceiveThread() {
        receiving = true;
        Thread loop = new Thread(new Runnable() {
            @Override
            public void run() {
                while (receiving) {
                    String[] tracks = CardSwipes.next(device.getMac());
                    if (tracks != null && device.getCardListener() != null) {
                        device.getCardListener().newCardDetected(new Card(tracks[0], tracks[1], null));
                        continue;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "p25-receive");
        loop.setDaemon(true);
        loop.start();
    }

    public void stopReceiveThread() {
        receiving = false;
    }
}
