/*
 * Sends commands to a card reader, each on its own background thread, and reports failures through
 * a shared listener instead of return values. Each sending method except resetState runs the same
 * gate first: a null link gives COMM_LINK_UNINITIALIZED, a listener that is not ready gets
 * onNotReady, and an audio link that is not ready is started. If DeviceController.delegate is set,
 * the request is forwarded to it or refused with CMD_NOT_SUPPORT. Otherwise the method builds a
 * hex string of tag-length-value fields, calls sendFirmwareBlock(0), stores a Command in
 * pendingCommand and hands it to link.send. The fields these methods use are static, so every
 * instance shares one link, listener and set of flags.
 */
package com.bbpos.commands;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The class is package-private and final. Its methods are instance methods, but the fields they
 * read and write are static, so two instances act on the same link and flags.
 */
final class CommandSender2 {
	/**
	 * Receives every error and not-ready callback, and answers isReady before each command. It is
	 * used without a null check, so it has to be set before any command method runs.
	 */
	private static DeviceController listener;
	/**
	 * Transport for commands. While it is null, each command method reports
	 * COMM_LINK_UNINITIALIZED and sends nothing.
	 */
	private static CommandSender link;
	/**
	 * Holds the most recent Command built by any method here. It is replaced just before each
	 * local send.
	 */
	private static Command pendingCommand;
	private static int state;
	private static int count;
	/**
	 * Replaced with a new empty list each time an application selection command is built, before
	 * that command is sent.
	 */
	private static List<String> applicationList;
	
	protected static String primaryText = "";
	protected static String secondaryText = "";
	/**
	 * Set to false by both transaction request methods after their command is sent.
	 */
	protected static boolean connected = false;
    /**
     * Written only by the two transaction request methods: sendTransactionRequest sets it to false
     * and sendTransactionRequestAlt sets it to true. Whichever of them sent last decides its
     * value.
     */
    protected static boolean otaMode = false;
	/**
	 * Set true by enableCardReader before its command and by startSwipeRead after its command, and
	 * set false by disableCardReader.
	 */
	private static boolean busy = false;


	/**
	 * Encodes whichever of the pin, pan, randomNumber, encPinKey, encDataKey and encMacKey entries
	 * are present in h into tags DF28, DF03, CA, DF8254, DF8255 and DF8256, always in that order,
	 * and sends them as one SEND_CARD_DATA command on a new thread. The caller returns at once;
	 * results and errors arrive through the listener. With a delegate set, h is passed to the
	 * delegate as given.
	 */
	protected final void sendCardData(final Hashtable<String, Object> h) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				// Checked first, so a missing link is reported before readiness or audio state is
				// looked at.
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				// An audio link has to be started before a command can be sent over it
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					// startAudio may leave the link not ready. The command is then dropped without
					// any listener callback, so the caller sees neither an error nor a response.
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				// A delegate takes over the whole command. None of the local encoding, the
				// sendFirmwareBlock call or the pendingCommand update happens.
				if (DeviceController.delegate != null) {
					DeviceController.delegate.sendCardData(h);
				} else {
					// A null map is not an error: the command is still sent, with no tags in its
					// data.
					if (h != null) {
						try {
							// Keys missing from the map are skipped. Each present value must
							// encode; a null result aborts the whole command. For example, a bad
							// encMacKey discards the pin and pan already encoded, and nothing is
							// sent.
							if (h.get("pin") != null) {
								String value = HexEncoder.encodeTag(h.get("pin"), "DF28");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("pan") != null) {
								String value = HexEncoder.encodeTag(h.get("pan"), "DF03");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("randomNumber") != null) {
								String value = HexEncoder.encodeTag(h.get("randomNumber"), "CA");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("encPinKey") != null) {
								String value = HexEncoder.encodeTag(h.get("encPinKey"), "DF8254");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("encDataKey") != null) {
								String value = HexEncoder.encodeTag(h.get("encDataKey"), "DF8255");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
					        if (h.get("encMacKey") != null) {
					        	String value = HexEncoder.encodeTag(h.get("encMacKey"), "DF8256");
					        	if (value == null) {
					        		CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
					        		return;
					        	}
					        	data += value;
					        }
						} catch (Exception e) {
							// Any exception thrown while encoding any of the six fields is
							// reported as INPUT_INVALID, and nothing is sent.
							CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					
					// sendFirmwareBlock(0) runs before every command this class builds itself,
					// after the payload is complete and before the Command is created.
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.SEND_CARD_DATA, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Asks the device for a fixed set of tags; the request takes no caller input. After the send,
	 * connected and otaMode are both cleared.
	 */
	protected final void sendTransactionRequest() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.sendTransactionRequest();
				} else {

					// List of requested tags, wrapped in a DF0A tag with its byte length
					data += "D3" + "DF12";
					data += "D7" + "D6";
					data += "D8" + "D9";
					data += "DF8239";
					data += "DA" + "DB";
					data += "DF05" + "DF06";
					data += "DF07" + "DF31";
					data += "DF3F" + "DF40";
					data += "D4" + "DF5D";
					data += "DF5E";
					data += "DF25";

					// Lengths count bytes, two hex characters each. The tag list above is 62
					// characters, so encodeLength receives 31, and the payload is DF0A, that
					// length, then the 31 bytes of tag names.
					String header = "DF0A" + HexEncoder.encodeLength(data.length()/2);

					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.TRANSACTION_REQUEST, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(header + data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
                    // These flags change only after link.send returns, and only on the local path;
                    // a request handled by the delegate leaves both untouched.
                    CommandSender2.connected = false; 
                    CommandSender2.otaMode = false;
				}
			}
		})).start();
	}

    /**
     * Builds and sends the same TRANSACTION_REQUEST as sendTransactionRequest, with the same
     * 31-byte DF0A tag list; the one difference is that otaMode ends up true rather than false.
     * With a delegate set it calls the delegate's plain sendTransactionRequest, so otaMode is not
     * set in that case.
     */
    protected final void sendTransactionRequestAlt() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.sendTransactionRequest();
				} else {

					data += "D3" + "DF12";
					data += "D7" + "D6";
					data += "D8" + "D9";
					data += "DF8239";
					data += "DA" + "DB";
					data += "DF05" + "DF06";
					data += "DF07" + "DF31";
					data += "DF3F" + "DF40";
					data += "D4" + "DF5D";
					data += "DF5E";
					data += "DF25";

					String header = "DF0A" + HexEncoder.encodeLength(data.length()/2);

					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.TRANSACTION_REQUEST, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(header + data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
                    CommandSender2.connected = false; 
                    CommandSender2.otaMode = true;
				}
			}
		})).start();
	}

	/**
	 * Encodes checkCardTimeout as DF60, selectApplicationTimeout as DF64 and autoSelectApplication
	 * as DF23, in that order and only for keys present, and sends them as CONFIGURE_TIMEOUTS.
	 * startApplicationSelection and startAutoApplicationSelection build the same three-field
	 * payload on their own, so adding a field here leaves those two unchanged.
	 */
	protected final void configureTimeouts(final Hashtable<String, Object> h) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				// There is no delegate counterpart for this command, so a setup with a delegate
				// gets CMD_NOT_SUPPORT rather than a silent skip.
				if (DeviceController.delegate != null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
				} else {
					if (h != null) {
						try {
							if (h.get("checkCardTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("checkCardTimeout"), "DF60");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("selectApplicationTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("selectApplicationTimeout"), "DF64");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("autoSelectApplication") != null) {
								String value = HexEncoder.encodeTag(h.get("autoSelectApplication"), "DF23");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
						} catch (Exception e) {
							CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					
					CommandSender2.sendFirmwareBlock(0);
					// When h is null or every key is absent, the command still goes out with no
					// tags.
					CommandSender2.pendingCommand = new Command(CommandCodes.CONFIGURE_TIMEOUTS, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Sends a CARD_READER_CONTROL command with no data, the same Command that enableCardReader
	 * sends. Locally, the two differ only in the busy flag they set first.
	 */
	protected final void disableCardReader() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.disableCardReader();
				} else {
					// busy is cleared before the send, so it already reads false while the command
					// is still in flight.
					CommandSender2.busy = false;
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.CARD_READER_CONTROL, (byte)0x00, (byte)0x00, null);
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Counterpart of disableCardReader: it sends the same command bytes but sets busy to true
	 * before sending.
	 */
	protected final void enableCardReader() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.enableCardReader();
				} else {
					CommandSender2.busy = true;
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.CARD_READER_CONTROL, (byte)0x00, (byte)0x00, null);
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Sends the timeout and auto-select fields as an APPLICATION_SELECTION command after starting
	 * a fresh applicationList. Input handling matches configureTimeouts: missing keys are skipped,
	 * and any failed encoding is reported as INPUT_INVALID with nothing sent.
	 */
	protected final void startApplicationSelection(final Hashtable<String, Object> h) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
				} else {
					if (h != null) {
						try {
							if (h.get("checkCardTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("checkCardTimeout"), "DF60");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("selectApplicationTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("selectApplicationTimeout"), "DF64");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("autoSelectApplication") != null) {
								String value = HexEncoder.encodeTag(h.get("autoSelectApplication"), "DF23");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
						} catch (Exception e) {
							CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					
					// The list is replaced only after the input has encoded, so an INPUT_INVALID
					// failure leaves the previous list in place.
					applicationList = new ArrayList<String>();
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.APPLICATION_SELECTION, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Identical to startApplicationSelection except for the command code,
	 * AUTO_APPLICATION_SELECTION. It also resets applicationList and also has no delegate path.
	 */
	protected final void startAutoApplicationSelection(final Hashtable<String, Object> h) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String data = "";

				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
				} else {
					if (h != null) {
						try {
							if (h.get("checkCardTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("checkCardTimeout"), "DF60");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("selectApplicationTimeout") != null) {
								String value = HexEncoder.encodeTag(h.get("selectApplicationTimeout"), "DF64");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
							if (h.get("autoSelectApplication") != null) {
								String value = HexEncoder.encodeTag(h.get("autoSelectApplication"), "DF23");
								if (value == null) {
									CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
									return;
								}
								data += value;
							}
						} catch (Exception e) {
							CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
							return;
						}
					}
					
					applicationList = new ArrayList<String>();
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.AUTO_APPLICATION_SELECTION, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Builds a swipe request from three tags. DF39 carries the code that CommandSender.modeCodes
	 * maps from the link's current connection mode, DF02 has a one-byte zero value, and DF0E
	 * carries CheckCardMode.SWIPE. The method takes no input and is refused with CMD_NOT_SUPPORT
	 * when a delegate is set.
	 */
	protected final void startSwipeRead() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
				} else {
					String data = "";
	                // The mode is read from the link on the worker thread, so it reflects the
	                // connection mode at send time rather than at call time.
	                data += HexEncoder.encodeTag(CommandSender.modeCodes.get(CommandSender2.link.getConnectionMode()), "DF39");
					
					// DF02 is assembled by hand rather than through encodeTag: the tag name, then
					// encodeLength(1), then the single byte 00.
					data += "DF02";
					data += HexEncoder.encodeLength(1);
					data += "00";

					try {
	                    String value = HexEncoder.encodeTag(DeviceController.CheckCardMode.SWIPE, "DF0E");
						if (value == null) {
							CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
							return;
						}
						data += value;
					} catch (Exception e) {
						CommandSender2.listener.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
						return;
					}
					
					
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.SWIPE_READ, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(data));
					CommandSender2.link.send(CommandSender2.pendingCommand);
					// Unlike enableCardReader, this method sets busy only after the command has
					// been handed to the link.
					CommandSender2.busy = true;
				}
			}
		})).start();
	}

	/**
	 * Sends ABORT_TRANSACTION with no data, or forwards to the delegate's abortTransaction. It
	 * passes through the same readiness and audio gate as every other command, so an abort is
	 * dropped while the listener is not ready.
	 */
	protected final void abortTransaction() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.abortTransaction();
				} else {
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.ABORT_TRANSACTION, (byte)0x00, (byte)0x00, null);
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		}
		)).start();
	}

	/**
	 * Sends RESET_DEVICE with no data; with a delegate set it calls the delegate's resetDevice
	 * instead.
	 */
	protected final void resetDevice2() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommandSender2.link == null) {
					CommandSender2.listener.onError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}
				
				if (!CommandSender2.listener.isReady()) {
					CommandSender2.listener.onNotReady();
					return;
				}
				
				if (CommandSender2.link.getConnectionMode() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioReady && DeviceController.delegate == null) {
					CommandSender2.link.startAudio();
					if (!CommandSender2.link.audioReady && DeviceController.delegate == null)
						return;
				}
				
				if (DeviceController.delegate != null) {
					DeviceController.delegate.resetDevice();
				} else {
					CommandSender2.sendFirmwareBlock(0);
					CommandSender2.pendingCommand = new Command(CommandCodes.RESET_DEVICE, (byte)0x00, (byte)0x00, null);
					CommandSender2.link.send(CommandSender2.pendingCommand);
				}
			}
		})).start();
	}

	/**
	 * Skips the link, readiness and audio checks that every other method here applies. If a
	 * delegate is set, its resetState runs synchronously on the caller's thread. reset(true) then
	 * runs on a new thread whether or not a delegate exists, so here, unlike in the other methods,
	 * the delegate does not replace the local work.
	 */
	protected final void resetState() {
		if (DeviceController.delegate != null) {
			DeviceController.delegate.resetState();

		}
		(new Thread(new Runnable() {
			@Override
			public void run() {
				instance.reset(true);
			}
		})).start();
	}
}
