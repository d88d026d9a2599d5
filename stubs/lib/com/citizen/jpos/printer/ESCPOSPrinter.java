// Stand-in for the Citizen Android SDK (com.citizen.*, a vendor jar no registry serves): prints
// through the connected BluetoothPort. The ESC/POS bytes go to com.alrerix.stubs.PrinterRecorder
// under the port's address; with no port connected nothing is printed.
package com.citizen.jpos.printer;

import com.alrerix.stubs.EscPos;
import com.alrerix.stubs.PrinterRecorder;
import com.citizen.port.android.BluetoothPort;

public class ESCPOSPrinter {

    public ESCPOSPrinter() {
    }

    /**
     * alignment: 0 left, 1 centre, 2 right; textSize: the ESC/POS character size byte
     * (high nibble width, low nibble height). The app always passes attribute 0 (plain text).
     */
    public void printText(String data, int alignment, int attribute, int textSize) {
        send(EscPos.align(alignment));
        send(EscPos.size(textSize));
        send(EscPos.text(data));
    }

    /** A QR code of the data (length bytes of it) with the module size and error level, aligned. */
    public void printQRCode(String data, int length, int moduleSize, int errorLevel, int alignment) {
        send(EscPos.align(alignment));
        send(EscPos.qr(data.substring(0, Math.min(length, data.length())), 50, moduleSize, errorLevel));
    }

    private void send(byte[] bytes) {
        String address = BluetoothPort.getInstance().getAddress();
        if (address != null) {
            PrinterRecorder.append(address, bytes);
        }
    }
}
