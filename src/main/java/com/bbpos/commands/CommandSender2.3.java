/*
 * Builds and sends reader commands, each encoded as a hex string of tag-length-value fields that
 * is then turned into bytes and handed to the shared link. Most commands run on a fresh thread
 * that checks the link, listener readiness and, for an audio connection, opens the link. It then
 * either delegates to ReaderCallbacks.batteryLevel when that is set or builds its own command.
 * Every send that goes through pendingCommand first resets commandIndex to 0, so
 * retryOrReportError can resend a copy of the last command at most twice. Block and segment
 * uploads advance through static arrays one command at a time.
 */
package com.bbpos.commands;

import java.util.Hashtable;

import com.bbpos.commands.ReaderCallbacks.CheckCardMode;
import com.bbpos.commands.ReaderCallbacks.ConnectionState;
import com.bbpos.commands.ReaderCallbacks.ErrorCode;

final class CommandSender2 {
	protected static String deviceName = "";
	protected static String lastError = "";

	/**
	 * Link every command is sent through; each sender reports COMM_LINK_UNINITIALIZED and stops
	 * while it is null.
	 */
	private static CommandSender link;
	/**
	 * Receives errors, readiness checks and completion callbacks; the code dereferences it without
	 * a null check, so it must be set before any call.
	 */
	private static ReaderCallbacks listener;

	/**
	 * Last command sent, kept so retryOrReportError can resend a copy of it.
	 */
	private static Command pendingCommand;

	/**
	 * Retries already spent on pendingCommand; each new send sets it to 0, and each retry raises
	 * it by one.
	 */
	private static int commandIndex;


	/**
	 * Sends a one-off command that is not stored in pendingCommand, so retryOrReportError cannot
	 * resend it.
	 */
	private static void sendFrame(byte[] message, byte characteristic, byte[] responseFilter) {
		Command command = new Command(message, (byte)0x00, characteristic, responseFilter);
		link.send(command);
	}

	/**
	 * Same as the three-argument form with no response filter.
	 */
	private void sendFrame(byte[] message, byte characteristic) {
		sendFrame(message, characteristic, null);
	}

	/**
	 * Only written, set to false, just before checkCard sends its own command.
	 */
	private static boolean busy = false;

	/**
	 * Used as the index into firstParts, names and origData by sendDataBlocks, so all three arrays
	 * must hold an entry at that index.
	 */
	private static int errorCount;
	private static String[] firstParts;
	private static String[] names;
	private static String[] origData;

	/**
	 * Index of the next entry of segments to send; sendSegment advances it before sending.
	 */
	private static int counter;
	private static String[] segments;

	/**
	 * Handed unchanged to listener.onSegmentsSent once every segment has been sent.
	 */
	private static Hashtable<Integer, String> cache;

	/**
	 * Whole image that sendFirmwareBlock cuts into 512-byte blocks.
	 */
	private static byte[] buffer;

	// Resends the pending command with the response code, reporting an error after two retries.
	private static void retryOrReportError(byte responseCode) {
		// With commandIndex at 0 or 1 a copy is resent, so a command goes out at most three times
		// in all. The copy carries the new response code, and the stored pendingCommand stays
		// unchanged for later retries.
		if (commandIndex < 2) {
			Command command = pendingCommand;
			if (command != null) {
				commandIndex ++;
				Command c = command.copy();
				c.setResponseCode(responseCode);
				link.send(c);
				return;
			}
		}
		else {
			// Once retries run out, response code 0x00 or 0x0f is reported as a CRC error and any
			// other code as a communication error.
			if (responseCode == (byte)0x00 || responseCode == (byte)0x0f) {
				listener.onError(ErrorCode.CRC_ERROR, "");
			}
			else {
				listener.onError(ErrorCode.COMM_ERROR, "");
			}
		}
	}

	/**
	 * Sends the entry at index errorCount from the three parallel arrays as one dataBlock command.
	 * Unlike sendSegment, it does not advance the index itself.
	 */
	protected static void sendDataBlocks() {
		if (link == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			return;
		}

		if (!listener.isReady()) {
			listener.reportNotReady();
			return;
		}

		String h = firstParts[errorCount];
		String n = names[errorCount];
		String d = origData[errorCount];

		// Each field is tag, byte length, value; the length is the hex length halved, so a
		// 6-character value gives a length of 3 bytes.
		String suffix = "DF2E" + HexEncoder.intToHex(h.length() / 2) + h;
		suffix += "DF4F" + HexEncoder.intToHex(n.length() / 2) + n;
		suffix += "DF2B" + HexEncoder.intToHex(d.length() / 2) + d;
		// Resetting the retry count before replacing pendingCommand gives the new command its own
		// two retries.
		commandIndex = 0;
		pendingCommand = new Command(CommandCodes.dataBlock, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
		link.send(pendingCommand);
	}
	/**
	 * Sends one segment per call as a dataBlock command; calling it again after each send walks
	 * the array until it is finished.
	 */
	private static void sendSegment() {
		// The end-of-list check comes before the link and readiness checks. Once all segments have
		// gone out, or segments is null, onSegmentsSent fires even when no link is set.
		if (segments == null || counter >= segments.length) {
			listener.onSegmentsSent(cache);
			return;
		}
		if (link == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			return;
		}

		if (!listener.isReady()) {
			listener.reportNotReady();
			return;
		}

		String d = segments[counter];

		String suffix = "DF2B" + HexEncoder.intToHex(d.length() / 2) + d;
		// The counter moves past this segment before the send, so a retry via pendingCommand
		// resends it without the index changing.
		counter ++;
		commandIndex = 0;
		pendingCommand = new Command(CommandCodes.dataBlock, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
		link.send(pendingCommand);
	}

	/**
	 * Sends the given zero-based block of buffer together with the index of the last block, so the
	 * receiver can tell how many blocks to expect. The block must be less than or equal to that
	 * last index, or the copy length goes negative and arraycopy fails.
	 */
	protected static void sendFirmwareBlock(int block) {
		if (link == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			return;
		}

		if (!listener.isReady()) {
			listener.reportNotReady();
			return;
		}

		String finalHeader = "DF8223";
		// Done in floating point so ceil can round a partial final block up; for a 1300-byte
		// buffer, 1300/512 is about 2.54, which becomes 3 blocks, so the last index is 2.
		double totalBlocksDouble = buffer.length;
		totalBlocksDouble /= 512;
		// index of the last 512-byte block
		String totalBlocks = HexEncoder.toHex((int)Math.ceil(totalBlocksDouble) - 1, Integer.class);
		finalHeader += HexEncoder.intToHex(totalBlocks.length() / 2) + totalBlocks;

		finalHeader += "DF8222";
		String n = HexEncoder.toHex(block, Integer.class);
		finalHeader += HexEncoder.intToHex(n.length() / 2) + n;

		int dataLength = 512;
		int start = 512 * block;
		// Only the final block can be short; with 1300 bytes, block 2 starts at 1024 and gets 276
		// bytes while blocks 0 and 1 get 512.
		int diff = buffer.length - start;
		if (diff < 512) {
			dataLength = diff;
		}
		byte[] d = new byte[dataLength];
		System.arraycopy(buffer, start, d, 0, dataLength);

		n = HexEncoder.toHex(d, byte[].class);

		// The three fields go out in a fixed order: last-block index, this block's index, then the
		// block data.
		String suffix = finalHeader + "DF1C" + HexEncoder.intToHex(n.length() / 2) + n;

		commandIndex = 0;
		pendingCommand = new Command(CommandCodes.firmwareBlock, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
		link.send(pendingCommand);
	}

	/**
	 * Runs on a new thread, so the call returns at once and any result or error arrives through
	 * the listener.
	 */
	protected final void resetDevice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				// On an audio connection that is not yet ready, openLink runs on this thread
				// first. If the link still is not ready afterwards, the command is dropped without
				// any error callback.
				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				// When batteryLevel is set, the reset is passed to it and nothing goes through
				// link or pendingCommand.
				if (ReaderCallbacks.batteryLevel != null) {
					ReaderCallbacks.batteryLevel.resetDevice();
				}
				else {
					// Adds the tag with a zero length and no value bytes.
					suffix += "DF28" + HexEncoder.intToHex(0);

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.reset, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Same thread, readiness and link-opening steps as resetDevice, ending in either a
	 * batteryLevel call or a wrapped command.
	 */
	protected final void queryCardStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					ReaderCallbacks.batteryLevel.queryCardStatus();
				}
				else {
					// The inner command code is hex-encoded and wrapped as the value of a DF59
					// field. It is then sent under the generic wrapped command code rather than as
					// a command of its own.
					suffix += HexEncoder.bytesToHex(CommandCodes.checkCard);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Unlike most senders here, this one has no batteryLevel path and reports CMD_NOT_SUPPORT when
	 * batteryLevel is set.
	 */
	protected final void sendConfig() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				else {
					suffix += HexEncoder.bytesToHex(CommandCodes.config);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Follows the same pattern as queryCardStatus but wraps CommandCodes.configQuery.
	 */
	protected final void sendConfigQuery() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					ReaderCallbacks.batteryLevel.sendConfigQuery();
				}
				else {
					suffix += HexEncoder.bytesToHex(CommandCodes.configQuery);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Follows the same pattern as queryCardStatus but wraps CommandCodes.statusRequest.
	 */
	protected final void sendStatusRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					ReaderCallbacks.batteryLevel.sendStatusRequest();
				}
				else {
					suffix += HexEncoder.bytesToHex(CommandCodes.statusRequest);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Follows the same pattern as queryCardStatus but wraps CommandCodes.infoRequest.
	 */
	protected final void sendInfoRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					ReaderCallbacks.batteryLevel.sendInfoRequest();
				}
				else {
					suffix += HexEncoder.bytesToHex(CommandCodes.infoRequest);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * The parameters come by string key. Each one present is encoded in a fixed order, and the
	 * first value that cannot be encoded stops the command with INPUT_INVALID.
	 */
	protected final void checkCard(final Hashtable<String, Object> checkCardParams) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				if (ReaderCallbacks.batteryLevel != null) {
					try {
						// This writes the converted mode back into the caller's table. A null
						// table or a wrong value type throws, and the catch turns that into
						// INPUT_INVALID.
						CheckCardMode checkCardMode = (CheckCardMode) checkCardParams.get("checkCardMode");
						if (checkCardMode != null) {
							checkCardParams.put("checkCardMode", SignalConfig.convertCheckCardMode(checkCardMode));
						}
						ReaderCallbacks.batteryLevel.checkCard(checkCardParams);
					}
					catch (Exception e) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
					}
					return;
				}

				// Every check-card command starts with a DF39 field taken from
				// CommandSender.prefixes for the current connection state. A null table therefore
				// sends only this field.
				String suffix = "" + HexEncoder.toTlv(CommandSender.prefixes.get(link.getConnectionState()), "DF39");
				if (checkCardParams != null) {
					try {
						Object checkCardMode = checkCardParams.get("checkCardMode");
						if (checkCardMode != null) {
							String s = HexEncoder.toTlv(checkCardMode, "DF0E");
							// A null result from toTlv means the value could not be encoded, and
							// nothing is sent.
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object checkCardTimeout = checkCardParams.get("checkCardTimeout");
						if (checkCardTimeout != null) {
							String s = HexEncoder.toTlv(checkCardTimeout, "DF60");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object orderID = checkCardParams.get("orderID");
						if (orderID != null) {
							String s = HexEncoder.toTlv(orderID, "DF21");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object randomNumber = checkCardParams.get("randomNumber");
						if (randomNumber != null) {
							String s = HexEncoder.toTlv(randomNumber, "CA");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object encPinKey = checkCardParams.get("encPinKey");
						if (encPinKey != null) {
							String s = HexEncoder.toTlv(encPinKey, "DF8254");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object encDataKey = checkCardParams.get("encDataKey");
						if (encDataKey != null) {
							String s = HexEncoder.toTlv(encDataKey, "DF8255");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object encMacKey = checkCardParams.get("encMacKey");
						if (encMacKey != null) {
							String s = HexEncoder.toTlv(encMacKey, "DF8256");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}

						Object amount = checkCardParams.get("amount");
						if (amount != null) {
							String s = HexEncoder.toTlv(amount, "9F02");
							if (s == null) {
								listener.onError(ErrorCode.INPUT_INVALID, "");
								return;
							}
							suffix += s;
						}
					}
					catch (Exception e) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
				}
				CommandSender2.busy = false;

				commandIndex = 0;
				pendingCommand = new Command(CommandCodes.checkCard, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
				link.send(pendingCommand);
			}
		}).start();
	}

	/**
	 * Has no batteryLevel path; otherwise it sends the setAmount code wrapped in a DF59 field,
	 * like the other wrapped commands.
	 */
	protected final void sendOptionRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				String suffix = "";

				if (ReaderCallbacks.batteryLevel != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}
				else {
					suffix += HexEncoder.bytesToHex(CommandCodes.setAmount);
					suffix = "DF59" + HexEncoder.intToHex(suffix.length() / 2) + suffix;

					commandIndex = 0;
					pendingCommand = new Command(CommandCodes.wrapped, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
					link.send(pendingCommand);
				}
			}
		}).start();
	}

	/**
	 * Requires a non-null amountParams table; currencyCode is the only key that must be present.
	 */
	protected final void setAmount(final Hashtable<String, Object> amountParams) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				if (ReaderCallbacks.batteryLevel != null) {
					listener.onError(ErrorCode.CMD_NOT_SUPPORT, "");
					return;
				}

				String suffix = "";
				Object currencyCharacters = amountParams.get("currencyCharacters");
				if (currencyCharacters != null) {
					String s = HexEncoder.toTlv(currencyCharacters, "DF32");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object currencyCode = amountParams.get("currencyCode");
				if (currencyCode != null) {
					String s = HexEncoder.toTlv(currencyCode, "5F2A");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				else {
					listener.onError(ErrorCode.INPUT_INVALID, "");
					return;
				}
				Object setAmountTimeout = amountParams.get("setAmountTimeout");
				if (setAmountTimeout != null) {
					String s = HexEncoder.toTlv(setAmountTimeout, "DF65");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}

				commandIndex = 0;
				pendingCommand = new Command(CommandCodes.setAmount, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
				link.send(pendingCommand);
			}
		}).start();
	}

	/**
	 * When batteryLevel is set, only the data key is used and must hold a String. Otherwise each
	 * key present is encoded in a fixed order after the connection prefix.
	 */
	protected final void sendEncryptedCommand(final Hashtable<String, Object> encryptParams) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (link == null) {
					listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!listener.isReady()) {
					listener.reportNotReady();
					return;
				}

				if (link.getConnectionState() == ConnectionState.AUDIO && !link.linkReady && ReaderCallbacks.batteryLevel == null) {
					link.openLink();

					if (!link.linkReady && ReaderCallbacks.batteryLevel == null) {
						return;
					}
				}

				if (ReaderCallbacks.batteryLevel != null) {
					// A missing data key and a value that is not a String both end as
					// INPUT_INVALID.
					if (encryptParams.containsKey("data")) {
						try {
							ReaderCallbacks.batteryLevel.encrypt((String) encryptParams.get("data"));
						}
						catch (Exception e) {
							listener.onError(ErrorCode.INPUT_INVALID, "");
						}
					}
					else {
						listener.onError(ErrorCode.INPUT_INVALID, "");
					}
					return;
				}

				String suffix = "" + HexEncoder.toTlv(CommandSender.prefixes.get(link.getConnectionState()), "DF39");
				Object data = encryptParams.get("data");
				if (data != null) {
					String s = HexEncoder.toTlv(data, "DF1E");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object randomNumber = encryptParams.get("randomNumber");
				if (randomNumber != null) {
					String s = HexEncoder.toTlv(randomNumber, "CA");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object encryptionMethod = encryptParams.get("encryptionMethod");
				Object encryptionKeySource = encryptParams.get("encryptionKeySource");
				Object encryptionPaddingMethod = encryptParams.get("encryptionPaddingMethod");
				Object macLength = encryptParams.get("macLength");
				// The four settings are encoded together as one block whenever at least one is
				// present; absent ones reach encodeEncryptionSettings as null.
				if (encryptionMethod != null || encryptionKeySource != null || encryptionPaddingMethod != null || macLength != null) {
					String s = HexEncoder.encodeEncryptionSettings(encryptionMethod, encryptionKeySource, encryptionPaddingMethod, macLength);
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object encWorkingKey = encryptParams.get("encWorkingKey");
				Object kcvOfWorkingKey = encryptParams.get("kcvOfWorkingKey");

				// The key check value is sent only together with a working key; kcvOfWorkingKey on
				// its own is ignored.
				if (encWorkingKey != null) {
					String s = HexEncoder.encodeWorkingKey(encWorkingKey, kcvOfWorkingKey);
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object keyUsage = encryptParams.get("keyUsage");
				if (keyUsage != null) {
					String s = HexEncoder.toTlv(keyUsage, "DF5A");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}
				Object initialVector = encryptParams.get("initialVector");
				if (initialVector != null) {
					String s = HexEncoder.toTlv(initialVector, "DF1D");
					if (s == null) {
						listener.onError(ErrorCode.INPUT_INVALID, "");
						return;
					}
					suffix += s;
				}

				commandIndex = 0;
				pendingCommand = new Command(CommandCodes.encrypt, (byte)0x00, (byte)0x00, HexEncoder.hexToBytes(suffix));
				link.send(pendingCommand);
			}
		}).start();
	}
}
