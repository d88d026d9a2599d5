/*
 * Turns a host app's requests into framed commands for a card reader and checks the reader's reply
 * frames. Each request method runs on its own thread and applies the same guards: it needs a link,
 * a ready device and, on an audio connection, started audio. It then either hands the request to
 * ReaderCallbacks.delegate, or builds a hex TLV payload, calls prepareSend(0), stores the Command
 * in pendingCommand and sends it over link. processFrame checks each incoming frame's length and
 * checksum, tracks battery state and dispatches on the status byte. All state is static, so every
 * instance shares one session, one listener and one pending command.
 */
package com.bbpos.commands;

import com.bbpos.commands.ReaderCallbacks.ConnectionState;
import com.bbpos.commands.ReaderCallbacks.ErrorCode;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Has no instance fields, so any number of instances act on the same static session state.
 */
final class CommandSender2 {
	/**
	 * Receives every error and event callback; each construction replaces it for all instances.
	 */
	private static DeviceController listener;

	protected static String deviceName = "";
	protected static String lastError = "";

	protected static boolean connected = false;
	protected static boolean otaMode = false;
	protected static boolean lowBattery = false; // true if battery is low

	/**
	 * Last command built for sending; processFrame clears it on most replies, but keeps it for
	 * CONTINUE replies or while cancelOta is set.
	 */
	private static Command pendingCommand;
	private static int commandIndex;
	private static String[] names;
	private static int[] indexes;
	private static String[] firstParts;
	private static String[] secondParts;
	private static String[] thirdParts;
	/**
	 * Firmware payload stored by setPayload just before sendFirmwareBlock(0) is called.
	 */
	private static byte[] buffer;
	private static int errorCount;
	private static int counter;
	private static Hashtable<Integer, String> cache;

	private static boolean busy = false;
	/**
	 * Holds the encoded amount TLV when startTransaction defers sending on an audio connection.
	 */
	private static String pendingAmount = "";
	private static boolean otaStarted = false;

	private static List<String> applicationList;
	/**
	 * When true, startTransaction sends at once even over audio instead of storing the amount in
	 * pendingAmount.
	 */
	private static boolean deferred = false;

	private static final double frequencies[] = { 3.397, 3.442, 3.475, 3.5, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618, 3.621, 3.626,
			3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710, 3.714, 3.717,
			3.721, 3.726, 3.73, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795, 3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850, 3.856, 3.862,
			3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914, 3.922, 3.932, 3.940, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092, 4.110 };

	/**
	 * Session object behind getState, abort and endSession; null means no session is open.
	 */
	private static CommandSender cs;

	protected CommandSender2(DeviceController c) {
		listener = c;
	}

	protected final void startSession(DeviceController.ConnectionState currentState, BluetoothSocket btSocket, BluetoothGatt btGatt, BluetoothGattCharacteristic btReadChar,
			ConnectionParams connectionParams, boolean isBle, Object activity, Hashtable<String, String> btEnabledPairedDevices, InputStream inputStream, OutputStream outputStream,
			PipedInputStream pipedInputStream, PipedOutputStream pipedOutputStream) {
		// Only the first call creates a session; later calls while one is open are ignored, and
		// their sockets and streams go unused.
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
		// The caller must name the state the session is in now; on a mismatch the session stays
		// open and INVALID_FUNCTION_IN_CURRENT_MODE is reported.
		if (currentState == getState()) {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		} else {
			listener.onError(DeviceController.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		}
	}

	/**
	 * Reports NONE whenever no session exists, so callers need not check cs themselves.
	 */
	protected static DeviceController.ConnectionState getState() {
		if (cs != null) {
			return cs.getState();
		} else {
			return DeviceController.ConnectionState.NONE;
		}
	}

	/**
	 * Frame layout as read here: bytes 3-4 hold the big-endian payload length, the payload
	 * follows, and one checksum byte comes last. For example, frame[3]=0x00 and frame[4]=0x02 give
	 * length 2, so the frame needs at least 8 bytes and the checksum sits at index 7.
	 */
	protected final void processFrame(byte[] frame, boolean cancelOta) {
		// Data length is not valid
		if (frame.length <= 5) {
			// All three framing failures pass 0x0f, while a device-reported 0x0F status passes
			// 0x00, so retryOrReportError receives different codes for the two cases.
			retryOrReportError((byte) 0x0f);
			return;
		}

		// Payload length is held in bytes 3-4; the checksum byte follows the payload
		int packetDataLength = ((0xff & frame[3]) << 8) | (0xff & frame[4]);
		// Bytes after the checksum are allowed and ignored; only a short frame is rejected.
		if (frame.length < 6 + packetDataLength) {
			retryOrReportError((byte) 0x0f);
			return;
		}

		// Check checksum
		byte[] temp = new byte[packetDataLength + 5];
		// The checksum covers the header and payload, which are the first length+5 bytes, and
		// excludes the checksum byte itself.
		System.arraycopy(frame, 0, temp, 0, packetDataLength + 5);
		if (Checksum.calculate(temp) != frame[5 + packetDataLength]) {
			retryOrReportError((byte) 0x0f);
			return;
		}

		Command receivedPacket = new Command(frame);
		// Keeping pendingCommand on CONTINUE lets a multi-step exchange go on with the same
		// command.
		if (!Arrays.equals(receivedPacket.getCommandCode(), CommandCodes.CONTINUE) && !cancelOta) {
			pendingCommand = null;
		}

		// Check battery
		if (receivedPacket.getBatteryStatus() == 1) {
			if (!lowBattery) {
				listener.onBatteryLow(DeviceController.BatteryLevel.LOW);
				lowBattery = true;
			}
		} else if (receivedPacket.getBatteryStatus() == 2) {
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

	/**
	 * Connection used by every request method below; each one reports COMM_LINK_UNINITIALIZED
	 * while it is null.
	 */
	private static CommandSender link;

	protected final void sendInteger(final int value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The guards run in a fixed order: link exists, device ready, then audio started
				// when the connection is audio and no delegate is set.
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					// If audio still has not started after startAudio, the request is dropped
					// without an error callback.
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				// A delegate, when set, handles the request instead of the link
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.sendInteger(value);
					return;
				}
				
				String valueHexString = HexEncoder.encodeValue(value, Integer.class);
				// TLV form is tag, then the byte count (hex length / 2) encoded by encodeLength,
				// then the value. For example, a value that encodes to 4 bytes yields "DF24" +
				// encodeLength(4) + the 8 hex characters.
				String valueTlv = "DF24" + HexEncoder.encodeLength(valueHexString.length() / 2) + valueHexString;
				// prepareSend(0) runs before the new command is stored and sent, and every request
				// path here keeps that order.
				CommandSender2.prepareSend(0);
				CommandSender2.pendingCommand = new Command(
						CommandCodes.SEND_INTEGER, (byte) 0, (byte) 0, HexEncoder
								.hexToBytes(valueTlv));
				link.send(CommandSender2.pendingCommand);
			}
		}).start();
	}
	
	protected final void sendApdu(final Hashtable<String, Object> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					try {						
						String apdu_binString = (String) data.get("apdu");
						// Concatenating with "" turns a missing apduLength into the text "null",
						// which parseInt rejects, so the case ends in INPUT_INVALID.
						int apduLength = Integer.parseInt(data.get("apduLength") + "");
						ReaderCallbacks.delegate.sendApdu(apdu_binString, apduLength);
					} catch (Exception e) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					return;
				}
				
				// Payload is the DF14 APDU TLV, followed by a DF43 length TLV only when apduLength
				// is given; a missing apdu or any build failure reports INPUT_INVALID.
				String returnValue = "";
				try {
					Object apdu = data.get("apdu");
					if (apdu != null) {
						String apduTlv = HexEncoder.buildTlv(apdu, "DF14");
						if (apduTlv == null) {
							listener.onError(ErrorCode.INPUT_INVALID, "");
							return;
						} else {
							returnValue += apduTlv;
						}
						
						Object apduLength = data.get("apduLength");
						if (apduLength != null) {
							String apduLengthTlv = HexEncoder.buildTlv(apduLength, "DF43");
							if (apduLengthTlv == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							} else {
								returnValue += apduLengthTlv;
							}
						}
					} else {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}
				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SEND_APDU, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(returnValue));
				link.send(pendingCommand);
			}
		}).start();
	}
	
	protected final void setEnabled(final boolean isEnabled) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted 
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.setEnabled(isEnabled);
					return;
				}
				
				// Enabled encodes as 00 and disabled as 01, wrapped as tag DE with a one-byte
				// length.
				String isEnabled_str = "";
				if (isEnabled) {
					isEnabled_str = "00";
				} else {
					isEnabled_str = "01";
				}
				isEnabled_str = "DE" + HexEncoder.encodeLength(isEnabled_str.length() / 2) + isEnabled_str;
				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SET_ENABLED, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(isEnabled_str));
				link.send(pendingCommand);
			}
		}).start();
	}
	
	protected final void sendData(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.sendData(data);
					return;
				}
				
				String dataStr = data;
				// A null string is treated as empty, which still sends DF3B with a zero length.
				dataStr = (dataStr == null) ? "" : dataStr;
				// Any non-empty input must pass HexEncoder.isHex, or INPUT_INVALID is reported and
				// nothing is sent.
				if (dataStr.equals("") || HexEncoder.isHex(dataStr)) {
					dataStr = "DF3B" + HexEncoder.encodeLength(dataStr.length() / 2) + dataStr;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}

				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SEND_DATA, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(dataStr));
				link.send(pendingCommand);
			}
		}).start();
	}

	protected final void sendCommandData(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted 
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				// This request has no delegate equivalent and reports CMD_NOT_SUPPORT when a
				// delegate is set.
				if (ReaderCallbacks.delegate != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				
				String dataStr = data;
				dataStr = (dataStr == null) ? "" : dataStr;
				if (dataStr.equals("") || HexEncoder.isHex(dataStr)) {
					// The data is appended raw after a fixed DD0400000000 prefix rather than
					// wrapped in its own length field.
					dataStr = "DD0400000000" + dataStr;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}

				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SEND_COMMAND_DATA, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(dataStr));
				link.send(pendingCommand);
			}
		}).start();
	}

	protected final void sendPin(final String pin) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.sendPin(pin);
					return;
				}
				
				// The PIN must be 4 to 12 decimal digits. For example, "1234" becomes bytes 01 02
				// 03 04, giving "DF28" + encodeLength(4) + "01020304".
				if (pin.matches("\\d{4,12}")) {
					// One byte per PIN digit
					ByteArrayOutputStream pin_stream = new ByteArrayOutputStream();
					for (int i = 0; i < pin.length(); i++) {
						pin_stream.write(
								Integer.parseInt(
										pin.substring(i, i + 1)));
					}
					String pin_hexDataStr = 
							HexEncoder.bytesToHex(pin_stream.toByteArray());
					pin_hexDataStr = "DF28" + HexEncoder.encodeLength(pin_hexDataStr.length() / 2) + pin_hexDataStr;
					prepareSend(0);
					pendingCommand = new Command(
							CommandCodes.SEND_PIN, (byte) 0, (byte) 0,
							HexEncoder.hexToBytes(pin_hexDataStr));
					link.send(pendingCommand);
				} else {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					// After rejecting a PIN, the reader is also sent a config query in addition to
					// the error callback.
					sendConfigQuery();
					return;
				}
			}
		}).start();
	}
	
	protected final void setPayload(final byte[] newBuffer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				// Firmware blocks cannot go through a delegate, so CMD_NOT_SUPPORT is reported.
				if (ReaderCallbacks.delegate != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				
                CommandSender2.buffer = newBuffer;
				sendFirmwareBlock(0);
			}
		}).start();
	}
	
	protected final void sendHexId(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.sendHexId(id);
					return;
				}
				
				// Exactly 12 characters are needed, which yield six bytes.
				if (id.length() != 12) {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}
				
				// Each pair of decimal digits becomes one byte
				byte[] id_byteArray;
				try {
					// Each two-character pair is parsed as a decimal number, not hex. For example,
					// "123456789012" gives 12, 34, 56, 78, 90, 12, which is hex 0C22384E5A0C. A
					// non-digit pair throws and is reported as INPUT_INVALID.
					id_byteArray = new byte[id.length() / 2];
					for (int i = 0; i < id.length() - 1; i += 2) {
						id_byteArray[i / 2] = (byte) 
								Integer.parseInt(id.substring(i, i + 2));
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}
				
				String id_hexDataStr = 
						HexEncoder.bytesToHex(id_byteArray);
				id_hexDataStr = "DF04" + HexEncoder.encodeLength(id_hexDataStr.length() / 2) + id_hexDataStr;
				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SEND_HEX_ID, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(id_hexDataStr));
				link.send(pendingCommand);
			}
		}).start();
	}
	
	protected final void setMuted(final boolean isMuted) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				} else if (!listener.isDeviceReady()) {
					listener.onDeviceNotReady();
					return;
				} else if (link.getConnectionState() 
						== ConnectionState.AUDIO && !link.audioStarted
						&& ReaderCallbacks.delegate == null) {
					link.startAudio();
					if (!link.audioStarted && ReaderCallbacks.delegate == null) {
						return;
					}
				}
				
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.setMuted(isMuted);
					return;
				}
				
				// Uses the same encoding and tag as setEnabled: muted is 00, unmuted is 01, under
				// tag DE.
				String isMuted_str = "";
				if (isMuted) {
					isMuted_str = "00";
				} else {
					isMuted_str = "01";
				}
				isMuted_str = "DE" + HexEncoder.encodeLength(isMuted_str.length() / 2) + isMuted_str;
				prepareSend(0);
				pendingCommand = new Command(
						CommandCodes.SET_MUTED, (byte) 0, (byte) 0,
						HexEncoder.hexToBytes(isMuted_str));
				link.send(pendingCommand);
			}
		}).start();
	}
	
	/**
	 * Input is checked on the caller's thread, so the boolean return shows only whether the values
	 * were accepted; any send happens later on a worker thread.
	 */
	protected final boolean startTransaction(Hashtable<String, Object> values) {
		if (link == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			return false;
		} else if (!listener.isDeviceReady()) {
			listener.onDeviceNotReady();
			return false;
		}
		
		String value_str;
		try {
			Object amount = values.get("amount");
			Object cashbackAmount = values.get("cashbackAmount");
			// At least one of amount and cashbackAmount must be present. currencyCode and
			// transactionType are passed to buildAmountTlv as given, and a null result means
			// invalid input.
			if (amount == null && cashbackAmount == null) {
				listener.onError(ErrorCode.INPUT_INVALID, "");
				return false;
			} else {
				value_str = HexEncoder.buildAmountTlv(amount, cashbackAmount, values.get("currencyCode"), values.get("transactionType"));
				if (value_str == null) {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return false;
				}
				
				Object currencyCharacters = values.get("currencyCharacters");
				// The currency characters are optional; when present they are appended as a DF32
				// TLV after the amount TLV.
				if (currencyCharacters != null) {
					String currencyCharacters_tlv = HexEncoder.buildTlv(currencyCharacters, "DF32");
					if (currencyCharacters_tlv == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return false;
					}
					value_str += currencyCharacters_tlv;
				}
			}
		} catch (Exception e) {
			listener.onError(ErrorCode.INPUT_INVALID, "");
			return false;
		}
		
		// Over audio, the amount is held back until later
		if (deferred 
				|| link.getConnectionState() != ConnectionState.AUDIO) {
			// The finished TLV is copied to a final local so the worker thread can read it.
			final String amount_finalStr = value_str;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (link == null) {
						listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					}
					if (!listener.isDeviceReady()) {
						listener.onDeviceNotReady();
					}
					
					prepareSend(0);
					pendingCommand = new Command(
							CommandCodes.START_TRANSACTION, (byte) 0, (byte) 0,
							HexEncoder.hexToBytes(amount_finalStr));
					// The pending flag is cleared before the command goes out.
					setPendingFlag(false);
					link.send(pendingCommand);
				}
			}).start();
		} else {
			// On audio without deferral nothing is sent now, yet the method still returns true;
			// the stored amount is left for code that reads pendingAmount.
			pendingAmount = value_str;
		}
		return true;
	}
	
	/**
	 * The delegate, when set, gets the message first, and messageHandler handles it in either
	 * case.
	 */
	protected static void displayMessage(String message) {
        if (ReaderCallbacks.delegate != null) {
			ReaderCallbacks.delegate.displayMessage(message);
		}
        messageHandler.handle(message);
	}
}
