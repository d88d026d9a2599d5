/*
 * Opens a fixed serial device at 115200 baud and hands its input and output streams to the
 * DeviceController through attachStreams. close shuts the port and notifies the controller through
 * handleSerialClosed. toHex renders bytes as uppercase hex, two digits per byte.
 */
package com.bbpos.emv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SerialLink {
	private SerialPortDevice port;
	private OutputStream output;
	private InputStream input;
	private DeviceController controller;
	private int state;

	private static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	
	protected SerialLink(DeviceController controller) {
		this.controller = controller;
	}

	protected final synchronized void open() {
		// Only runs when no port exists, so repeated calls while the port is open do nothing.
		if (port == null) {
			try {
				port = new SerialPortDevice(new File("/dev/ttyMT1"), 115200, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If construction failed, the stack trace is printed and no state changes, so a later
			// call to open can try again.
			if (port == null) {
				return;
			}
			output = port.getOutputStream();
			input = port.getInputStream();
			setState(3);
			controller.attachStreams(input, output);
		}
	}

	private synchronized void setState(int state) {
		this.state = state;
	}

	protected final synchronized void close() {
		// A zero state means never opened or already closed, so extra close calls never notify the
		// controller twice.
		if (state == 0) {
			return;
		}
		if (port != null) {
			port.close();
			port = null;
		}
		setState(0);
		controller.handleSerialClosed();
	}
	public static String toHex(byte[] data) {
		char[] out = new char[(data.length << 1)];
		for (int j = 0, k = 0; j < data.length; j++) {
			int v = data[j] & 0xFF;
			out[(k)] = HEX_DIGITS[(v >>> 4)];
			out[(k + 1)] = HEX_DIGITS[(v & 0xF)];
			k += 2;
		}
		return new String(out);
	}
}
