package com.bbpos.emv;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

final class CommandSender {
	
	// -----------------------------------------------------------------
	// Command / response framing and dispatch.
	// -----------------------------------------------------------------
	private static ReaderCallbacks callback;
	// Current command/response link; created lazily in startSession.
	private static CommLink link;
	// Frame currently awaiting its response; null means the next response is new.
	private static Frame command;
	
    protected CommandSender(ReaderCallbacks callback) {
        // Callbacks are held in a static field, so each new instance replaces the callbacks seen
        // by all static methods.
        this.callback = callback;
    }
	
	// Create the communication link for a new session, unless one already exists.
	protected final void startSession(ReaderCallbacks.Operation mode, BluetoothSocket acmSocket, BluetoothGatt gatt, BluetoothGattCharacteristic txCharacteristic,
			TransportHandle transport, boolean detectDisconnect, Object connectedGatt, Hashtable<String, String> addressTable, final InputStream theInputStream,
            final OutputStream theOutputStream) {
		// An existing link is kept as is, so the arguments of a repeated call are ignored until
		// stopSession clears the link.
		if (CommandSender.link == null) {
			CommandSender.link = new CommLink(callback, this, mode, acmSocket, gatt, txCharacteristic,
						transport, detectDisconnect, connectedGatt, addressTable, theInputStream, theOutputStream);
		}
		return;
	}
	
	// Abort the session running on the current link, if any.
	protected static void cancel() {
		if (CommandSender.link != null) {
			CommandSender.link.abort();
		}
	}
	
	// -----------------------------------------------------------------
	// State bookkeeping.
	// -----------------------------------------------------------------
	private  static int retryCount;
	private static int[] codes;
	private static String[] firstFields;
	private static String[] errorNameTable;
	private static String[] commandNameTable;
	private static int sredBytesConsumed;
	private static int remainingBytesToAdd;

	private static String[] tagValues;
	private static Hashtable<Integer, String> stringsByIndex;
	private static List<String> applicationList;
// ---------------------------------------------------------------------------
// response handling
// ---------------------------------------------------------------------------

// Validates a response frame (length and checksum), reports the battery state
// it carries and dispatches it by response type. Malformed frames are passed
// on as 0x15.
protected final void parseResponse(final byte[] data, boolean keepPending) {
        if (data.length > 5) {
            // Payload length is big-endian in bytes 3 and 4; e.g. 0x01 0x02 gives 258.
            int resPayloadLength = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
            // A complete frame is 5 header bytes, the payload and one checksum byte, so shorter
            // input is treated as malformed.
            if (data.length >= 6 + resPayloadLength) {
                byte[] prefix = new byte[resPayloadLength + 5];
                System.arraycopy(data, 0, prefix, 0, resPayloadLength + 5);
                // The checksum covers the header and payload only, not the trailing checksum byte
                // itself.
                byte cs = Checksum.compute(prefix);
                if (cs == data[5 + resPayloadLength]) {
                    Frame pkt = new Frame(data);
                    // Notifications and responses received with keepPending set leave the
                    // outstanding command in place, so its real response can still be matched.
                    if (!Arrays.equals(pkt.getHeader(), CommandCode.NOTIFY_HEADER) && !keepPending) {
                        command = null;
                    }

                    // The low-battery warning is reported once per episode; the flag is cleared
                    // only when a frame arrives with neither battery flag set.
                    if (pkt.getFlags() == (byte)0x01) {
                        if (lowBatteryWarned == false) {
                            callback.onBatteryLevel(ReaderCallbacks.BatteryLevel.LOW);
                            lowBatteryWarned = true;
                        }
                    } else if (pkt.getFlags() == (byte)0x02) {
                        // A critically low battery is reported on every frame and stops
                        // processing, so the frame is never dispatched by type.
                        callback.onBatteryLevel(ReaderCallbacks.BatteryLevel.CRITICALLY_LOW);
                        return;
                    } else {
                        lowBatteryWarned = false;
                    }

                    // Type 0 is a normal response and type 15 is forwarded as byte 0x00; types 11
                    // to 13 map to command errors, and any other type is dropped silently.
                    if (pkt.getType() == 0) {
                        handleResponse(pkt, keepPending);
                    } else if (pkt.getType() == 15) {
                        handleByte((byte)0x00);
                    } else if (pkt.getType() == 13) {
                        callback.onError(ReaderCallbacks.CommandError.CMD_NOT_SUPPORT, "");
                    } else if (pkt.getType() == 12) {
                        callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                    } else if (pkt.getType() == 11) {
                        callback.onError(ReaderCallbacks.CommandError.DEVICE_BUSY, "");
                    }
                } else {
                    // A checksum mismatch, a short frame and a frame of five bytes or fewer are
                    // all forwarded the same way, as byte 0x15.
                    handleByte((byte)0x15);
                }
            } else {
                handleByte((byte)0x15);
            }
        } else {
            handleByte((byte)0x15);
        }
    }

	// Set once the low-battery warning has been reported; cleared when the level recovers.
	protected static boolean lowBatteryWarned= false;
	private static boolean amountDeferred = false;
	private static String pendingData = "";
	private static boolean aborted = false;
	private static boolean finished = false;

	protected static String deviceInfo = "";
	protected static String firmwareVersion = "";
	protected static boolean connected = false;
	protected static boolean busy = false;

	// Close the link if it runs in the given mode; otherwise report an invalid call.
	protected static void stopSession(ReaderCallbacks.Operation mode) {
		if (CommandSender.link == null) {
			return;
		} else if (mode == CommandSender.link.getMode()) {
			if (CommandSender.link != null) {
				CommandSender.link.close();
				// Clearing the link lets the next startSession create a fresh one.
				CommandSender.link = null;
			}
		} else {
			callback.onError(ReaderCallbacks.CommandError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		}
		return;
	}

	protected static ReaderCallbacks.Operation getState() {
        if (CommandSender.link != null) {
            return CommandSender.link.getMode();
        }
		// NONE is returned whenever no link exists.
		return ReaderCallbacks.Operation.NONE;
	}
	
	protected static void clearPendingPacket() {
		// After this, the next response is handled as new rather than matched to an outstanding
		// command.
		command = null;
	}

	// Battery voltage curve, in ascending order.
	private static final double[] batteryCurve = new double[] {
			3.397, 3.442, 3.475, 3.5, 3.518,
			3.534, 3.546, 3.555, 3.565, 3.573,
			3.579, 3.584, 3.588, 3.596, 3.601,
			3.605, 3.609, 3.613, 3.618, 3.621,
			3.626, 3.629, 3.634, 3.637, 3.641,
			3.644, 3.648, 3.651, 3.654, 3.657,
			3.661, 3.663, 3.665, 3.669, 3.672,
			3.675, 3.678, 3.681, 3.684, 3.688,
			3.692, 3.695, 3.698, 3.702, 3.706,
			3.71, 3.714, 3.717, 3.721, 3.726,
			3.73, 3.734, 3.738, 3.743, 3.748,
			3.753, 3.758, 3.763, 3.768, 3.773,
			3.778, 3.784, 3.787, 3.795, 3.801,
			3.806, 3.812, 3.819, 3.823, 3.83,
			3.837, 3.843, 3.85, 3.856, 3.862,
			3.869, 3.877, 3.884, 3.889, 3.899,
			3.907, 3.914, 3.922, 3.932, 3.94,
			3.948, 3.955, 3.966, 3.975, 3.982,
			3.993, 4.002, 4.011, 4.022, 4.033,
			4.043, 4.054, 4.066, 4.077, 4.092, 4.110
	};

}
