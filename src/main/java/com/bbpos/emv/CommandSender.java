/*
 * Builds command frames for a card reader, sends them over one shared communication link and
 * checks the response frames that come back. Every field is static, so all instances share the
 * link, the callback, the frame awaiting an answer and the retry counter. startSession must create
 * the link before any command is sent, and stopSession releases it. Each command stores its frame
 * in command and resets the retry state, so handleByte can resend a copy when a response is
 * corrupt. parseResponse clears that frame once an answer arrives. Most user-facing commands run
 * on a new thread, hand off to DeviceController.activeSender when one is set, and otherwise build
 * a TLV payload themselves.
 */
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
	
    /**
     * Writes the static callback through this; the most recently constructed sender decides where
     * all events go.
     */
    protected CommandSender(ReaderCallbacks callback) {
        this.callback = callback;
    }
	
	// Create the communication link for a new session, unless one already exists.
	protected final void startSession(ReaderCallbacks.Operation mode, BluetoothSocket acmSocket, BluetoothGatt gatt, BluetoothGattCharacteristic txCharacteristic,
			TransportHandle transport, boolean detectDisconnect, Object connectedGatt, Hashtable<String, String> addressTable, final InputStream theInputStream,
            final OutputStream theOutputStream) {
		// Only the first call's arguments take effect; later calls are ignored silently until
		// stopSession sets the link back to null, even if they ask for a different mode.
		if (CommandSender.link == null) {
			CommandSender.link = new CommLink(callback, this, mode, acmSocket, gatt, txCharacteristic,
						transport, detectDisconnect, connectedGatt, addressTable, theInputStream, theOutputStream);
		}
		return;
	}
	
	// Abort the session running on the current link, if any.
	protected static void cancel() {
		// Aborting leaves the link in place; only stopSession clears it, so startSession after
		// cancel reuses the aborted link.
		if (CommandSender.link != null) {
			CommandSender.link.abort();
		}
	}
	
	// -----------------------------------------------------------------
	// State bookkeeping.
	// -----------------------------------------------------------------
	private  static int retryCount;
	/**
	 * sredBytesConsumed, remainingBytesToAdd, codes and valueTable are not read or written by any
	 * method here.
	 */
	private static int[] codes;
	/**
	 * firstFields, errorNameTable and commandNameTable are parallel arrays indexed by partIndex in
	 * sendFieldSet, so they must be equally long and cover partIndex.
	 */
	private static String[] firstFields;
	private static String[] errorNameTable;
	private static String[] commandNameTable;
	private static int sredBytesConsumed;
	private static int remainingBytesToAdd;

	/**
	 * Delivered through onTagValues once sendNextChunk finds no chunks left to send.
	 */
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
        // A frame needs at least 6 bytes: bytes 3 and 4 hold the payload length, followed by the
        // header, the payload and one checksum byte.
        if (data.length > 5) {
            // Big-endian 16-bit length, masked so bytes above 0x7F are not sign-extended; e.g.
            // data[3]=0x00 and data[4]=0x04 give 4.
            int resPayloadLength = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
            // With a length of 4 the frame needs at least 10 bytes; any extra trailing bytes are
            // allowed and ignored by the checksum.
            if (data.length >= 6 + resPayloadLength) {
                // The checksum covers the 5 leading bytes plus the payload; for a length of 4 that
                // is bytes 0 to 8, compared with byte 9.
                byte[] prefix = new byte[resPayloadLength + 5];
                System.arraycopy(data, 0, prefix, 0, resPayloadLength + 5);
                byte cs = Checksum.compute(prefix);
                if (cs == data[5 + resPayloadLength]) {
                    Frame pkt = new Frame(data);
                    // A notification does not answer the pending command, and keepPending lets a
                    // caller keep it. Otherwise the pending frame is dropped so a later handleByte
                    // cannot resend a command that was already answered.
                    if (!Arrays.equals(pkt.getHeader(), CommandCode.NOTIFY_HEADER) && !keepPending) {
                        command = null;
                    }

                    // Flag 0x01 is reported only once; lowBatteryWarned suppresses repeats until a
                    // frame with another flag clears it.
                    if (pkt.getFlags() == (byte)0x01) {
                        if (lowBatteryWarned == false) {
                            callback.onBatteryLevel(ReaderCallbacks.BatteryLevel.LOW);
                            lowBatteryWarned = true;
                        }
                    } else if (pkt.getFlags() == (byte)0x02) {
                        // Reported on every frame that carries flag 0x02, and the frame's type is
                        // then not dispatched at all.
                        callback.onBatteryLevel(ReaderCallbacks.BatteryLevel.CRITICALLY_LOW);
                        return;
                    } else {
                        lowBatteryWarned = false;
                    }

                    // Type 0 is a normal response and type 15 triggers a resend with type 0. Types
                    // 13, 12 and 11 map to command errors, and any other type is dropped without a
                    // callback.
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
                    // Checksum mismatch; the pending command is resent marked with type 0x15.
                    handleByte((byte)0x15);
                }
            } else {
                // The frame is shorter than its own length field announces.
                handleByte((byte)0x15);
            }
        } else {
            // Too short to hold the length field.
            handleByte((byte)0x15);
        }
    }

	// Set once the low-battery warning has been reported; cleared when the level recovers.
	protected static boolean lowBatteryWarned= false;
	/**
	 * Cleared by checkCard before it sends.
	 */
	private static boolean amountDeferred = false;
	private static String pendingData = "";
	private static boolean aborted = false;
	private static boolean finished = false;

	/**
	 * firmwareVersion is compared in sendRandomChallenge; deviceInfo, connected and busy are not
	 * read here.
	 */
	protected static String deviceInfo = "";
	protected static String firmwareVersion = "";
	protected static boolean connected = false;
	protected static boolean busy = false;

	// Close the link if it runs in the given mode; otherwise report an invalid call.
	protected static void stopSession(ReaderCallbacks.Operation mode) {
		// With no link there is nothing to stop, and no error is reported.
		if (CommandSender.link == null) {
			return;
		} else if (mode == CommandSender.link.getMode()) {
			if (CommandSender.link != null) {
				CommandSender.link.close();
				CommandSender.link = null;
			}
		} else {
			callback.onError(ReaderCallbacks.CommandError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		}
		return;
	}

	/**
	 * NONE when no session link exists.
	 */
	protected static ReaderCallbacks.Operation getState() {
        if (CommandSender.link != null) {
            return CommandSender.link.getMode();
        }
		return ReaderCallbacks.Operation.NONE;
	}
	
	/**
	 * After this, handleByte has nothing to resend until a new command is stored.
	 */
	protected static void clearPendingPacket() {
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

	private static int[] valueTable;
	private static String[] chunks;
	/**
	 * Selects the entries of firstFields, errorNameTable and commandNameTable sent by
	 * sendFieldSet; it is not advanced here.
	 */
	private static int partIndex;
	/**
	 * Index of the next entry in chunks; sendNextChunk advances it on each send.
	 */
	private static int chunkIndex;
	
	/**
	 * Sends with flags 0x00 but does not store the frame in command, so handleByte cannot retry
	 * it.
	 */
	private static void sendCommand(byte[] command, byte type, byte[] extraData) {
		Frame frame = new Frame(command, (byte)0x00, type, extraData);
		link.send(frame);
	}
	
	/**
	 * Convenience overload with no extra payload.
	 */
	private void sendCommand(byte[] command, byte type) {
		sendCommand(command, type, null);
	}
	
	// Resends the last command with the given type, at most twice
	private static void handleByte(byte in) {
		// retryCount is zeroed by each new command, so a command is resent at most twice. On the
		// third failure an error is reported instead of a resend.
		if (retryCount < 2) {
			// With no pending frame and retries left, the failure is silently ignored.
			if (command != null) {
				retryCount++;
				// The copy carries the new type, so the stored frame keeps its own type for any
				// later retry.
				Frame frame = command.copy();
				frame.setType(in);
				link.send(frame);
			}
		} else {
			// A type 0x00 or 0x0f resend path ends in CRC_ERROR; the 0x15 path from parseResponse
			// ends in COMM_ERROR.
			if (in == 0x00 || in == 0x0f) {
				callback.reportError(DeviceController.CommandError.CRC_ERROR, "");
			} else {
				callback.reportError(DeviceController.CommandError.COMM_ERROR, "");
			}
		}
	}
	
	protected static boolean sendRandomChallenge() {
		if (!callback.isReady()) {
			callback.reportNotReady();
			return false;
		}
		
		String hexData = "";
		// DF39 carries the header length configured for the link's connection type.
		hexData += HexUtil.tlv(CommLink.headerLengths.get(link.getConnectionType()), "DF39");
		// Sizes the filler so the payload fits that header length minus 10 bytes and the DF39 TLV.
		// For example, with a header length of 64 and a 4-byte DF39 TLV, len is 50.
		int len = CommLink.headerLengths.get(link.getConnectionType()) - 10 - hexData.length()/2;
		byte[] data = new byte[len];
		for (int i=0; i<len; i++) {
			// Bytes simply count up from 0; the cast wraps past 127.
			byte b = (byte) i;
			data[i] = b;
		}
		hexData += HexUtil.tlv(data, "DF45");
		
		// For these two firmware versions audioReady is cleared, so the next audio command's
		// readiness check calls connectAudio again.
		if (firmwareVersion.equalsIgnoreCase("9.00.13.21") || firmwareVersion.equalsIgnoreCase("9.00.12.20") ) {
			link.audioReady = false;
		}
		
		// Set before command is replaced, so retries of the new frame start from zero.
		retryCount = 0;
		command = new Frame(com.bbpos.emv.CommandCode.RANDOM_CHALLENGE, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
		link.send(command);
		
		return true;
	}
	
	protected static void sendFieldSet() {
		if (link == null) {
			callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
			return;
		}
		if (!callback.isReady()) {
			callback.reportNotReady();
			return;
		}
		String hexData = "";
		// The three entries at partIndex are sent together as the DF2E, DF4F and DF2B fields of
		// one load command.
		String fieldSet = firstFields[partIndex];
		String fieldError = errorNameTable[partIndex];
		String packageName = commandNameTable[partIndex];
		
		// Each field is tag, length, value, with the length taken as half the hex character count;
		// a 4-character value gives a length of 2.
		hexData += "DF2E" + HexUtil.toHex(fieldSet.length()/2) + fieldSet;
		hexData += "DF4F" + HexUtil.toHex(fieldError.length()/2) + fieldError;
		hexData += "DF2B" + HexUtil.toHex(packageName.length()/2) + packageName;
		
		retryCount = 0;
		command = new Frame(com.bbpos.emv.CommandCode.CAPK_LOAD, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
		link.send(command);
	}
	
	private static void sendNextChunk() {
		// When the chunks are missing or used up, the collected tagValues are delivered instead of
		// sending anything.
		if (chunks == null || chunkIndex >= chunks.length) {
			callback.onTagValues(tagValues);
			return;
		}
		if (link == null) {
			callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
			return;
		}
		if (!callback.isReady()) {
			callback.reportNotReady();
			return;
		}
		String hexData = "";
		String chunk = chunks[chunkIndex];
		
		hexData += "DF2B" + HexUtil.toHex(chunk.length()/2) + chunk;
		
		// Advanced before sending, so a handleByte retry resends the stored frame rather than
		// moving on to the next chunk.
		chunkIndex++;
		retryCount = 0;
		command = new Frame(com.bbpos.emv.CommandCode.CAPK_LOAD, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
		link.send(command);
	}

	// Sends block number index (512 bytes each) of the data
	private static void sendChunk(int index) {
		if (link == null) {
			callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
			return;
		}
		if (!callback.isReady()) {
			callback.reportNotReady();
			return;
		}
		String hexData = "";
		byte[] data = null;
		String str = null;
		// Number of 512-byte blocks, rounded up; 1300 bytes give 3 blocks.
		int totalPacketNum = (int)(Math.ceil(data.length/(double)512));
		// DF8223 holds the index of the last block (2 in that example), and DF8222 holds the index
		// being sent.
		str = HexUtil.toHex(totalPacketNum-1, Integer.class);
		hexData += "DF8223" + HexUtil.toHex(str.length()/2) + str;
		str = HexUtil.toHex(index, Integer.class);
		hexData += "DF8222" + HexUtil.toHex(str.length()/2) + str;
		int blockLength = data.length;
		// Full 512-byte blocks except the last; for 1300 bytes, index 2 copies 1300 - 1024 = 276
		// bytes starting at offset 1024.
		byte[] temp = new byte[Math.min(512, blockLength-(512*index))];
		System.arraycopy(data, index*512, temp, 0, temp.length);
		String chunk = HexUtil.toHex(temp, byte[].class);
		hexData += "DF1C" + HexUtil.toHex(chunk.length()/2) + chunk;
		
		retryCount = 0;
		command = new Frame(com.bbpos.emv.CommandCode.CHUNK_DATA, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
		link.send(command);
	}
	
	protected final void bypassPinEntry() {
		// The work runs on a new thread, so the not-ready and link errors arrive through the
		// callback after this method returns.
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				// On an audio link that is not ready, a connection attempt is made first. If audio
				// is still not ready and no activeSender has appeared, the command is dropped
				// without any callback.
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				// A set activeSender takes the whole request and no frame is built here.
				if (DeviceController.activeSender != null) {
					DeviceController.activeSender.bypassPinEntry();
				} else {
					String data1 = "";
					data1 += HexUtil.toHex(0);
					// DF28 with the value produced by toHex(0).
					String data = "DF28" + data1;
					
					resetRetry(0);
					command = new Frame(com.bbpos.emv.CommandCode.BYPASS_PIN, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));
					link.send(command);
				}
			}
		}).start();
	}
	
	/**
	 * Unlike the other commands, this runs on the caller's thread and checks neither the link nor
	 * readiness.
	 */
	protected static void cancelAutoConfig() {
		if (DeviceController.activeSender != null) {
			DeviceController.activeSender.cancelAutoConfig();
		} else if (AudioConfig.enabled) {
			link.disconnect();
			AudioConfig.release();
		}
	}
	
	protected final void cancelCheckCard() {
		// Follows the same thread, readiness, audio and activeSender steps as bypassPinEntry.
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					DeviceController.activeSender.cancelCheckCard();
				} else {
					// DF59 names the command being cancelled, here CHECK_CARD, inside a generic
					// CANCEL frame.
					String data1 = HexUtil.toHex(com.bbpos.emv.CommandCode.CHECK_CARD);
					String data = "DF59" + HexUtil.toHex(data1.length()/2) + data1;
					
					resetRetry(0);
					command = new Frame(com.bbpos.emv.CommandCode.CANCEL, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));
					link.send(command);
				}
			}
		}).start();
	}
	
	protected final void cancelPinEntry() {
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					DeviceController.activeSender.cancelPinEntry();
				} else {
					// As in cancelCheckCard, but DF59 names PIN_ENTRY.
					String data1 = HexUtil.toHex(com.bbpos.emv.CommandCode.PIN_ENTRY);
					String data = "DF59" + HexUtil.toHex(data1.length()/2) + data1;
					
					resetRetry(0);
					command = new Frame(com.bbpos.emv.CommandCode.CANCEL, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));
					link.send(command);
				}
			}
		}).start();
	}
	
	protected final void cancelSelectApplication() {
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					DeviceController.activeSender.cancelSelectApplication();
				} else {
					// As in cancelCheckCard, but DF59 names SELECT_APPLICATION.
					String data1 = HexUtil.toHex(com.bbpos.emv.CommandCode.SELECT_APPLICATION);
					String data = "DF59" + HexUtil.toHex(data1.length()/2) + data1;
					
					resetRetry(0);
					command = new Frame(com.bbpos.emv.CommandCode.CANCEL, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));
					link.send(command);
				}
			}
		}).start();
	}
	
	protected final void cancelSetAmount() {
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					DeviceController.activeSender.cancelSetAmount();
				} else {
					// As in cancelCheckCard, but DF59 names SET_AMOUNT.
					String data1 = HexUtil.toHex(com.bbpos.emv.CommandCode.SET_AMOUNT);
					String data = "DF59" + HexUtil.toHex(data1.length()/2) + data1;
					
					resetRetry(0);
					command = new Frame(com.bbpos.emv.CommandCode.CANCEL, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));
					link.send(command);
				}
			}
		}).start();
	}
	
	protected final void checkCard(final Hashtable<String, Object> checkCardData) {
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					try {
						// The delegate receives the mode in encoded form. The caller's table is
						// changed in place, and a value of the wrong type throws and is reported
						// as INPUT_INVALID.
						DeviceController.CheckCardMode checkCardMode = (DeviceController.CheckCardMode) checkCardData.get("checkCardMode");
						if (checkCardMode != null) {
							checkCardData.put("checkCardMode", CalibrationPoint.encode(checkCardMode));
						}
						DeviceController.activeSender.checkCard(checkCardData);
						return;
					} catch (Exception e) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
				}
				
				String hexData = "";
				// DF39 always comes first, and a null table sends only this field.
				hexData += HexUtil.tlv(CommLink.headerLengths.get(link.getConnectionType()), "DF39");
				
				// Optional fields are appended in a fixed order. Any field that HexUtil.tlv cannot
				// encode stops the command with INPUT_INVALID before anything is sent.
				if (checkCardData != null) {
					try {
						String hex;
						
						Object checkCardMode = checkCardData.get("checkCardMode");
						if (checkCardMode != null) {
							hex = HexUtil.tlv(checkCardMode, "DF0E");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object checkCardTimeout = checkCardData.get("checkCardTimeout");
						if (checkCardTimeout != null) {
							hex = HexUtil.tlv(checkCardTimeout, "DF60");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object orderID = checkCardData.get("orderID");
						if (orderID != null) {
							hex = HexUtil.tlv(orderID, "DF21");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object randomNumber = checkCardData.get("randomNumber");
						if (randomNumber != null) {
							// CA carries the random number, as in encryptData.
							hex = HexUtil.tlv(randomNumber, "CA");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object encPinKey = checkCardData.get("encPinKey");
						if (encPinKey != null) {
							// The three encrypted keys use the consecutive tags DF8254, DF8255 and
							// DF8256.
							hex = HexUtil.tlv(encPinKey, "DF8254");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object encDataKey = checkCardData.get("encDataKey");
						if (encDataKey != null) {
							hex = HexUtil.tlv(encDataKey, "DF8255");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object encMacKey = checkCardData.get("encMacKey");
						if (encMacKey != null) {
							hex = HexUtil.tlv(encMacKey, "DF8256");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
						
						Object amount = checkCardData.get("amount");
						if (amount != null) {
							// 9F02 is the EMV tag for the authorised amount.
							hex = HexUtil.tlv(amount, "9F02");
							if (hex == null) {
								callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
								return;
							}
							hexData += hex;
						}
					} catch (Exception e) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
				}
				
				// Reset for the new card check before the frame is sent.
				amountDeferred = false;
				resetRetry(0);
				command = new Frame(com.bbpos.emv.CommandCode.CHECK_CARD, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
				link.send(command);
			}
		}).start();
	}
	
	protected final void encryptData(final Hashtable<String, Object> encryptData) {
		new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					callback.reportError(DeviceController.CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				if (!callback.isReady()) {
					callback.reportNotReady();
					return;
				}
				if (link.getConnectionType() == DeviceController.ConnectionType.AUDIO && !link.audioReady && DeviceController.activeSender == null) {
					link.connectAudio();
					if (!link.audioReady && DeviceController.activeSender == null) {
						return;
					}
				}
				
				if (DeviceController.activeSender != null) {
					// The delegate needs a String under the data key. A missing key or a failed
					// call both fall through to INPUT_INVALID, because the catch is empty.
					if (encryptData.containsKey("data")) {
						try {
							DeviceController.activeSender.encryptData((String) encryptData.get("data"));
							return;
						} catch (Exception e) {}
					}
					callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
					return;
				}
				
				String hexData = "";
				hexData += HexUtil.tlv(CommLink.headerLengths.get(link.getConnectionType()), "DF39");
				
				Object data = encryptData.get("data");
				// A missing data entry is not an error; the frame is then sent without DF1E.
				if (data != null) {
					String hex = HexUtil.tlv(data, "DF1E");
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				Object randomNumber = encryptData.get("randomNumber");
				if (randomNumber != null) {
					String hex = HexUtil.tlv(randomNumber, "CA");
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				Object encryptionMethod = encryptData.get("encryptionMethod");
				Object encryptionKeySource = encryptData.get("encryptionKeySource");
				Object encryptionPaddingMethod = encryptData.get("encryptionPaddingMethod");
				Object macLength = encryptData.get("macLength");
				// The four encryption settings are encoded as one block whenever any of them is
				// present. encryptionParams returning null rejects the whole request.
				if (encryptionMethod != null || encryptionKeySource != null || encryptionPaddingMethod != null || macLength != null) {
					String hex = HexUtil.encryptionParams(encryptionMethod, encryptionKeySource, encryptionPaddingMethod, macLength);
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				Object encWorkingKey = encryptData.get("encWorkingKey");
				Object kcvOfWorkingKey = encryptData.get("kcvOfWorkingKey");
				if (encWorkingKey != null) {
					// Here the second argument is the key check value, not a tag. A null
					// kcvOfWorkingKey is passed on as it is.
					String hex = HexUtil.tlv(encWorkingKey, kcvOfWorkingKey);
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				Object keyUsage = encryptData.get("keyUsage");
				if (keyUsage != null) {
					String hex = HexUtil.tlv(keyUsage, "DF5A");
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				Object initialVector = encryptData.get("initialVector");
				if (initialVector != null) {
					String hex = HexUtil.tlv(initialVector, "DF1D");
					if (hex == null) {
						callback.reportError(DeviceController.CommandError.INPUT_INVALID, "");
						return;
					}
					hexData += hex;
				}
				
				// The frame is stored in command only after every field has encoded, so a rejected
				// request leaves the previous pending frame in place.
				resetRetry(0);
				command = new Frame(com.bbpos.emv.CommandCode.ENCRYPT_DATA, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(hexData));
				link.send(command);
			}
		}).start();
	}
}
