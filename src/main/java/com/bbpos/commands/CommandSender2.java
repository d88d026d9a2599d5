package com.bbpos.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the session state as statics, so every instance shares one CommandSender and one listener;
 * the constructor replaces the listener for all of them.
 */
final class CommandSender2 {
	private static DeviceController listener;

	protected static String deviceName = "";
	protected static String lastError = "";

	protected static boolean connected = false;
	protected static boolean otaMode = false;
	protected static boolean lowBattery = false; // true if battery is low

	private static Command pendingCommand;
	private static int commandIndex;
	private static String[] names;
	private static int[] indexes;
	private static String[] firstParts;
	private static String[] secondParts;
	private static String[] thirdParts;
	private static byte[] buffer;
	private static int errorCount;
	private static int counter;
	private static Hashtable<Integer, String> cache;

	private static boolean busy = false;
	private static String pendingAmount = "";
	private static boolean otaStarted = false;

	private static List<String> applicationList;
	private static boolean deferred = false;

	private static final double frequencies[] = { 3.397, 3.442, 3.475, 3.5, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618, 3.621, 3.626,
			3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710, 3.714, 3.717,
			3.721, 3.726, 3.73, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795, 3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850, 3.856, 3.862,
			3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914, 3.922, 3.932, 3.940, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092, 4.110 };

	private static CommandSender cs;

	protected CommandSender2(DeviceController c) {
		listener = c;
	}

	protected final void startSession(DeviceController.ConnectionState currentState, BluetoothSocket btSocket, BluetoothGatt btGatt, BluetoothGattCharacteristic btReadChar,
			ConnectionParams connectionParams, boolean isBle, Object activity, Hashtable<String, String> btEnabledPairedDevices, InputStream inputStream, OutputStream outputStream,
			PipedInputStream pipedInputStream, PipedOutputStream pipedOutputStream) {
		// Only the first call creates a sender; later calls keep the existing session and ignore
		// their arguments until endSession clears it.
		if (cs == null) {
			cs = new CommandSender(listener, this, currentState, btSocket, btGatt, btReadChar, connectionParams, isBle, activity, btEnabledPairedDevices, inputStream, outputStream,
					pipedInputStream, pipedOutputStream);
		}
	}

	protected static void abort() {
		if (cs != null) {
			cs.abort();
		}
	}

	protected static void endSession(DeviceController.ConnectionState currentState) {
		if (cs == null) {
			return;
		}
		// The session is closed only when the caller names the current state; otherwise the
		// listener gets an error and the session stays open.
		if (currentState == getState()) {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		} else {
			listener.onError(DeviceController.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		}
	}

	protected static DeviceController.ConnectionState getState() {
		if (cs != null) {
			return cs.getState();
		} else {
			return DeviceController.ConnectionState.NONE;
		}
	}

	protected final void processFrame(byte[] frame, boolean cancelOta) {
		// Data length is not valid
		if (frame.length <= 5) {
			retryOrReportError((byte) 0x0f);
			return;
		}

		// Payload length is held in bytes 3-4; the checksum byte follows the payload
		int packetDataLength = ((0xff & frame[3]) << 8) | (0xff & frame[4]);
		// The frame needs 5 header bytes, the payload and one checksum byte, so a payload length
		// of 10 requires at least 16 bytes; shorter frames are reported like a bad checksum.
		if (frame.length < 6 + packetDataLength) {
			retryOrReportError((byte) 0x0f);
			return;
		}

		// Check checksum
		byte[] temp = new byte[packetDataLength + 5];
		// The checksum covers the header and payload only, excluding the trailing checksum byte
		// itself.
		System.arraycopy(frame, 0, temp, 0, packetDataLength + 5);
		if (Checksum.calculate(temp) != frame[5 + packetDataLength]) {
			retryOrReportError((byte) 0x0f);
			return;
		}

		Command receivedPacket = new Command(frame);
		// A CONTINUE response keeps the pending command so a multi-part exchange can go on; any
		// other response, unless cancelOta is set, clears it.
		if (!Arrays.equals(receivedPacket.getCommandCode(), CommandCodes.CONTINUE) && !cancelOta) {
			pendingCommand = null;
		}

		// Check battery
		if (receivedPacket.getBatteryStatus() == 1) {
			// Low battery is reported once until a normal status resets the flag, so repeated
			// frames do not flood the listener.
			if (!lowBattery) {
				listener.onBatteryLow(DeviceController.BatteryLevel.LOW);
				lowBattery = true;
			}
		} else if (receivedPacket.getBatteryStatus() == 2) {
			// Critically low battery is reported on every frame and stops processing, so the
			// response status is never handled.
			listener.onBatteryLow(DeviceController.BatteryLevel.CRITICALLY_LOW);
			return;
		} else {
			lowBattery = false;
		}

		// Check status
		if (receivedPacket.getStatus() == 0) {
			handleResponse(receivedPacket, cancelOta);
			return;
		} else if (receivedPacket.getStatus() == 0x0F) {
			// A device status of 0x0F is retried with code 0x00, unlike local framing errors,
			// which pass 0x0f.
			retryOrReportError((byte) 0x00);
			return;
		} else if (receivedPacket.getStatus() == 0x0D) {
			listener.onError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
			return;
		} else if (receivedPacket.getStatus() == 0x0C) {
			listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
			return;
		} else if (receivedPacket.getStatus() == 0x0B) {
			listener.onError(DeviceController.ErrorCode.DEVICE_BUSY, "");
			return;
		}

	}

}
