// Stand-in for the Rongta printer SDK (com.RT_Printer, a vendor jar no registry serves). Written
// from the app's calls: commands and text are collected in a buffer, excute() sends what the buffer
// holds to the printer opened with OpenPrinter(mac), and ClearData() drops what was not sent. No printer is attached
// here: opening works for a well-formed Bluetooth address, and what is sent goes to
// com.alrerix.stubs.PrinterRecorder under it.
package com.RT_Printer.BluetoothPrinter.BLUETOOTH;

import com.alrerix.stubs.EscPos;
import com.alrerix.stubs.PrinterRecorder;

import java.io.ByteArrayOutputStream;

public class BluetoothPrintDriver {

    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static String address;

    private BluetoothPrintDriver() {
    }

    public static synchronized boolean OpenPrinter(String mac) {
        if (!PrinterRecorder.reachable(mac)) {
            address = null;
            return false;
        }
        address = mac;
        return true;
    }

    public static synchronized boolean IsNoConnection() {
        return address == null;
    }

    public static synchronized void close() {
        address = null;
    }

    /** Wakes a sleeping printer: a few NUL bytes sent straight away. */
    public static synchronized void WakeUpPritner() {
        if (address != null) {
            PrinterRecorder.append(address, new byte[]{0, 0, 0});
        }
    }

    /** Starts a job: the printer is reset. */
    public static synchronized void Begin() {
        add(EscPos.init());
    }

    public static synchronized void ClearData() {
        buffer.reset();
    }

    public static synchronized void LF() {
        add(EscPos.lineFeeds(1));
    }

    /** Sends what the buffer holds to the printer; the buffer starts again empty. */
    public static synchronized void excute() {
        if (address != null) {
            PrinterRecorder.append(address, buffer.toByteArray());
        }
        buffer.reset();
    }

    public static synchronized void printString(String text) {
        add(EscPos.text(text));
    }

    public static synchronized void AddAlignMode(byte alignment) {
        add(EscPos.align(alignment));
    }

    public static synchronized void AddBold(byte bold) {
        add(EscPos.bold(bold));
    }

    public static synchronized void AddInverse(byte inverse) {
        add(EscPos.inverse(inverse));
    }

    public static synchronized void SetZoom(byte zoom) {
        add(EscPos.size(zoom));
    }

    public static synchronized void SetCharacterFont(byte font) {
        add(EscPos.font(font));
    }

    /** Adds the first length bytes of the data (as many as it has) to the buffer. */
    public static synchronized void ImportData(byte[] data, int length) {
        buffer.write(data, 0, Math.min(length, data.length));
    }

    private static void add(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }
}
