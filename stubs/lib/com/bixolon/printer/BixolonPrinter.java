// Stand-in for the Bixolon Android SDK (com.bixolon.printer, a vendor jar no registry serves).
// Written from the app's calls and from the message codes its Handler switches on: 1 = state change
// (arg1 0 none, 1 connecting, 2 connected), 4 = device name ("device_name"), 5 = toast ("toast"),
// 8 = print complete. No printer is attached here: connecting works for a well-formed Bluetooth
// address, and the ESC/POS bytes printed go to com.alrerix.stubs.PrinterRecorder under it.
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alrerix.stubs.EscPos;
import com.alrerix.stubs.PrinterRecorder;

public class BixolonPrinter {

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int MESSAGE_PRINT_COMPLETE = 8;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Handler handler;
    private String address;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
    }

    /**
     * Looks for paired printers. The stand-in reaches a printer by its address alone, so there is
     * nothing to report.
     */
    public void findBluetoothPrinters() {
    }

    public void connect(String mac) {
        notifyState(STATE_CONNECTING);
        if (!PrinterRecorder.reachable(mac)) {
            address = null;
            notifyState(STATE_NONE);
            Bundle data = new Bundle();
            data.putString("toast", "Unable to connect device");
            send(MESSAGE_TOAST, 0, data);
            return;
        }
        address = mac;
        notifyState(STATE_CONNECTED);
        Bundle data = new Bundle();
        data.putString("device_name", deviceName(mac));
        send(MESSAGE_DEVICE_NAME, 0, data);
    }

    public void disconnect() {
        if (address != null) {
            address = null;
            notifyState(STATE_NONE);
        }
    }

    public void setSingleByteFont(int codePage) {
        print(new byte[]{0x1B, 0x74, (byte) codePage});
    }

    /** Speed level; the stand-in prints at once, so only the command is sent. */
    public void setPrintSpeed(int speed) {
        print(new byte[]{0x1D, 0x28, 0x4B, 2, 0, 0x32, (byte) speed});
    }

    /** alignment: 0 left, 1 centre, 2 right; attribute: bit 0 bold; size: the ESC/POS character size byte. */
    public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
        print(EscPos.align(alignment));
        print(EscPos.bold(attribute & 1));
        print(EscPos.size(size));
        print(EscPos.text(text));
        complete(getResponse);
    }

    /** The bitmap scaled to the width (dots) and printed as a black-and-white raster image (level: print density, not used here). */
    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
        if (bitmap == null) {
            return;
        }
        Bitmap scaled = bitmap;
        if (width > 0 && bitmap.getWidth() != width) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        print(EscPos.align(alignment));
        print(EscPos.raster(scaled, scaled.getHeight()));
        complete(getResponse);
    }

    /** model: 49 model 1, 50 model 2; size: module size. */
    public void printQrCode(String data, int alignment, int model, int size, boolean getResponse) {
        print(EscPos.align(alignment));
        print(EscPos.qr(data, model, size, 1));
        complete(getResponse);
    }

    public void lineFeed(int lines, boolean getResponse) {
        print(EscPos.lineFeeds(lines));
        complete(getResponse);
    }

    public void cutPaper(boolean getResponse) {
        print(EscPos.cut(false));
        complete(getResponse);
    }

    private void print(byte[] bytes) {
        if (address != null) {
            PrinterRecorder.append(address, bytes);
        }
    }

    private void complete(boolean getResponse) {
        if (getResponse && address != null) {
            send(MESSAGE_PRINT_COMPLETE, 0, null);
        }
    }

    private void notifyState(int state) {
        send(MESSAGE_STATE_CHANGE, state, null);
    }

    private void send(int what, int arg1, Bundle data) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, arg1, -1);
        if (data != null) {
            message.setData(data);
        }
        message.sendToTarget();
    }

    private static String deviceName(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = adapter == null ? null : adapter.getRemoteDevice(mac.trim().toUpperCase()).getName();
        return name != null ? name : mac;
    }
}
