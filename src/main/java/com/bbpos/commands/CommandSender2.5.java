package com.bbpos.commands;

import com.bbpos.commands.ReaderCallbacks.ConnectionState;
import com.bbpos.commands.ReaderCallbacks.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class CommandSender2 {
	private static ReaderCallbacks listener;
	private static CommandSender link;
	private static Command pendingCommand;

	private static int counter;
    private static byte[] buffer;
	protected static String lastError = "";
    private static String pendingAmount = "";

	private static boolean deferred = false;

	/**
	 * Every sender runs on a new thread, so callers return at once and results or errors arrive
	 * only through the listener.
	 */
	protected final void sendInteger(final int value) {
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
				
				// A delegate, when set, handles the request instead of the link
				if (ReaderCallbacks.delegate != null) {
					ReaderCallbacks.delegate.sendInteger(value);
					return;
				}
				
				String valueHexString = HexEncoder.encodeValue(value, Integer.class);
				// The length is in bytes, so half the hex string length; DF24 wraps the integer's
				// hex encoding.
				String valueTlv = "DF24" + HexEncoder.encodeLength(valueHexString.length() / 2) + valueHexString;
				// prepareSend runs before pendingCommand is replaced so the response path is reset
				// for this command.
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
						// apduLength may be any object; concatenating with "" lets both numbers
						// and numeric strings parse, and a missing or non-numeric value reports
						// INPUT_INVALID.
						int apduLength = Integer.parseInt(data.get("apduLength") + "");
						ReaderCallbacks.delegate.sendApdu(apdu_binString, apduLength);
					} catch (Exception e) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					return;
				}
				
				String returnValue = "";
				try {
					Object apdu = data.get("apdu");
					// apdu is required; apduLength is optional and, when present, is appended as a
					// DF43 TLV after the DF14 APDU TLV.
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
				
				String isEnabled_str = "";
				// True encodes as 00 and false as 01, so the value is inverted relative to the
				// boolean; the TLV is "DE0100" for enabled.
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
				dataStr = (dataStr == null) ? "" : dataStr;
				// Empty input is allowed and sends DF3B with a zero length; non-hex input is
				// rejected before any send.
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
				
				// Raw command data cannot go through a delegate, so it is refused with
				// CMD_NOT_SUPPORT.
				if (ReaderCallbacks.delegate != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				
				String dataStr = data;
				dataStr = (dataStr == null) ? "" : dataStr;
				// The payload is prefixed with a fixed header rather than a computed length,
				// unlike sendData; an empty string sends the header alone.
				if (dataStr.equals("") || HexEncoder.isHex(dataStr)) {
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
				
				// The PIN must be 4 to 12 decimal digits; anything else, including a PIN with
				// letters, reports INPUT_INVALID and then issues a config query instead of
				// sending.
				if (pin.matches("\\d{4,12}")) {
					// One byte per PIN digit
					ByteArrayOutputStream pin_stream = new ByteArrayOutputStream();
					// Each digit is written as its numeric value, not its character code: "1234"
					// becomes bytes 01 02 03 04, hex "01020304", wrapped as DF28 with length 4.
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
				
				// Payload transfer has no delegate path and is refused with CMD_NOT_SUPPORT.
				if (ReaderCallbacks.delegate != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				
                // The buffer is kept in a static field so later blocks can be sent from it,
                // starting at block 0.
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
				
				// Only a 12-character id is accepted, giving exactly six bytes under tag DF04.
				if (id.length() != 12) {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}
				
				// Each pair of decimal digits becomes one byte
				byte[] id_byteArray;
				try {
					id_byteArray = new byte[id.length() / 2];
					// "123456789012" yields bytes 12, 34, 56, 78, 90, 12 (decimal values, so 90
					// becomes 0x5A); a non-digit pair throws and reports INPUT_INVALID.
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
				
				String isMuted_str = "";
				// Same inverted encoding as setEnabled: muted sends value 00, unmuted sends 01,
				// under tag DE.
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
	 * Runs the checks and amount encoding on the caller's thread so the boolean result can reflect
	 * invalid input; only the send itself runs on a background thread.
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
			// At least one of amount or cashbackAmount is required; currencyCode and
			// transactionType are passed through and any failure in encoding is reported as
			// INPUT_INVALID.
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
			final String amount_finalStr = value_str;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// These checks only report; unlike the other senders they do not return, so
					// the send below still runs.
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
					// The pending flag is cleared before the send so the transaction start is not
					// held back a second time.
					setPendingFlag(false);
					link.send(pendingCommand);
				}
			}).start();
		} else {
			pendingAmount = value_str;
		}
		return true;
	}
	
	protected static void displayMessage(String message) {
        if (ReaderCallbacks.delegate != null) {
			ReaderCallbacks.delegate.displayMessage(message);
		}
        // The message handler is always called, whether or not a delegate also received the
        // message.
        messageHandler.handle(message);
	}
}
