/*
 * Opens a serial device file at 115200 baud, passes its input and output streams to a
 * DeviceController, and later closes it and tells that controller the link is gone. connect and
 * disconnect are synchronized on the instance, and state records whether the port is open (3) or
 * closed (0). bytesToHex is a standalone helper.
 */
package com.bbpos.commands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SerialLink {

    private SerialPort port;

    private InputStream input;
    private OutputStream output;
    private int state;

    private DeviceController terminal;

    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    protected SerialLink(DeviceController terminal) {
        this.terminal = terminal;
    }

    /**
     * Opens the serial port, if not open yet, and hands its streams to the
     * terminal.
     */
    protected synchronized void connect() {
        // A second connect while the port is open does nothing. If opening fails, port stays null
        // and state is unchanged, so a later call tries again.
        if (port == null) {
            try {
                port = new SerialPort(new File("/dev/ttyMT1"), 115200, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (port == null) {
                return;
            }
            output = port.getOutputStream();
            input = port.getInputStream();
            setState(3);

            terminal.attachStreams(input, output);
        }
    }

    /**
     * Set the current connection state
     *
     * @param state An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Closes the serial port and notifies the terminal
     */
    protected synchronized void disconnect() {
        // Returns early when the port was never opened or is already closed, so onSerialClosed
        // fires once per open.
        if (state == 0) {
            return;
        }
        if (port != null) {
            port.close();
            port = null;
        }
        setState(0);

        terminal.onSerialClosed();
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes in 0..255 for indexing; for example, {0x0A,
            // (byte) 0xFF} gives "0AFF".
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }


}
