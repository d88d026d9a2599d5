/*
 * Decodes TLV-encoded frames from a card reader and turns each one into acknowledgements back to
 * the device and events on the shared DeviceController listener. handleResponse parses the frame
 * body with TlvParser, picks a branch by comparing the frame header with CommandCode constants,
 * reads tag values with TlvParser.find and maps numeric codes onto DeviceController enums. Static
 * fields carry state from one frame to the next: the frame kept for resending, queued
 * pending-reply data, the accumulated application list, the field-reading cursor, and flags such
 * as connected, busy and amountDeferred that change which callback a frame leads to. Many branches
 * acknowledge with status 0 when a frame is understood and 12 when it is not. The sendAck argument
 * lets those acknowledgements go out while most listener callbacks are held back.
 */
package com.bbpos.emv;

import com.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.bbpos.emv.DeviceController.CardDetectResult;
import com.bbpos.emv.DeviceController.CheckCardMode;
import com.bbpos.emv.DeviceController.CommandError;
import com.bbpos.emv.DeviceController.DisplayMessage;
import com.bbpos.emv.DeviceController.InputSource2;
import com.bbpos.emv.DeviceController.PinEntryStatus;
import com.bbpos.emv.DeviceController.PinResult;
import com.bbpos.emv.DeviceController.PrinterStatus;
import com.bbpos.emv.DeviceController.TestItem;
import com.bbpos.emv.DeviceController.TestResult;
import com.bbpos.emv.DeviceController.TransactionOutcome;
import com.bbpos.emv.DeviceController.TransactionResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Every field below is static, so the decoding state is shared by all instances and persists
 * between calls to handleResponse.
 */
final class CommandSender {
	/**
	 * Walked in step with codes during a field-reading sequence; only its length is read here, as
	 * the bound for partIndex.
	 */
	private static String[] commandNameTable;
	/**
	 * Integer keys, indexed by partIndex, under which successive field responses are stored in
	 * tagValues.
	 */
	private static int[] codes;

	/**
	 * The most recent frame stored before a direct send; RESEND_REQUEST sends it again, and
	 * DISPLAY_DATA checks its header to see whether an amount display is outstanding.
	 */
	private static Frame command;
	/**
	 * Reset to zero each time this method stores a new frame in command before sending it.
	 */
	private static int retryCount;
	/**
	 * Cursor into codes and commandNameTable for FIELD_RESPONSE; this method only ever increments
	 * it.
	 */
	private static int partIndex;
	/**
	 * When false, FIELD_RESPONSE hands the raw response to onApduResponse; when true, responses
	 * are collected into tagValues instead.
	 */
	private static boolean finished = false;
	/**
	 * Collected field responses keyed by entries of codes, handed to onFieldValues once a response
	 * does not end in 9000.
	 */
	private static Hashtable<Integer, String> tagValues;
	/**
	 * Entries gathered across several APPLICATION_NAMES or AID_LIST frames; both branches append
	 * to and report from this same list, and nothing in this method clears it.
	 */
	private static List<String> applicationList;
	/**
	 * Listener for decoded events; most branches call it without a null check, so it must be set
	 * before frames arrive.
	 */
	private static DeviceController callback;
	/**
	 * Transport used for direct sends: pending replies, handshake steps and resends.
	 */
	private static CommLink link;

	/**
	 * Compared with 010000 to decide whether display code 9 reaches the listener.
	 */
	protected static String deviceInfo = "";
	/**
	 * The DEVICE_INFO branch declares a local variable of the same name that shadows this field,
	 * so that branch leaves it unchanged.
	 */
	protected static String firmwareVersion = "";

	/**
	 * When true, a DEVICE_INFO frame only signals onDeviceReady(true) and its capabilities are not
	 * reported.
	 */
	protected static boolean connected = false;
	/**
	 * When true and not connected, DEVICE_INFO capabilities go to the OTA controller instead of
	 * the listener.
	 */
	protected static boolean busy = false;

	/**
	 * Makes card events report a PAN instead of full data; a card event clears it, while batch
	 * frames read it to choose onBatchPan over onBatchData.
	 */
	private static boolean amountDeferred = false;
	/**
	 * Hex data sent as the answer to the next PENDING_REQUEST; an empty string means nothing is
	 * queued and the request goes to the listener.
	 */
	private static String pendingData = "";
	/**
	 * Set when a PENDING_REQUEST arrives with no queued data.
	 */
	private static boolean aborted = false;

	/**
	 * Dispatches one received frame by its header. With sendAck true the frame is still
	 * acknowledged but most listener notifications are withheld; branches such as
	 * CHECK_CARD_STATUS, KSN, the ICC commands, settings and list queries call the listener
	 * regardless. A body that yields no TLV nodes is answered through handleByte, except for the
	 * four handshake headers, whose branches check the body directly.
	 */
	private void handleResponse(Frame frame, boolean sendAck) {
		// The body is turned into a hex string before parsing, so every tag value comes back as
		// hex text.
		List<TlvNode> nodes = TlvParser.parse(HexUtil.toHexString(frame.getBody()));
		// Handshake frames are let through even when no TLV nodes were found, because their
		// branches read the raw body bytes instead of tags.
		if (nodes != null || Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP1)
				|| Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP2)
				|| Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP3)
				|| Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP4)) {
			// Device information: each tag is read once, missing tags default to empty strings,
			// and the results are gathered into one capabilities table.
			if (Arrays.equals(frame.getHeader(), CommandCode.DEVICE_INFO)) {
				String productID = TlvParser.find(nodes, "D3").value;
				String formatIDStr = TlvParser.find(nodes, "D4").value;
				String vendorID = TlvParser.find(nodes, "DF25").value;
				String trackFlags = TlvParser.find(nodes, "DF3A").value;
				String readerFlags = TlvParser.find(nodes, "CD").value;
				String hardwareVersionStr = TlvParser.find(nodes, "DF12").value;
				String batteryStatus = TlvParser.find(nodes, "D5").value;
				String bootloaderVersionStr = TlvParser.find(nodes, "D6").value;
				String firmwareVersionStr = TlvParser.find(nodes, "D7").value;
				String uid = TlvParser.find(nodes, "D8").value;
				String batteryVoltageStr = TlvParser.find(nodes, "D9").value;
				// DF8239 carries the battery level directly as text; D9 is a raw reading used only
				// when DF8239 is missing or empty.
				String batteryLevelStr = TlvParser.find(nodes, "DF8239").value;
				String isChargingStr = TlvParser.find(nodes, "DA").value;
				String isUsbConnectedStr = TlvParser.find(nodes, "DB").value;
				String pinKsn = TlvParser.find(nodes, "DF05").value;
				String emvKsnStr = TlvParser.find(nodes, "DF06").value;
				String trackKsnStr = TlvParser.find(nodes, "DF07").value;
				String otherKsn = TlvParser.find(nodes, "DF08").value;
				String csnStr = TlvParser.find(nodes, "DF31").value;
				String vol = TlvParser.find(nodes, "DF0F").value;
				String tip = TlvParser.find(nodes, "DF10").value;
				String batteryCapacity = TlvParser.find(nodes, "DF11").value;
				String nfcFeature = TlvParser.find(nodes, "DF3F").value;
				String terminalFeature = TlvParser.find(nodes, "DF40").value;
				String terminalSettingVersionStr = TlvParser.find(nodes, "DF5E").value;
				String deviceSettingVersionStr = TlvParser.find(nodes, "DF5D").value;

				if (productID == null) {
					productID = "";
				}
				String formatID;
				if (formatIDStr == null) {
					formatID = "";
				} else {
					// Hex is decoded to bytes and then to a String in the platform default
					// charset; D6, D7, DF12, DF5E, DF5D and DF8239 are decoded the same way.
					formatID = new String(HexUtil.toByteArray(formatIDStr));
				}
				if (vendorID == null) {
					vendorID = "";
				}
				String isSupportedTrack1;
				if (terminalFeature == null) {
					isSupportedTrack1 = "";
				} else {
					// Each feature flag is one byte, two hex characters, and 01 gives "true",
					// anything else "false". For DF40 = 010001, track 1 and track 3 come out true
					// and track 2 false. DF40 needs at least six hex characters and DF3F at least
					// two for these substrings.
					isSupportedTrack1 = "" + terminalFeature.substring(0, 2).equals("01");
				}
				String isSupportedTrack2;
				if (terminalFeature == null) {
					isSupportedTrack2 = "";
				} else {
					isSupportedTrack2 = "" + terminalFeature.substring(2, 4).equals("01");
				}
				String isSupportedTrack3 = terminalFeature == null ? "" : "" + terminalFeature.substring(4, 6).equals("01");
				String isSupportedNfc = nfcFeature == null ? "" : "" + nfcFeature.substring(0, 2).equals("01");
				String bootloaderVersion = bootloaderVersionStr == null ? "" : new String(HexUtil.toByteArray(bootloaderVersionStr));
				String firmwareVersion = firmwareVersionStr == null ? "" : new String(HexUtil.toByteArray(firmwareVersionStr));
				// DB and DA use the same 01 test on their first byte.
				String isUsbConnected = isUsbConnectedStr == null ? "" : "" + isUsbConnectedStr.substring(0, 2).equals("01");
				String isCharging = isChargingStr == null ? "" : "" + isChargingStr.substring(0, 2).equals("01");
				String batteryLevel;
				if (batteryLevelStr == null) {
					batteryLevel = "";
				} else {
					batteryLevel = new String(HexUtil.toByteArray(batteryLevelStr));
				}
				// The D9 fallback runs only when the DF8239 text came out empty.
				if (batteryLevel.equals("")) {
					if (batteryVoltageStr == null) {
						batteryLevel = "";
					} else {
						// derive the level from the raw D9 reading when DF8239 is absent
						double rawVoltage = Integer.parseInt(batteryVoltageStr, 16);
						// Worked example: D9 = 4000 is 16384, and 16384 / 47 * 69 / 5 * 3 / 4.096
						// is about 3523.4, which rounds to 3523, so batteryLevel becomes "3.523".
						double scaledVoltage = Math.round(rawVoltage / 47.0 * 69.0 / 5.0 * 3.0 / 4.096);
						// Dividing by 1000.0 keeps a decimal point in the text, which the
						// percentage step below parses back into a double.
						batteryLevel = "" + scaledVoltage / 1000.0;
					}
				}
				String hardwareVersion = hardwareVersionStr == null ? "" : new String(HexUtil.toByteArray(hardwareVersionStr));
				if (pinKsn == null) {
					pinKsn = "";
				}
				// KSNs and the CSN stay as hex text, unlike the version strings above, which are
				// decoded into characters.
				String trackKsn = trackKsnStr == null ? "" : trackKsnStr;
				String emvKsn = emvKsnStr == null ? "" : emvKsnStr;
				String csn = csnStr == null ? "" : csnStr;
				if (uid == null) {
					uid = "";
				}
				String terminalSettingVersion;
				if (terminalSettingVersionStr == null) {
					terminalSettingVersion = "";
				} else {
					terminalSettingVersion = new String(HexUtil.toByteArray(terminalSettingVersionStr));
				}
				String deviceSettingVersion;
				if (deviceSettingVersionStr == null) {
					deviceSettingVersion = "";
				} else {
					deviceSettingVersion = new String(HexUtil.toByteArray(deviceSettingVersionStr));
				}

				// Stays empty when no level could be found, so the table then carries an empty
				// percentage rather than 0.
				String batteryPercentage = "";
				if (!batteryLevel.equals("")) {
					// index of the last threshold passed before the level stops exceeding them
					double level = Double.parseDouble(batteryLevel);
					int index = 0;
					int percentageIndex = 0;
					// batteryLevels is scanned in order, so it must be ascending. With thresholds
					// 3.0, 3.5 and 4.0 and a level of 3.7, the loop passes 3.0 and 3.5 and stops
					// at 4.0, giving 1. A level at or below the second threshold gives 0, and one
					// above all thresholds gives the last index.
					while (index < batteryLevels.length && level > batteryLevels[index]) {
						percentageIndex = index;
						index++;
					}
					// The value stored is a threshold index written as text, not a computed
					// percentage.
					batteryPercentage = String.valueOf(percentageIndex);
				}

				Hashtable<String, String> capabilities = new Hashtable<String, String>();
				capabilities.put("productID", productID);
				// The product id is stored under two key spellings, so a lookup with either
				// spelling finds it.
				capabilities.put("productId", productID);
				capabilities.put("formatID", formatID);
				capabilities.put("vendorID", vendorID);
				capabilities.put("isSupportedTrack1", isSupportedTrack1);
				capabilities.put("isSupportedTrack2", isSupportedTrack2);
				capabilities.put("isSupportedTrack3", isSupportedTrack3);
				capabilities.put("isSupportedNfc", isSupportedNfc);
				capabilities.put("batteryPercentage", batteryPercentage);
				capabilities.put("bootloaderVersion", bootloaderVersion);
				capabilities.put("firmwareVersion", firmwareVersion);
				capabilities.put("isUsbConnected", isUsbConnected);
				capabilities.put("isCharging", isCharging);
				capabilities.put("batteryLevel", batteryLevel);
				capabilities.put("hardwareVersion", hardwareVersion);
				capabilities.put("pinKsn", pinKsn);
				capabilities.put("trackKsn", trackKsn);
				capabilities.put("emvKsn", emvKsn);
				capabilities.put("csn", csn);
				capabilities.put("uid", uid);
				capabilities.put("terminalSettingVersion", terminalSettingVersion);
				capabilities.put("deviceSettingVersion", deviceSettingVersion);

				// Connected takes priority over busy: the capabilities are built but not reported,
				// and the listener only learns that the device is ready.
				if (connected) {
					callback.onDeviceReady(true);
					return;
				}
				if (busy) {
					try {
						// Any Throwable from the OTA controller, including a failure to obtain its
						// instance, becomes an UNKNOWN error instead of escaping the dispatcher.
						BBDeviceOTAController.getInstance(null, null).internalFunction2(capabilities);
					} catch (Throwable e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
					return;
				}
				// Neither connected nor busy, so the listener gets the full capabilities table.
				callback.onReturnDeviceInfo(capabilities);
				return;
			} else if (Arrays.equals(frame.getHeader(), CommandCode.NOTICE_REQUEST)) {
				// The notice is acknowledged before the listener hears of it, and also when
				// sendAck holds the callback back.
				sendCommand(CommandCode.NOTICE_ACK, (byte) 0);
				if (!sendAck) {
					callback.onNotice();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.DISPLAY_TEXT)) {
				DisplayMessage msg;
				try {
					// DF0D is parsed as hex; a missing tag or a non-hex value throws and lands in
					// the catch, which rejects with status 12.
					switch (Integer.parseInt(TlvParser.find(nodes, "DF0D").value, 16)) {
						case 1:
							msg = DisplayMessage.AMOUNT;
							break;
						case 2:
							msg = DisplayMessage.AMOUNT_OK_OR_NOT;
							break;
						case 3:
							msg = DisplayMessage.APPROVED;
							break;
						case 4:
							msg = DisplayMessage.CALL_YOUR_BANK;
							break;
						case 5:
							msg = DisplayMessage.CANCEL_OR_ENTER;
							break;
						case 6:
							msg = DisplayMessage.CARD_ERROR;
							break;
						case 7:
							msg = DisplayMessage.DECLINED;
							break;
						// Code 8 is acknowledged but never shown to the listener.
						case 8: {
							sendCommand(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
							return;
						}
						case 9: {
							// Code 9 is hidden from the listener only when deviceInfo equals
							// 010000; otherwise it becomes ENTER_PIN.
							if (deviceInfo.equals("010000")) {
								sendCommand(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
								return;
							}
							msg = DisplayMessage.ENTER_PIN;
							break;
						}
						case 10:
							msg = DisplayMessage.INCORRECT_PIN;
							break;
						case 11:
							msg = DisplayMessage.INSERT_CARD;
							break;
						case 12:
							msg = DisplayMessage.NOT_ACCEPTED;
							break;
						case 13:
							msg = DisplayMessage.PIN_OK;
							break;
						case 14:
							msg = DisplayMessage.PLEASE_WAIT;
							break;
						case 15:
							msg = DisplayMessage.PROCESSING_ERROR;
							break;
						case 16:
							msg = DisplayMessage.REMOVE_CARD;
							break;
						case 17:
							msg = DisplayMessage.USE_CHIP_READER;
							break;
						case 18:
							msg = DisplayMessage.USE_MAG_STRIPE;
							break;
						case 19:
							msg = DisplayMessage.TRY_AGAIN;
							break;
						case 20:
							msg = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
							break;
						case 21:
							msg = DisplayMessage.TRANSACTION_TERMINATED;
							break;
						case 22:
							msg = DisplayMessage.TRY_ANOTHER_INTERFACE;
							break;
						case 23:
							msg = DisplayMessage.ONLINE_REQUIRED;
							break;
						case 24:
							msg = DisplayMessage.PROCESSING;
							break;
						case 25:
							msg = DisplayMessage.WELCOME;
							break;
						case 26:
							msg = DisplayMessage.MULTIPLE_CARDS_DETECTED;
							break;
						case 27:
							msg = DisplayMessage.CAPK_LOADING_FAILED;
							break;
						// Codes 28 to 30 have no case and fall through to the default rejection.
						case 31:
							msg = DisplayMessage.LAST_PIN_TRY;
							break;
						case 32:
							msg = DisplayMessage.INSERT_OR_TAP_CARD;
							break;
						case 33:
							msg = DisplayMessage.SELECT_ACCOUNT;
							break;
						case 34:
							msg = DisplayMessage.APPROVED_PLEASE_SIGN;
							break;
						case 35:
							msg = DisplayMessage.TAP_CARD_AGAIN;
							break;
						// Code 36 maps to REMOVE_CARD like code 16, and code 40 below maps to
						// MULTIPLE_CARDS_DETECTED like code 26.
						case 36:
							msg = DisplayMessage.REMOVE_CARD;
							break;
						case 37:
							msg = DisplayMessage.AUTHORISING;
							break;
						case 38:
							msg = DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
							break;
						case 39:
							msg = DisplayMessage.INSERT_OR_SWIPE_CARD;
							break;
						case 40:
							msg = DisplayMessage.MULTIPLE_CARDS_DETECTED;
							break;
						// Unlisted codes are rejected with status 12 and not reported to the
						// listener.
						default: {
							sendCommand(CommandCode.DISPLAY_TEXT_ACK, (byte) 12);
							return;
						}
					}
					// For every recognised code the acknowledgement is sent before the listener
					// call.
					sendCommand(CommandCode.DISPLAY_TEXT_ACK, (byte) 0);
					if (!sendAck) {
						callback.onRequestDisplayText(msg);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.DISPLAY_TEXT_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.KEY_INDEX)) {
				// Key index: DF8226 is parsed as hex, so 0A reports 10; a missing or malformed tag
				// is rejected with 12.
				int keyIndex = 0;
				try {
					String keyIndexStr = TlvParser.find(nodes, "DF8226").value;
					keyIndex = Integer.parseInt(keyIndexStr, 16);
					sendCommand(CommandCode.KEY_INDEX_ACK, (byte) 0);
					if (!sendAck) {
						callback.onKeyIndex(keyIndex);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.KEY_INDEX_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.CHECK_CARD_STATUS)) {
				// Check-card status frames get no acknowledgement; a DF35 cancellation takes
				// precedence over a DF0E card mode, and a frame with neither becomes UNKNOWN.
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				String isOnlineStr = TlvParser.find(nodes, "DF0E").value;
				if (errorCodeStr != null) {
					try {
						int result = Integer.parseInt(errorCodeStr, 16);
						switch (result) {
							case 0x00: // user cancelled or timeout
								callback.onCheckCardCancelled(true);
								break;
							case 0x01: // command not available, user is changing card
								callback.onCheckCardCancelled(false);
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								break;
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else if (isOnlineStr != null) {
					try {
						// DF0E values 01 to 04 pick the card mode; any other value is reported as
						// UNKNOWN and no mode is sent.
						int result = Integer.parseInt(isOnlineStr, 16);
						CheckCardMode mode = CheckCardMode.SWIPE_OR_INSERT;
						switch (result) {
							case 0x01:
								mode = CheckCardMode.SWIPE;
								break;
							case 0x02:
								mode = CheckCardMode.INSERT;
								break;
							case 0x03:
								mode = CheckCardMode.SWIPE_OR_INSERT;
								break;
							case 0x04:
								mode = CheckCardMode.TAP;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onCardModeDetected(mode);
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.CARD_EVENT)) {
				// Card event: DF35 marks a cancellation and DF50 the kind of card detected;
				// magnetic-stripe data comes either as one DF41 track block or as separate tags.
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				String fallback = TlvParser.find(nodes, "DE").value;
				String cardEvent = TlvParser.find(nodes, "DF50").value;
				String _CD = TlvParser.find(nodes, "CD").value;
				String _C4 = TlvParser.find(nodes, "C4").value;
				String encPAN = TlvParser.find(nodes, "DF03").value;
				String _5F20 = TlvParser.find(nodes, "5F20").value;
				String _5F30 = TlvParser.find(nodes, "5F30").value;
				String _5F24 = TlvParser.find(nodes, "5F24").value;
				String encTrack1TlvStr = TlvParser.find(nodes, "D0").value;
				String encTrack2TlvStr = TlvParser.find(nodes, "D1").value;
				String encTrack3TlvStr = TlvParser.find(nodes, "D2").value;
				String maskedPAN = TlvParser.find(nodes, "DF00").value;
				String tracksFlag = TlvParser.find(nodes, "DF01").value;
				String randomNumber = TlvParser.find(nodes, "CA").value;
				String trackData = TlvParser.find(nodes, "DF41").value;
				String ksn = TlvParser.find(nodes, "DF07").value;
				String errorMessageEnc = TlvParser.find(nodes, "DF822D").value;

				if (errorCodeStr != null) { // error
					boolean isCancel;
					try {
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00: // user cancelled or timeout
								isCancel = true;
								break;
							case 0x01: // command not available, user is changing card
								isCancel = false;
								break;
							default:
								sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 12);
								return;
						}
						// Recognised cancellations are acknowledged with status 0 plus the extra
						// TLV DE0100 in the body.
						sendCommandWithData(CommandCode.CARD_EVENT_ACK, (byte) 0, HexUtil.toByteArray("DE0100"));
						if (!sendAck) {
							callback.onCheckCardCancelled(isCancel);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 12);
					}
				} else if (cardEvent != null) { // card event
					try {
						Hashtable<String, String> decodeData = null;
						CardDetectResult event;
						// DF50 is parsed as hex: 00 no card, 01 chip, 02 stripe, 03 tap, and F9,
						// FA, FC, FE and FF error kinds; any other value is rejected with 12.
						int cardType = Integer.parseInt(cardEvent, 16);
						switch (cardType) {
							case 0x00:
								event = CardDetectResult.NO_CARD;
								break;
							case 0x01:
								event = CardDetectResult.ICC;
								break;
							case 0x02:
								event = CardDetectResult.MCR;
								if (trackData != null) {
									// A DF41 block is parsed whole by TrackData; a failed MAC
									// check is still acknowledged with 0 but reported as CRC_ERROR
									// instead of a card event.
									TrackData parsedTrack = new TrackData(HexUtil.toByteArray(trackData));
									if (parsedTrack.macFailed) {
										sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 0);
										callback.onError(CommandError.CRC_ERROR, "");
										return;
									}
									decodeData = parsedTrack.toHashtable();

									// Format 61 takes the masked PAN from DF03 decoded to text and
									// the service code from the first three characters of 5F30; if
									// either tag is missing the event is acknowledged and dropped
									// without any callback.
									if (decodeData.get("formatID").equals("61")) {
										if (encPAN == null || _5F30 == null) {
											sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 0);
											return;
										}
										decodeData.put("maskedPAN", new String(HexUtil.toByteArray(encPAN)));
										decodeData.put("serviceCode", _5F30.substring(0, 3));
									}
								} else {
									// Without DF41 the result is assembled from separate tags,
									// each missing one becoming an empty string.
									if (_C4 == null) {
										_C4 = "";
									} else {
										// Padding digits are masked: after upper-casing, every F
										// becomes X and trailing X characters are cut. For
										// 4761739001010010FFF the result is 4761739001010010,
										// while an F inside the number stays as X.
										_C4 = _C4.toUpperCase(Locale.ENGLISH).replaceAll("F", "X");
										while (_C4.endsWith("X")) {
											_C4 = _C4.substring(0, _C4.length() - 1);
										}
									}
									if (encPAN == null) {
										encPAN = "";
									}
									if (_5F24 == null) {
										_5F24 = "";
									}
									if (_5F20 == null) {
										_5F20 = "";
									}
									if (ksn == null) {
										ksn = "";
									}
									if (_5F30 == null) {
										_5F30 = "";
									}
									String track1Length = "";
									if (encTrack1TlvStr != null) {
										// The first byte of each D0, D1 and D2 value is the track
										// length, read as hex and stored as decimal text; the
										// remainder is the encrypted track. A D1 value starting
										// with 25 gives track2Length 37.
										track1Length = "" + Integer.parseInt(encTrack1TlvStr.substring(0, 2), 16);
									}
									String track2Length = "";
									if (encTrack2TlvStr != null) {
										track2Length = "" + Integer.parseInt(encTrack2TlvStr.substring(0, 2), 16);
									}
									String track3Length = "";
									if (encTrack3TlvStr != null) {
										track3Length = "" + Integer.parseInt(encTrack3TlvStr.substring(0, 2), 16);
									}
									// These fields have no source tag in this path and are put
									// into the table as empty strings.
									String encTracks = "";
									String encTrack1 = encTrack1TlvStr == null ? "" : encTrack1TlvStr.substring(2);
									String encTrack2 = encTrack2TlvStr == null ? "" : encTrack2TlvStr.substring(2);
									String encTrack3 = encTrack3TlvStr == null ? "" : encTrack3TlvStr.substring(2);
									String partialTrack = "";
									String track1Status = "";
									String track2Status = "";
									String track3Status = "";
									String productType = "";
									String trackEncoding = "";
									if (_CD != null) {
										// Bit 3 of the second CD byte chooses the encoding: CD =
										// 0008 gives BCD and CD = 0000 gives ASCII; CD must hold
										// at least two bytes.
										if ((HexUtil.toByteArray(_CD)[1] >> 3 & 0x01) == 1) {
											trackEncoding = "BCD";
										} else {
											trackEncoding = "ASCII";
										}
									} else {
										trackEncoding = "";
									}
									String finalMessage = "";
									if (randomNumber == null) {
										randomNumber = "";
									}
									String encWorkingKey = "";
									decodeData = new Hashtable<String, String>();
									// formatID is left empty in this path, unlike a table built by
									// TrackData, which the format 61 check above reads.
									decodeData.put("formatID", "");
									decodeData.put("maskedPAN", _C4);
									decodeData.put("PAN", encPAN);
									decodeData.put("expiryDate", _5F24);
									decodeData.put("cardholderName", _5F20);
									decodeData.put("ksn", ksn);
									decodeData.put("serviceCode", _5F30);
									decodeData.put("track1Length", track1Length);
									decodeData.put("track2Length", track2Length);
									decodeData.put("track3Length", track3Length);
									decodeData.put("encTracks", encTracks);
									decodeData.put("encTrack1", encTrack1);
									decodeData.put("encTrack2", encTrack2);
									decodeData.put("encTrack3", encTrack3);
									decodeData.put("partialTrack", partialTrack);
									decodeData.put("track1Status", track1Status);
									decodeData.put("track2Status", track2Status);
									decodeData.put("track3Status", track3Status);
									decodeData.put("productType", productType);
									decodeData.put("trackEncoding", trackEncoding);
									decodeData.put("finalMessage", finalMessage);
									decodeData.put("randomNumber", randomNumber);
									decodeData.put("encWorkingKey", encWorkingKey);
								}
								break;
							case 0x03:
								event = CardDetectResult.TAP_CARD_DETECTED;
								break;
							// F9, FC, FE and FF become error kinds of CardDetectResult and are
							// acknowledged and reported like a real detection.
							case 0xf9:
								event = CardDetectResult.KEY_ERROR;
								break;
							case 0xfa: {
								// FA carries a hex-encoded message in DF822D, decoded to text and
								// passed with INPUT_INVALID; no card event follows.
								String errorMessage = HexUtil.hexToText(errorMessageEnc);
								sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 0);
								callback.onError(CommandError.INPUT_INVALID, errorMessage);
								return;
							}
							case 0xfc:
								event = CardDetectResult.MAG_HEAD_FAIL;
								break;
							case 0xfe:
								event = CardDetectResult.BAD_SWIPE;
								break;
							case 0xff:
								event = CardDetectResult.NOT_ICC;
								break;
							default:
								sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 12);
								return;
						}
						// Each event that reaches this point is acknowledged with 0 before either
						// listener path runs.
						sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 0);
						// The flag is cleared before reporting, so only the first card event after
						// it is set reports a PAN; later events report full data.
						if (amountDeferred) {
							amountDeferred = false;
							String PAN = "";
							// Only stripe reads carry a PAN: PAN wins, the masked PAN fills in
							// when PAN is empty, and other events report an empty string.
							if (event == CardDetectResult.MCR) {
								PAN = decodeData.get("PAN");
								String maskedPAN1 = decodeData.get("maskedPAN");
								if (PAN == null || PAN.equals("")) {
									if (maskedPAN1 == null || maskedPAN1.equals("")) {
										PAN = "";
									} else {
										PAN = maskedPAN1;
									}
								}
							}
						
							if (!sendAck) {
								callback.onCardDetectedWithPan(event, PAN);
							}
						} else {
							if (!sendAck) {
								// decodeData stays null for events other than a stripe read.
								callback.onCardDetected(event, decodeData);
							}
						}
					} catch (Exception e) {
						// Parsing failures anywhere in the event, such as a one-byte CD or a
						// too-short track value, are rejected with 12.
						sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 12);
					}
				} else {
					sendCommand(CommandCode.CARD_EVENT_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.CARD_MODE)) {
				// Card mode frame: same DF0E mapping as check-card status, but acknowledged, and
				// unknown values are rejected with 12 instead of being reported as errors.
				String isOnlineStr = TlvParser.find(nodes, "DF0E").value;
				if (isOnlineStr != null) {
					CheckCardMode mode = CheckCardMode.SWIPE_OR_INSERT;
					try {
						int result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x01:
								mode = CheckCardMode.SWIPE;
								break;
							case 0x02:
								mode = CheckCardMode.INSERT;
								break;
							case 0x03:
								mode = CheckCardMode.SWIPE_OR_INSERT;
								break;
							case 0x04:
								mode = CheckCardMode.TAP;
								break;
							default:
								sendCommand(CommandCode.CARD_MODE_ACK, (byte) 12);
								return;
						}
						sendCommand(CommandCode.CARD_MODE_ACK, (byte) 0);
						if (!sendAck) {
							callback.onCardModeDetected(mode);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.CARD_MODE_ACK, (byte) 12);
					}
				} else {
					sendCommand(CommandCode.CARD_MODE_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PIN_REQUEST)) {
				// PIN request: DF35 carries a cancellation, DE whether PIN entry can proceed, and
				// DF8205 where the PIN is to be entered.
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String inputMethod = TlvParser.find(nodes, "DF8205").value;
				if (errorCodeStr != null) {
					boolean isCancel;
					try {
						int result = Integer.parseInt(errorCodeStr, 16);
						switch (result) {
							case 0x00: // user cancelled or timeout
								isCancel = true;
								break;
							case 0x01: // command not available, user is changing card
								isCancel = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						// Only a real cancel (00) reaches the listener, with an empty table; 01 is
						// accepted without any callback.
						if (isCancel) {
							Hashtable<String, String> decodeData = new Hashtable<String, String>();
							callback.onPinResult(PinResult.CANCEL, decodeData);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else if (isOnlineStr == null) {
					callback.onError(CommandError.UNKNOWN, "");
				} else {
					try {
						int result = Integer.parseInt(isOnlineStr, 16);
						boolean isOnLine;
						switch (result) {
							case 0x00:
								isOnLine = true;
								break;
							case 0x01:
								isOnLine = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						// DE 00 continues to the PIN entry request; 01 is reported as
						// CMD_NOT_AVAILABLE.
						if (isOnLine) {
						} else {
							callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
							return;
						}
						if (!sendAck) {
							// KEYPAD is the default when DF8205 is absent; when present, 00 picks
							// PHONE and other values KEYPAD. INPUT_SOURCE below defaults the other
							// way.
							InputSource2 source = InputSource2.KEYPAD;
							if (inputMethod != null) {
								if (Integer.parseInt(inputMethod, 16) == 0) {
									source = InputSource2.PHONE;
								} else {
									source = InputSource2.KEYPAD;
								}
							}
							callback.onRequestPinEntry(source);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PIN_RESULT)) {
				// PIN result: DF51 selects the outcome; the encrypted block, KSN, random number
				// and working key are passed on as hex, each empty when its tag is missing.
				String event = TlvParser.find(nodes, "DF51").value;
				String epb = TlvParser.find(nodes, "CE").value;
				String kSN = TlvParser.find(nodes, "DF05").value;
				String random = TlvParser.find(nodes, "CA").value;
				String etk = TlvParser.find(nodes, "DF5C").value;
				PinResult result;
				if (event == null) {
					sendCommand(CommandCode.PIN_RESULT_ACK, (byte) 12);
				} else {
					try {
						int _event = Integer.parseInt(event, 16);
						switch (_event) {
							case 0x00:
								result = PinResult.ENTERED;
								break;
							case 0x01:
								result = PinResult.CANCEL;
								break;
							case 0x02:
								result = PinResult.TIMEOUT;
								break;
							case 0x03:
								result = PinResult.KEY_ERROR;
								break;
							case 0x04:
								result = PinResult.BYPASS;
								break;
							case 0x05:
								result = PinResult.WRONG_PIN_LENGTH;
								break;
							case 0x06:
								result = PinResult.INCORRECT_PIN;
								break;
							default:
								sendCommand(CommandCode.PIN_RESULT_ACK, (byte) 12);
								return;
						}
						// The table always holds these four keys, whatever the outcome, including
						// CANCEL or TIMEOUT.
						Hashtable<String, String> decodeData = new Hashtable<String, String>();
						decodeData.put("epb", epb == null ? "" : epb);
						decodeData.put("ksn", kSN == null ? "" : kSN);
						decodeData.put("randomNumber", random == null ? "" : random);
						decodeData.put("encWorkingKey", etk == null ? "" : etk);
						sendCommand(CommandCode.PIN_RESULT_ACK, (byte) 0);
						if (!sendAck) {
							callback.onPinResult(result, decodeData);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.PIN_RESULT_ACK, (byte) 12);
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.ALT_PIN_RESULT)) {
				// Same decoding as PIN_RESULT; only the acknowledgement header differs.
				String event = TlvParser.find(nodes, "DF51").value;
				String epb = TlvParser.find(nodes, "CE").value;
				String kSN = TlvParser.find(nodes, "DF05").value;
				String random = TlvParser.find(nodes, "CA").value;
				String etk = TlvParser.find(nodes, "DF5C").value;

				PinResult result;
				if (event == null) {
					sendCommand(CommandCode.ALT_PIN_RESULT_ACK, (byte) 12);
				} else {
					try {
						int _event = Integer.parseInt(event, 16);
						switch (_event) {
							case 0x00:
								result = PinResult.ENTERED;
								break;
							case 0x01:
								result = PinResult.CANCEL;
								break;
							case 0x02:
								result = PinResult.TIMEOUT;
								break;
							case 0x03:
								result = PinResult.KEY_ERROR;
								break;
							case 0x04:
								result = PinResult.BYPASS;
								break;
							case 0x05:
								result = PinResult.WRONG_PIN_LENGTH;
								break;
							case 0x06:
								result = PinResult.INCORRECT_PIN;
								break;
							default:
								sendCommand(CommandCode.ALT_PIN_RESULT_ACK, (byte) 12);
								return;
						}
						Hashtable<String, String> decodeData = new Hashtable<String, String>();
						decodeData.put("epb", epb == null ? "" : epb);
						decodeData.put("ksn", kSN == null ? "" : kSN);
						decodeData.put("randomNumber", random == null ? "" : random);
						decodeData.put("encWorkingKey", etk == null ? "" : etk);
						sendCommand(CommandCode.ALT_PIN_RESULT_ACK, (byte) 0);
						if (!sendAck) {
							callback.onPinResult(result, decodeData);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.ALT_PIN_RESULT_ACK, (byte) 12);
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.ENCRYPT_STATUS)) {
				// Encrypt status only reports problems: DE 00 produces no callback and 01 gives
				// CMD_NOT_AVAILABLE; a missing or non-hex DE throws into the empty catch, and no
				// acknowledgement is sent either way.
				int errorCode;
				String errorCodeStr = TlvParser.find(nodes, "DE").value;
				String status = TlvParser.find(nodes, "DF1F").value;
				String ksn = TlvParser.find(nodes, "DF06").value;
				try {
					errorCode = Integer.parseInt(errorCodeStr, 16);
					switch (errorCode) {
						case 0x00:
							break;
						case 0x01: // command not available
							callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							break;
					}
				} catch (Exception e) {
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.ENCRYPT_RESULT)) {
				int errorCode;
				String errorCodeStr = TlvParser.find(nodes, "DE").value;
				String encData = TlvParser.find(nodes, "DF1F").value;
				String ksn = TlvParser.find(nodes, "DF06").value;
				String mac = TlvParser.find(nodes, "DF0B").value;
				String randomNumber = TlvParser.find(nodes, "CA").value;
				String errorMessageEnc = TlvParser.find(nodes, "DF822D").value;
				try {
					boolean success;
					// A missing or non-hex DE throws here and the frame is rejected with 12.
					errorCode = Integer.parseInt(errorCodeStr, 16);
					switch (errorCode) {
						case 0x00:
							success = true;
							break;
						case 0x01: // command not available
							success = false;
							break;
						default:
							sendCommand(CommandCode.ENCRYPT_RESULT_ACK, (byte) 12);
							return;
					}
					Hashtable<String, String> decodeData = new Hashtable<String, String>();
					// Result fields are added only on success and only when their tags are
					// present, so a listener can meet missing keys; an error message is added in
					// either case when DF822D is present.
					if (success) {
						if (encData != null) {
							decodeData.put("encData", encData);
						}
						if (ksn != null) {
							decodeData.put("ksn", ksn);
						}
						if (mac != null) {
							decodeData.put("mac", mac);
						}
						if (randomNumber != null) {
							decodeData.put("randomNumber", randomNumber);
						}
					}
					if (errorMessageEnc != null) {
						String errorMessage = HexUtil.hexToText(errorMessageEnc);
						decodeData.put("errorMessage", errorMessage);
					}
					sendCommand(CommandCode.ENCRYPT_RESULT_ACK, (byte) 0);
					if (!sendAck) {
						callback.onEncryptDataResult(success, decodeData);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.ENCRYPT_RESULT_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PROMPT_REQUEST)) {
				// Acknowledged first, then onPrompt unless sendAck holds it back.
				sendCommand(CommandCode.PROMPT_ACK, (byte) 0);
				if (!sendAck) {
					callback.onPrompt();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.ENCRYPT_RESULT_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.INPUT_STATUS)) {
				// Input status: DE 00 produces no callback and 01 reports INPUT_INVALID with the
				// DF822D text; a frame without DE does nothing.
				String errorCodeStr = TlvParser.find(nodes, "DE").value;
				String errorMessageEnc = TlvParser.find(nodes, "DF822D").value;
				if (errorCodeStr != null) {
					try {
						boolean result;
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (result == true) {
						} else {
							String errorMessage = HexUtil.hexToText(errorMessageEnc);
							callback.onError(CommandError.INPUT_INVALID, errorMessage);
							return;
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PENDING_REQUEST)) {
				// The pending request is acknowledged before deciding how to answer it.
				sendCommand(CommandCode.PENDING_REQUEST_ACK, (byte) 0);
				// Nothing is queued, so the request is marked aborted and handed to the listener.
				if (pendingData.equals("")) {
					aborted = true;
					if (!sendAck) {
						callback.onPendingRequest();
					}
				} else {
					retryCount = 0;
					// Queued data goes straight back as a PENDING_REPLY frame; storing it in
					// command lets a later RESEND_REQUEST repeat it, and clearing pendingData
					// sends the next request to the listener.
					command = new Frame(CommandCode.PENDING_REPLY, (byte) 0x00, (byte) 0x00, HexUtil.toByteArray(pendingData));
					pendingData = "";
					link.send(command);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.COMMAND_STATUS)) {
				// Command status: no callback on success, CMD_NOT_AVAILABLE on 01, and a missing
				// DE does nothing.
				String errorCodeStr = TlvParser.find(nodes, "DE").value;
				if (errorCodeStr != null) {
					boolean result;
					try {
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						if (result == true) {
						} else {
							callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
							return;
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
				return;
			} else if (Arrays.equals(frame.getHeader(), CommandCode.APPLICATION_LIST)) {
				// DF27 holds application names as bytes; DF3E says whether the selection is full
				// (01) or partial (00).
				String aids = TlvParser.find(nodes, "DF27").value;
				String fullPartialFlag = TlvParser.find(nodes, "DF3E").value;
				List<String> aidStringList = new ArrayList<String>();
				if (aids == null || fullPartialFlag == null) {
					sendCommand(CommandCode.APPLICATION_LIST_ACK, (byte) 12);
				} else {
					boolean isFullSelect = false;
					byte[] data = HexUtil.toByteArray(aids);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// names are separated by zero bytes
					for (int i = 0; i < data.length; i++) {
						// Leading or repeated zero bytes produce no empty names: bytes 41 42 00 00
						// 43 give AB and C, and the last name needs no closing zero.
						if (data[i] == 0x00) {
							if (os.size() > 0) {
								aidStringList.add(new String(os.toByteArray()));
								os.reset();
							}
						} else {
							os.write(data[i]);
						}
					}
					if (os.size() > 0) {
						aidStringList.add(new String(os.toByteArray()));
					}

					// A list with no names is rejected even when the flag is valid.
					if(aidStringList.size() == 0){
						sendCommand(CommandCode.APPLICATION_LIST_ACK, (byte) 12);
					} else {
						try {
							switch (Integer.parseInt(fullPartialFlag, 16)) {
								case 0x00:
									isFullSelect = false;
									break;
								case 0x01:
									isFullSelect = true;
									break;
								default:
									sendCommand(CommandCode.APPLICATION_LIST_ACK, (byte) 12);
									return;
							}
						} catch (Exception e) {
							sendCommand(CommandCode.APPLICATION_LIST_ACK, (byte) 12);
							return;
						}
						sendCommand(CommandCode.APPLICATION_LIST_ACK, (byte) 0);
						if (!sendAck) {
							callback.onRequestSelectApplication(aidStringList, isFullSelect);
						}
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.APPLICATION_LIST_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.INPUT_SOURCE)) {
				String inputMethod = TlvParser.find(nodes, "DF8205").value;
				sendCommand(CommandCode.INPUT_SOURCE_ACK, (byte) 0);
				if (!sendAck) {
					// PHONE is the default when DF8205 is absent, unlike PIN_REQUEST, which
					// defaults to KEYPAD; when present, 00 picks PHONE and other values KEYPAD.
					InputSource2 source = InputSource2.PHONE;
					if (inputMethod != null) {
						if (Integer.parseInt(inputMethod, 16) == 0) {
							source = InputSource2.PHONE;
						} else {
							source = InputSource2.KEYPAD;
						}
					}
					callback.onRequestPinEntry(source);
				}
				return;
			} else if (Arrays.equals(frame.getHeader(), CommandCode.INPUT_SOURCE_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.DISPLAY_DATA)) {
				// Display data carries an amount, a cardholder name or a balance; they are checked
				// in that order and only the first one present is reported.
				String amount = TlvParser.find(nodes, "DF3B").value;
				String cardHolderName = TlvParser.find(nodes, "DF3C").value;
				String balance = TlvParser.find(nodes, "DF3D").value;

				if (amount != null) {
					sendCommand(CommandCode.DISPLAY_DATA_ACK, (byte) 0);
					if (!sendAck) {
						callback.onDisplayAmount(amount);
					} else if (Arrays.equals(command.getHeader(), CommandCode.AMOUNT_DISPLAY)) {
						handleByte((byte) 0);
					}
					return;
				} else if (cardHolderName != null) {
					sendCommand(CommandCode.DISPLAY_DATA_ACK, (byte) 0);
					if (!sendAck) {
						callback.onDisplayCardholderName(cardHolderName);
					}
					return;
				} else if (balance != null) {
					sendCommand(CommandCode.DISPLAY_DATA_ACK, (byte) 0);
					if (!sendAck) {
						callback.onDisplayBalance(balance);
					}
					return;
				} else {
					sendCommand(CommandCode.DISPLAY_DATA_ACK, (byte) 12);
					return;
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.DISPLAY_DATA_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.TRANSACTION_RESULT)) {
				// Transaction result: DF2A codes 00 to 0E and 14 map to results; 0F to 13, any
				// other code or a missing DF2A is rejected with 12.
				String resultStr = TlvParser.find(nodes, "DF2A").value;
				String arcStr = TlvParser.find(nodes, "9F04").value;

				TransactionResult result;
				if (resultStr == null) {
					sendCommand(CommandCode.TRANSACTION_RESULT_ACK, (byte) 12);
				} else {
					try {
						int result1 = Integer.parseInt(resultStr, 16);
						switch (result1) {
							case 0x00:
								result = TransactionResult.APPROVED;
								break;
							case 0x01:
								result = TransactionResult.TERMINATED;
								break;
							case 0x02:
								result = TransactionResult.DECLINED;
								break;
							case 0x03:
								result = TransactionResult.CANCEL;
								break;
							case 0x04:
								result = TransactionResult.CAPK_FAIL;
								break;
							case 0x05:
								result = TransactionResult.NOT_ICC;
								break;
							case 0x06:
								result = TransactionResult.CARD_BLOCKED;
								break;
							case 0x07:
								result = TransactionResult.DEVICE_ERROR;
								break;
							case 0x08:
								result = TransactionResult.CARD_NOT_SUPPORTED;
								break;
							case 0x09:
								result = TransactionResult.MISSING_MANDATORY_DATA;
								break;
							case 0x0a:
								result = TransactionResult.NO_EMV_APPS;
								break;
							case 0x0b:
								result = TransactionResult.INVALID_ICC_DATA;
								break;
							case 0x0c:
								result = TransactionResult.CONDITION_NOT_SATISFIED;
								break;
							case 0x0d:
								result = TransactionResult.APPLICATION_BLOCKED;
								break;
							case 0x0e:
								result = TransactionResult.NOT_ACCEPTED;
								break;
							case 0x14:
								result = TransactionResult.ICC_CARD_REMOVED;
								break;
							default:
								sendCommand(CommandCode.TRANSACTION_RESULT_ACK, (byte) 12);
								return;
						}
						// Acknowledged with 0 before onTransactionResult is called.
						sendCommand(CommandCode.TRANSACTION_RESULT_ACK, (byte) 0);
						if (!sendAck) {
							callback.onTransactionResult(result);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.TRANSACTION_RESULT_ACK, (byte) 12);
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.SIGNAL_REQUEST)) {
				// Acknowledged first, then onSignal unless sendAck holds it back.
				sendCommand(CommandCode.SIGNAL_ACK, (byte) 0);
				if (!sendAck) {
					callback.onSignal();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.SIGNAL_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.BATCH_STATUS)) {
				// Batch status: 00 reports an empty batch, as onBatchPan("") in deferred mode or
				// onBatchData(false, "") otherwise; 01 produces no callback, and no
				// acknowledgement is sent.
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				if (errorCodeStr != null) {
					try {
						boolean result;
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						if (result == true) {
							if (amountDeferred) {
								callback.onBatchPan("");
							} else {
								callback.onBatchData(false, "");
							}
						} else {
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.BATCH_DATA)) {
				String errorCode = TlvParser.find(nodes, "DF46").value;
				// Acknowledged with 0 before DF46 is inspected, so even an empty batch is
				// accepted.
				sendCommand(CommandCode.BATCH_DATA_ACK, (byte) 0);
				// A missing or empty DF46 means no batch data: deferred mode reports an empty PAN,
				// otherwise onBatchData(false, null).
				if (errorCode == null || errorCode.length() <= 0) {
					if (amountDeferred) {
						if (!sendAck) {
							callback.onBatchPan("");
						}
					} else {
						if (!sendAck) {
							callback.onBatchData(false, (String) null);
						}
					}
				} else {
					if (amountDeferred) {
						try {
							// In deferred mode the DF46 value is decoded as TLV and the PAN taken
							// from 5A, then C4, then empty. Unlike the card event path, this
							// branch does not clear amountDeferred.
							Hashtable<String, String> tlv = DeviceController.decodeTlv(errorCode);
							String PAN = tlv.get("5A");
							if (PAN == null) {
								PAN = tlv.get("C4");
							}
							if (PAN == null) {
								PAN = "";
							}
							// Both f and F become X and trailing X characters are removed:
							// 4761739001010010FF gives 4761739001010010.
							PAN = PAN.replaceAll("f", "X").replaceAll("F", "X");
							while (PAN.endsWith("X")) {
								PAN = PAN.substring(0, PAN.length() - 1);
							}

							if (!sendAck) {
								callback.onBatchPan(PAN);
							}
						} catch (Exception e) {
							if (!sendAck) {
								callback.onBatchPan("");
							}
						}
					} else {
						if (!sendAck) {
							// Outside deferred mode the raw DF46 hex is passed on together with
							// true.
							callback.onBatchData(true, errorCode);
						}
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.RAW_DATA)) {
				// The whole body, not a single tag, is forwarded to the listener as hex.
				sendCommand(CommandCode.RAW_DATA_ACK, (byte) 0);
				if (!sendAck) {
					callback.onRawData(HexUtil.toHexString(frame.getBody()));
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.RAW_DATA_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.KSN)) {
				// KSN query: PIN, EMV and track KSNs plus the UID are required and the CSN
				// defaults to empty; no acknowledgement is sent and sendAck does not hold the
				// callback back.
				String pinKSN = TlvParser.find(nodes, "DF05").value;
				String emvKSN = TlvParser.find(nodes, "DF06").value;
				String trackKSN = TlvParser.find(nodes, "DF07").value;
				String uid = TlvParser.find(nodes, "D8").value;
				String csn = TlvParser.find(nodes, "DF31").value;
				if (pinKSN == null || emvKSN == null || trackKSN == null || uid == null) {
					callback.onError(CommandError.UNKNOWN, "");
				} else {
					if (csn == null) {
						csn = "";
					}
					Hashtable<String, String> ksnResult = new Hashtable<String, String>();
					ksnResult.put("pinKsn", pinKSN);
					ksnResult.put("emvKsn", emvKSN);
					ksnResult.put("trackKsn", trackKSN);
					ksnResult.put("uid", uid);
					ksnResult.put("csn", csn);
					callback.onReturnKsn(ksnResult);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.POWER_ON_ICC)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String atrStr = TlvParser.find(nodes, "DF13").value;
				String atrLengthStr = TlvParser.find(nodes, "DF42").value;
				String ksn = TlvParser.find(nodes, "DF06").value;

				try {
					boolean isOnline;
					// DE 00 means the card powered on and 01 that it did not; a missing DE throws
					// and becomes UNKNOWN.
					int result = Integer.parseInt(isOnlineStr, 16);
					switch (result) {
						case 0x00:
							isOnline = true;
							break;
						case 0x01:
							isOnline = false;
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							return;
					}
					if (atrStr == null) {
						atrStr = "";
					}
					// A missing ATR length counts as 0; the hex length is stored as decimal text,
					// so DF42 = 13 gives atrLength 19.
					if (atrLengthStr == null) {
						atrLengthStr = "0";
					}
					if (ksn == null) {
						ksn = "";
					}
					int atrLength = Integer.parseInt(atrLengthStr, 16);

					Hashtable tempHashtable = new Hashtable<String, String>();
					tempHashtable.put("atr", atrStr);
					tempHashtable.put("atrLength", "" + atrLength);
					tempHashtable.put("ksn", ksn);
					callback.onPowerOnIccResult(isOnline, tempHashtable);
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.POWER_OFF_ICC)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				try {
					boolean isOnline;
					// Power off uses the same DE 00/01 mapping and reports only the flag.
					int result = Integer.parseInt(isOnlineStr, 16);
					switch (result) {
						case 0x00: // command executed
							isOnline = true;
							break;
						case 0x01: // command not available
							isOnline = false;
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							return;
					}
					callback.onPowerOffIccResult(isOnline);
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.APDU)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String apduLengthStr = TlvParser.find(nodes, "DF43").value;
				String apduStr = TlvParser.find(nodes, "DF15").value;
				try {
					boolean isOnline;
					int result = Integer.parseInt(isOnlineStr, 16);
					switch (result) {
						case 0x00: // command executed
							isOnline = true;
							break;
						case 0x01: // command not available
							isOnline = false;
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							return;
					}

					Hashtable<String, String> decodeData = null;
					// On success DF15 must be present, and the optional DF43 length is converted
					// from hex to decimal text. When DE is 01, decodeData stays null.
					if (isOnline) {
						if (apduStr == null) {
							callback.onError(CommandError.UNKNOWN, "");
							return;
						}
						decodeData = new Hashtable<String, String>();
						decodeData.put("apdu", apduStr);
						if (apduLengthStr != null) {
							int apduLength = Integer.parseInt(apduLengthStr, 16);
							decodeData.put("apduLength", String.valueOf(apduLength));
						}
					}
					callback.onApduResult(isOnline, decodeData);
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.READ_SETTING)) {
				// Read setting: DF54 codes 00 to 03 map to outcomes; on success every node other
				// than DF54 is written back in order as tag, length and value and concatenated.
				String errorCodeStr = TlvParser.find(nodes, "DF54").value;
				try {
					TransactionOutcome errorCode;
					int result = Integer.parseInt(errorCodeStr, 16);
					switch (result) {
						case 0x00:
							errorCode = TransactionOutcome.SUCCESS;
							break;
						case 0x01:
							errorCode = TransactionOutcome.TAG_NOT_FOUND;
							break;
						case 0x02:
							errorCode = TransactionOutcome.TAG_INCORRECT;
							break;
						case 0x03:
							errorCode = TransactionOutcome.BOOTLOADER_NOT_SUPPORT;
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							return;
					}
					String output = "";
					if (errorCode == TransactionOutcome.SUCCESS) {
						for (int i = 0; i < nodes.size(); i++) {
							TlvNode tempNode = nodes.get(i);
							if (!tempNode.tag.equalsIgnoreCase("DF54")) {
								output += tempNode.tag + tempNode.length + tempNode.value;
							}
						}
						// A success with no setting nodes is turned into an UNKNOWN error instead
						// of an empty result.
						if (output.equals("")) {
							callback.onError(CommandError.UNKNOWN, "");
							return;
						}
					}
					callback.onReadSettingResult(errorCode, output);

				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.UPDATE_SETTING)) {
				// Update setting: DF55 codes map to outcomes, with 02 meaning LENGTH_INCORRECT
				// here where read setting uses TAG_INCORRECT.
				String errorCodeStr = TlvParser.find(nodes, "DF55").value;
				try {
					TransactionOutcome errorCode;
					int result = Integer.parseInt(errorCodeStr, 16);
					switch (result) {
						case 0x00:
							errorCode = TransactionOutcome.SUCCESS;
							break;
						case 0x01:
							errorCode = TransactionOutcome.TAG_NOT_FOUND;
							break;
						case 0x02:
							errorCode = TransactionOutcome.LENGTH_INCORRECT;
							break;
						case 0x03:
							errorCode = TransactionOutcome.TLV_INCORRECT;
							break;
						case 0x04:
							errorCode = TransactionOutcome.BOOTLOADER_NOT_SUPPORT;
							break;
						default:
							callback.onError(CommandError.UNKNOWN, "");
							return;
					}

					callback.onUpdateSettingResult(errorCode);
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PIN_BLOCK)) {
				// PIN block: DE 01 reports a table holding only the optional error message; DE 00
				// or a missing DE falls through to the full result.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String epb = TlvParser.find(nodes, "CE").value;
				String kSN = TlvParser.find(nodes, "DF05").value;
				String random = TlvParser.find(nodes, "CA").value;
				String etk = TlvParser.find(nodes, "DF5C").value;
				String errorMessageEnc = TlvParser.find(nodes, "DF822D").value;

				if (isOnlineStr != null) {
					try {
						int result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x00:
								break;
							case 0x01: {
								Hashtable<String, String> decodeData = new Hashtable<String, String>();
								if (errorMessageEnc != null) {
									String errorMessage = HexUtil.hexToText(errorMessageEnc);
									decodeData.put("errorMessage", errorMessage);
								}
								callback.onPinBlockResult(decodeData);
								return;
							}
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
						return;
					}
				}

				// Missing parts become empty strings so the full result always holds all four
				// keys.
				if (epb == null) {
					epb = "";
				}
				if (kSN == null) {
					kSN = "";
				}
				if (random == null) {
					random = "";
				}
				if (etk == null) {
					etk = "";
				}
				Hashtable<String, String> decodeData = new Hashtable<String, String>();
				decodeData.put("epb", epb);
				decodeData.put("ksn", kSN);
				decodeData.put("randomNumber", random);
				decodeData.put("encWorkingKey", etk);
				if (errorMessageEnc != null) {
					String errorMessage = HexUtil.hexToText(errorMessageEnc);
					decodeData.put("errorMessage", errorMessage);
				}
				callback.onPinBlockResult(decodeData);
			} else if (Arrays.equals(frame.getHeader(), CommandCode.LOOPBACK)) {
				// Loopback test: the outcome goes to LinkTester, not the listener.
				String data = TlvParser.find(nodes, "DF45").value;
				if (data == null) {
					LinkTester.onResult(false);
				} else {
					// each echoed byte must equal its own index
					byte[] dataBytes = HexUtil.toByteArray(data);
					for (int i = 0; i < dataBytes.length; i++) {
						// Both sides are compared as values from 0 to 255, so an echo longer than
						// 256 bytes must restart at 00 after FF. Data 00010203 passes; 00010303
						// fails at the third byte.
						if ((dataBytes[i] & 0xff) != (i & 0xff)) {
							LinkTester.onResult(false);
							return;
						}
					}
					LinkTester.onResult(true);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AID_CHECK)) {
				// AID check: DE 00 reports that the entry exists and 01 that it does not, after
				// the acknowledgement.
				boolean isPoForAidExists;
				String errorCodeStr = TlvParser.find(nodes, "DE").value;
				try {
					int errorCode = Integer.parseInt(errorCodeStr, 16);
					switch (errorCode) {
						case 0x00:
							isPoForAidExists = true;
							break;
						case 0x01:
							isPoForAidExists = false;
							break;
						default:
							sendCommand(CommandCode.AID_CHECK_ACK, (byte) 12);
							return;
					}
					sendCommand(CommandCode.AID_CHECK_ACK, (byte) 0);
					if (!sendAck) {
						callback.onAidCheckResult(isPoForAidExists);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.AID_CHECK_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.ONLINE_STATUS)) {
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				try {
					// Online status: a DF35 cancel result takes precedence; otherwise DE gives the
					// online flag, and a missing DE throws into UNKNOWN.
					if (errorCodeStr != null) {
						boolean result;
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onRequestCancelled(result);
					} else {
						int result = Integer.parseInt(isOnlineStr, 16);
						boolean isOnline;
						switch (result) {
							case 0x00:
								isOnline = true;
								break;
							case 0x01:
								isOnline = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onOnlineStatus(isOnline);
					}
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AMOUNT_REQUEST)) {
				// Amount request: DF53 00 carries an amount to format, 01 is a cancellation, 02 is
				// acknowledged without callback, and a missing DF53 is rejected with 12.
				String amount = TlvParser.find(nodes, "9F02").value;
				String transactionType = TlvParser.find(nodes, "9F03").value;
				String currencyCode = TlvParser.find(nodes, "5F2A").value;
				String amountDecimalPoint = TlvParser.find(nodes, "5F36").value;
				String date = TlvParser.find(nodes, "9C").value;
				String errorCodeStr = TlvParser.find(nodes, "DF53").value;

				if (errorCodeStr == null) {
					sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 12);
				} else {
					try {
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00:
								break;
							case 0x01:
								sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 0);
								if (!sendAck) {
									callback.onRequestCancelled(true);
								}
								return;
							case 0x02:
								sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 0);
								return;
							default:
								sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 12);
								return;
						}
						// Amount, currency code and decimal count are all required before
						// formatting.
						if (amount == null || currencyCode == null || amountDecimalPoint == null) {
							sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 12);
							return;
						}
						// 5F36 is the number of decimal places. 9F02 = 000000001234 with 5F36 = 02
						// becomes 0000000012.34, and stripping leading zeros gives 12.34;
						// 000000000050 gives 0.50 because the loop stops at "0.".
						int decimalIndex = Integer.parseInt(amountDecimalPoint, 16);
						if (decimalIndex > 0) {
							amount = amount.substring(0, amount.length() - decimalIndex) + "." + amount.substring(amount.length() - decimalIndex);
						}
						// With no decimal places an all-zero amount is stripped to an empty
						// string.
						while (amount.startsWith("0") && !amount.startsWith("0.")) {
							amount = amount.substring(1);
						}

						Hashtable<String, String> decodeData = new Hashtable<String, String>();
						decodeData.put("amount", amount);
						decodeData.put("currencyCode", currencyCode);
						sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 0);
						if (!sendAck) {
							callback.onAmountData(decodeData);
						}
					} catch (Exception e) {
						sendCommand(CommandCode.AMOUNT_REQUEST_ACK, (byte) 12);
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PIN_ENTRY_STATUS)) {
				// PIN entry status reports only cancellations and errors: DE 00 produces no
				// callback, and no acknowledgement is sent.
				int result;
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				try {
					if (errorCodeStr != null) {
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00: // user cancelled or timeout
								callback.onPinEntryResult(PinEntryStatus.CANCEL, "");
								return;
							case 0x01: // command not available
								callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
								return;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
					}
					if (isOnlineStr != null) {
						result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x00:
								break;
							case 0x01: // command not available
								callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
								return;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
					} else {
						callback.onError(CommandError.UNKNOWN, "");
						return;
					}
				} catch (Exception e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PIN_ENTRY_RESULT)) {
				// PIN entry result: DF35 gives a cancellation or error; otherwise DF56 gives the
				// status and DF2D the PIN block of a successful entry.
				String errorCodeStr = TlvParser.find(nodes, "DF35").value;
				String isOnlineStr = TlvParser.find(nodes, "DF56").value;
				String pinBLockStr = TlvParser.find(nodes, "DF2D").value;
				PinEntryStatus status;
				try {
					if (errorCodeStr != null) {
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						switch (errorCode) {
							case 0x00: // user cancelled or timeout
								sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 0);
								if (!sendAck) {
									callback.onPinEntryResult(PinEntryStatus.CANCEL, "");
								}
								return;
							case 0x01: // command not available
								sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 0);
								callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
								return;
							default:
								sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
								return;
						}
					} else {
						if (isOnlineStr == null) {
							sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
							return;
						}
						int result = Integer.parseInt(isOnlineStr, 16);
						String pinBlock = pinBLockStr;
						switch (result) {
							case 0x00:
								status = PinEntryStatus.ENTERED;
								if (pinBLockStr == null) {
									sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
									return;
								}

								// each byte is appended as its decimal value
								pinBlock = "";
								// Bytes are signed, with no separator between them: 01 02 0A gives
								// 1210, and a byte of FF gives -1.
								byte[] data = HexUtil.toByteArray(pinBLockStr);
								for (int i = 0; i < data.length; i++) {
									pinBlock += "" + data[i];
								}
								break;
							case 0x01:
								status = PinEntryStatus.TIMEOUT;
								break;
							case 0x02:
								status = PinEntryStatus.WRONG_LENGTH;
								break;
							case 0x03:
								status = PinEntryStatus.CANCEL;
								break;
							case 0x04:
								status = PinEntryStatus.BYPASS;
								break;
							default:
								sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
								return;
						}
						// Statuses other than ENTERED pass the DF2D value through unchanged, or
						// empty when it is absent.
						if (pinBlock == null) {
							pinBlock = "";
						}
						sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 0);
						if (!sendAck) {
							callback.onPinEntryResult(status, pinBlock);
						}
					}
				} catch (Exception e) {
					sendCommand(CommandCode.PIN_ENTRY_RESULT_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.CANCEL_RESULT)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String controlByte1Str = TlvParser.find(nodes, "DF59").value;

				// Cancel result: DF59 must be exactly two bytes and is compared with the command
				// codes to learn which operation the cancellation applied to.
				if (isOnlineStr == null || controlByte1Str == null || controlByte1Str.length() != 4) {
					callback.onError(CommandError.UNKNOWN, "");
				} else {
					try {
						byte[] controlByte1 = HexUtil.toByteArray(controlByte1Str);
						int result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x00: // command executed
								// When executed, cancellations of PIN_BLOCK_CMD, PLAIN_PIN_CMD and
								// PENDING_REPLY are accepted without a callback, and unknown codes
								// become UNKNOWN.
								if (Arrays.equals(controlByte1, CommandCode.CHECK_CARD_CMD)) {
									callback.onCheckCardCancelled(true);
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PIN_BLOCK_CMD)) {
								} else if (Arrays.equals(controlByte1, CommandCode.PIN_CANCEL_CMD)) {
									// A cancelled PIN prompt is reported here with a null table,
									// unlike the empty table from PIN_REQUEST.
									callback.onPinResult(PinResult.CANCEL, null);
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PLAIN_PIN_CMD)) {
								} else if (Arrays.equals(controlByte1, CommandCode.PENDING_REPLY)) {
								} else if (Arrays.equals(controlByte1, CommandCode.CANCEL_REQUEST_CMD)) {
									callback.onRequestCancelled(true);
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.OFFLINE_PIN_CMD)) {
									callback.onPinResult(PinResult.CANCEL, null);
									return;
								} else {
									callback.onError(CommandError.UNKNOWN, "");
									return;
								}
								break;
							case 0x01: // command not available
								// When not available, check-card and cancel-request give their
								// false callbacks, and the PIN-related and pending codes give
								// CMD_NOT_AVAILABLE.
								if (Arrays.equals(controlByte1, CommandCode.CHECK_CARD_CMD)) {
									callback.onCheckCardCancelled(false);
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PIN_BLOCK_CMD)) {
									callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PIN_CANCEL_CMD)) {
									callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PLAIN_PIN_CMD)) {
									callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.PENDING_REPLY)) {
									callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.CANCEL_REQUEST_CMD)) {
									callback.onRequestCancelled(false);
									return;
								} else if (Arrays.equals(controlByte1, CommandCode.OFFLINE_PIN_CMD)) {
									callback.onError(CommandError.CMD_NOT_AVAILABLE, "");
									return;
								} else {
									callback.onError(CommandError.UNKNOWN, "");
									return;
								}
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
					return;
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.FIELD_RESPONSE)) {
				String response = TlvParser.find(nodes, "DF2C").value;
				String errorCode = TlvParser.find(nodes, "DF2E").value;
				if (response == null) {
					callback.onError(CommandError.UNKNOWN, "");
				} else if (!finished) {
					// Outside a field-reading sequence the DF2C response goes straight to
					// onApduResponse.
					callback.onApduResponse(response);
				} else {
					// With two names in the table, the first response is stored under codes[0] and
					// sendFieldSet requests the next; the second is stored under codes[1],
					// partIndex reaches 2 and the block below runs.
					if (partIndex < commandNameTable.length) {
						tagValues.put(codes[partIndex++], response);
						if (partIndex < commandNameTable.length) {
							sendFieldSet();
						}
					}
					if (partIndex >= commandNameTable.length) {
						// Once past the end, the response is stored again under the last code; a
						// reply ending in 9000 asks for the next chunk, anything else delivers the
						// collected table. Later responses keep overwriting the last code until
						// one does not end in 9000.
						tagValues.put(codes[partIndex - 1], response);
						if (response.endsWith("9000")) {
							sendNextChunk();
						} else {
							callback.onFieldValues(tagValues);
						}
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.OTA_DATA)) {
				// The OTA payload is the whole body as hex, passed on with false; any failure of
				// the OTA controller becomes UNKNOWN.
				String command = HexUtil.toHexString(frame.getBody());

				try {
					BBDeviceOTAController.getInstance(null, null).internalFunction1(false, command);
				} catch (Throwable e) {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PRINTER_EVENT)) {
				// Printer event: no acknowledgement; a SUCCESS state is not reported, other states
				// report the status and end the print, and unknown states produce nothing.
				String printerStateStr = TlvParser.find(nodes, "DF52").value;
				if (printerStateStr == null) {
				} else {
					PrinterStatus printerStatus = null;
					int printerState = Integer.parseInt(printerStateStr, 16);
					switch (printerState) {
						case 0x00:
							printerStatus = PrinterStatus.SUCCESS;
							break;
						case 0x01:
							printerStatus = PrinterStatus.NO_PAPER;
							break;
						case 0x02:
							printerStatus = PrinterStatus.WRONG_CMD;
							break;
						case 0x03:
							printerStatus = PrinterStatus.OVERHEAT;
							break;
						case 0x04:
							printerStatus = PrinterStatus.PRINTER_ERROR;
							break;
						default:
							return;
					}
					if (!sendAck && printerStatus != PrinterStatus.SUCCESS) {
						callback.onPrinterStatus(printerStatus);
						callback.onPrintEnded();
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PRINT_RESULT)) {
				String isPrintDoneStr = TlvParser.find(nodes, "DF1A").value;
				String chunkIndexStr = TlvParser.find(nodes, "DF1B").value;
				String needMoreStr = TlvParser.find(nodes, "DF8222").value;

				// A non-zero DF8222 is the index of the chunk to send next, after acknowledging;
				// zero falls through to the progress report.
				if (needMoreStr != null) {
					int chunkIndex = Integer.parseInt(needMoreStr, 16);
					if (chunkIndex != 0) {
						sendCommand(CommandCode.PRINT_RESULT_ACK, (byte) 0);
						sendChunk(chunkIndex);
						return;
					}
				}
				if (isPrintDoneStr == null || chunkIndexStr == null) {
					sendCommand(CommandCode.PRINT_RESULT_ACK, (byte) 12);
				} else {
					// DF1A 00 means printing continues; any other value means it is done.
					boolean isPrintDone = !isPrintDoneStr.equalsIgnoreCase("00");
					int chunckIndex = Integer.parseInt(chunkIndexStr, 16);

					sendCommand(CommandCode.PRINT_RESULT_ACK, (byte) 0);
					if (!sendAck) {
						// DF1B is reported minus one, so 05 becomes progress index 4.
						callback.onPrintProgress(chunckIndex - 1, isPrintDone);
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PRINT_RESULT_REPLY)) {
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PRINTER_STATUS)) {
				// Printer status: unlike printer events, SUCCESS is reported too and followed by
				// onPrintEnded.
				PrinterStatus printerStatus = null;
				String printerStateStr = TlvParser.find(nodes, "DF52").value;
				if (printerStateStr == null) {
					sendCommand(CommandCode.PRINTER_STATUS_ACK, (byte) 12);
					return;
				} else {
					int printerState = Integer.parseInt(printerStateStr, 16);
					switch (printerState) {
						case 0x00:
							printerStatus = PrinterStatus.SUCCESS;
							break;
						case 0x01:
							printerStatus = PrinterStatus.NO_PAPER;
							break;
						case 0x02:
							printerStatus = PrinterStatus.WRONG_CMD;
							break;
						case 0x03:
							printerStatus = PrinterStatus.OVERHEAT;
							break;
						case 0x04:
							printerStatus = PrinterStatus.PRINTER_ERROR;
							break;
						default:
							sendCommand(CommandCode.PRINTER_STATUS_ACK, (byte) 12);
							return;
					}
					sendCommand(CommandCode.PRINTER_STATUS_ACK, (byte) 0);
					if (!sendAck) {
						callback.onPrinterStatus(printerStatus);
						callback.onPrintEnded();
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.PRINTER_CONNECTION)) {
				boolean isPrinterConnected;
				// DF8216 00 means connected and 01 disconnected; other values or a missing tag are
				// rejected with 12.
				String isPrinterConnectedStr = TlvParser.find(nodes, "DF8216").value;
				if (isPrinterConnectedStr == null) {
					sendCommand(CommandCode.PRINTER_CONNECTION_ACK, (byte) 12);
					return;
				} else {
					int printerConnectState = Integer.parseInt(isPrinterConnectedStr, 16);
					switch (printerConnectState) {
						case 0x00:
							isPrinterConnected = true;
							break;
						case 0x01:
							isPrinterConnected = false;
							break;
						default:
							sendCommand(CommandCode.PRINTER_CONNECTION_ACK, (byte) 12);
							return;
					}
					sendCommand(CommandCode.PRINTER_CONNECTION_ACK, (byte) 0);
					if (!sendAck) {
						if (isPrinterConnected) {
							callback.onPrinterConnected();
						} else {
							callback.onPrinterDisconnected();
						}
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.COMMAND_RESULT_STATUS)) {
				// Command result status: DF35 00 reports a failed command result with an empty
				// message, and 01 produces no callback.
				String isOnlineStr = TlvParser.find(nodes, "DF35").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = false;
								break;
							case 0x01: // command not available
								return;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onCommandResult(result, "");
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.COMMAND_RESULT)) {
				// Command result: DE 00 success, 01 failure, with DF7E as the message, empty when
				// absent.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String errStr = TlvParser.find(nodes, "DF7E").value;
				try {
					boolean result;
					int isOnline = Integer.parseInt(isOnlineStr, 16);
					switch (isOnline) {
						case 0x00:
							result = true;
							break;
						case 0x01:
							result = false;
							break;
						default:
							sendCommand(CommandCode.COMMAND_RESULT_ACK, (byte) 12);
							return;
					}
					sendCommand(CommandCode.COMMAND_RESULT_ACK, (byte) 0);
					if (errStr == null) {
						errStr = "";
					}
					if (!sendAck) {
						callback.onCommandResult(result, errStr);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.COMMAND_RESULT_ACK, (byte) 12);
					return;
				}

			} else if (Arrays.equals(frame.getHeader(), CommandCode.APPLICATION_NAMES_STATUS)) {
				// Application names status: 00 reports a null list and 01 produces no callback.
				String isOnlineStr = TlvParser.find(nodes, "DF35").value;
				if (isOnlineStr != null) {
					try {
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								break;
							case 0x01:
								return;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onApplicationList((String[]) null);
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.APPLICATION_NAMES)) {
				// Application names arrive one per frame in DF7F and are appended to
				// applicationList until a frame with an empty or missing DF7F ends the list, which
				// is then reported as an array.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String AIDListStr = TlvParser.find(nodes, "DF7F").value;
				try {
					int result;
					if (isOnlineStr != null) {
						result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x00:
							case 0x01:
								break;
							default:
								sendCommand(CommandCode.APPLICATION_NAMES_ACK, (byte) 12);
								return;
						}
					} else {
						sendCommand(CommandCode.APPLICATION_NAMES_ACK, (byte) 12);
						return;
					}
					sendCommand(CommandCode.APPLICATION_NAMES_ACK, (byte) 0);
					if (AIDListStr == null) {
						AIDListStr = "";
					}
					// an empty entry ends the list
					if (AIDListStr.equals("")) {
						// The array is a copy of the list's contents; applicationList keeps its
						// entries, so a following sequence adds to them.
						String[] aidResults = new String[applicationList.size()];
						for (int i = 0; i < applicationList.size(); i++) {
							aidResults[i] = applicationList.get(i);
						}
						if (!sendAck) {
							callback.onApplicationList(aidResults);
						}
					} else {
						applicationList.add(AIDListStr);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.APPLICATION_NAMES_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AID_LIST_STATUS)) {
				String isOnlineStr = TlvParser.find(nodes, "DF35").value;
				if (isOnlineStr != null) {
					try {
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								break;
							case 0x01:
								return;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onAidList((String[]) null);
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AID_LIST)) {
				// AID list uses the same accumulate-until-empty scheme, and the same
				// applicationList, as application names.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String AIDNodeListStr = TlvParser.find(nodes, "DF7F").value;
				try {
					int result;
					if (isOnlineStr != null) {
						result = Integer.parseInt(isOnlineStr, 16);
						switch (result) {
							case 0x00:
							case 0x01:
								break;
							default:
								sendCommand(CommandCode.AID_LIST_ACK, (byte) 12);
								return;
						}
					} else {
						sendCommand(CommandCode.AID_LIST_ACK, (byte) 12);
						return;
					}
					sendCommand(CommandCode.AID_LIST_ACK, (byte) 0);
					if (AIDNodeListStr == null) {
						AIDNodeListStr = "";
					}
					// an empty entry ends the list
					if (AIDNodeListStr.equals("")) {
						String[] aidResults = new String[applicationList.size()];
						for (int i = 0; i < applicationList.size(); i++) {
							aidResults[i] = applicationList.get(i);
						}
						if (!sendAck) {
							callback.onAidList(aidResults);
						}
					} else {
						applicationList.add(AIDNodeListStr);
					}
				} catch (Exception e) {
					sendCommand(CommandCode.AID_LIST_ACK, (byte) 12);
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AID_NODES)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						if (result) {
							// toAidNodes receives the whole node list, including the DE node.
							List<AidNode> nodeList = HexUtil.toAidNodes(nodes);
							callback.onAidNodes(nodeList);
						} else {
							callback.onAidNodes((List<AidNode>) null);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.AID_NODE)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						// Only the first converted node is reported; a failure result or an empty
						// conversion gives null.
						List<AidNode> aidNodeList = HexUtil.toAidNodes(nodes);
						if (!result || aidNodeList.size() <= 0) {
							callback.onAidNode((AidNode) null);
						} else {
							callback.onAidNode(aidNodeList.get(0));
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.EMV_TAG_VALUES)) {
				// EMV tag values: on success DF824A is passed through, null if the tag is absent;
				// on failure an empty string is sent.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				String emvTagValues = TlvParser.find(nodes, "DF824A").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (!result) {
							callback.onEmvTagValues("");
						} else {
							callback.onEmvTagValues(emvTagValues);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.SETTING_SWITCH)) {
				// Setting switch reports DE 00 as true and 01 as false.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (!result) {
							callback.onSettingSwitchResult(false);
						} else {
							callback.onSettingSwitchResult(true);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.TAG_TABLE)) {
				// Tag table: on success the node list is converted by HexUtil.toTagTable; on
				// failure null is sent.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (!result) {
							callback.onTagTable((Hashtable) null);
						} else {
							callback.onTagTable(HexUtil.toTagTable(nodes));
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.TRANSACTION_LOGS)) {
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (!result) {
							callback.onTransactionLogs("");
						} else {
							// Logs are written back from every node except DE, in order, as tag,
							// length and value.
							String transactionLogs = "";
							for (int i = 0; i < nodes.size(); i++) {
								TlvNode tempNode = nodes.get(i);
								if (!tempNode.tag.equalsIgnoreCase("DE")) {
									transactionLogs += tempNode.tag + tempNode.length + tempNode.value;
								}
							}
							callback.onTransactionLogs(transactionLogs);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP1)) {
				// A step answered with the single byte 00 continues: the next step's data comes
				// from HexUtil.readValue, defaults to empty, and goes out as a new frame kept in
				// command for resends. Any other body ends the handshake.
				if (frame.getBody().length == 1 && frame.getBody()[0] == 0x00) {
					String message = HexUtil.readValue(null, byte[].class);
					if (message == null) {
						message = "";
					}
					retryCount = 0;
					command = new Frame(CommandCode.HANDSHAKE_STEP1_NEXT, (byte) 0x00, (byte) 0x00, HexUtil.toByteArray(message));
					link.send(command);
				} else {
					callback.onHandshakeFinished();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP2)) {
				// Step 2 follows the same pattern as step 1, with its own next-step header.
				if (frame.getBody().length == 1 && frame.getBody()[0] == 0x00) {
					String message = HexUtil.readValue(null, byte[].class);
					if (message == null) {
						message = "";
					}
					retryCount = 0;
					command = new Frame(CommandCode.HANDSHAKE_STEP2_NEXT, (byte) 0x00, (byte) 0x00, HexUtil.toByteArray(message));
					link.send(command);
				} else {
					callback.onHandshakeFinished();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP3)) {
				// Step 3 follows the same pattern, with its own next-step header.
				if (frame.getBody().length == 1 && frame.getBody()[0] == 0x00) {
					String message = HexUtil.readValue(null, byte[].class);
					if (message == null) {
						message = "";
					}
					retryCount = 0;
					command = new Frame(CommandCode.HANDSHAKE_STEP3_NEXT, (byte) 0x00, (byte) 0x00, HexUtil.toByteArray(message));
					link.send(command);
				} else {
					callback.onHandshakeFinished();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.HANDSHAKE_STEP4)) {
				// Step 4 ends the handshake whatever the body holds.
				if (frame.getBody().length == 1 && frame.getBody()[0] == 0x00) {
					callback.onHandshakeFinished();
				} else {
					callback.onHandshakeFinished();
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.CONFIG_STATUS)) {
				// Config status reports DE 00 as true and 01 as false; a missing DE becomes
				// UNKNOWN.
				String isOnlineStr = TlvParser.find(nodes, "DE").value;
				if (isOnlineStr != null) {
					try {
						boolean result;
						int isOnline = Integer.parseInt(isOnlineStr, 16);
						switch (isOnline) {
							case 0x00:
								result = true;
								break;
							case 0x01:
								result = false;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}
						callback.onConfigResult(result);
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.RESEND_REQUEST)) {
				// While a link test runs, a resend request counts as a failed loopback instead of
				// resending.
				if (LinkTester.testing == true) {
					LinkTester.onResult(false);
				} else {
					// only commands with an even second header byte are sent again
					if (command != null && (command.getHeader()[1] % 2) == 0) {
						// A second header byte of 02 sends the frame again, while 03 leads to
						// onResendFailed; with no frame stored yet the listener is also told the
						// resend failed.
						link.send(command);
					} else {
						callback.onResendFailed();
					}
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.TEST_REPORT)) {
				// Test report: DF8231 selects the test item; DF8234, when present, gives pass (0)
				// or fail, otherwise DF8232 is reported as test data.
				String idString = TlvParser.find(nodes, "DF8231").value;
				String dataString = TlvParser.find(nodes, "DF8232").value;
				String errorCodeString = TlvParser.find(nodes, "DF8234").value;
				if (idString != null) {
					try {
						// test id
						TestItem id;
						// Item ids 00 to 0D map to test items; any other id gives UNKNOWN.
						int testID = Integer.parseInt(idString, 16);
						switch (testID) {
							case 0x00:
								id = TestItem.TEST_UID;
								break;
							case 0x01:
								id = TestItem.TEST_BUZZER;
								break;
							case 0x02:
								id = TestItem.TEST_KEYPAD;
								break;
							case 0x03:
								id = TestItem.TEST_LCD;
								break;
							case 0x04:
								id = TestItem.TEST_ICC;
								break;
							case 0x05:
								id = TestItem.TEST_MAGHEAD;
								break;
							case 0x06:
								id = TestItem.TEST_LED;
								break;
							case 0x07:
								id = TestItem.TEST_EXTFLASH;
								break;
							case 0x08:
								id = TestItem.TEST_NFC;
								break;
							case 0x09:
								id = TestItem.TEST_BLUETOOTH;
								break;
							case 0x0a:
								id = TestItem.TEST_TAMPER;
								break;
							case 0x0b:
								id = TestItem.TEST_SAMCARD;
								break;
							case 0x0c:
								id = TestItem.TEST_GPIO;
								break;
							case 0x0d:
								id = TestItem.TEST_NFC_CARRIER;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						if (errorCodeString != null) { // error code
							try {
								int errorCode = Integer.parseInt(errorCodeString, 16);
								if (errorCode == 0) {
									callback.onTestResult(id, true);
								} else {
									callback.onTestResult(id, false);
								}
							} catch (Exception e) {
								callback.onError(CommandError.UNKNOWN, "");
							}
						} else { // data
							if (dataString == null) {
								dataString = "";
							}
							callback.onTestData(id, dataString);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				} else {
					callback.onError(CommandError.UNKNOWN, "");
				}
			} else if (Arrays.equals(frame.getHeader(), CommandCode.TEST_RESULT)) {
				// Test result needs both DF8231 and DF8233; without either nothing happens, not
				// even an acknowledgement.
				String idString = TlvParser.find(nodes, "DF8231").value;
				String resultString = TlvParser.find(nodes, "DF8233").value;
				String dataString = TlvParser.find(nodes, "DF8232").value;
				if (idString != null && resultString != null) {
					try {
						// test id
						TestItem id;
						int testID = Integer.parseInt(idString, 16);
						switch (testID) {
							case 0x00:
								id = TestItem.TEST_UID;
								break;
							case 0x01:
								id = TestItem.TEST_BUZZER;
								break;
							case 0x02:
								id = TestItem.TEST_KEYPAD;
								break;
							case 0x03:
								id = TestItem.TEST_LCD;
								break;
							case 0x04:
								id = TestItem.TEST_ICC;
								break;
							case 0x05:
								id = TestItem.TEST_MAGHEAD;
								break;
							case 0x06:
								id = TestItem.TEST_LED;
								break;
							case 0x07:
								id = TestItem.TEST_EXTFLASH;
								break;
							case 0x08:
								id = TestItem.TEST_NFC;
								break;
							case 0x09:
								id = TestItem.TEST_BLUETOOTH;
								break;
							case 0x0a:
								id = TestItem.TEST_TAMPER;
								break;
							case 0x0b:
								id = TestItem.TEST_SAMCARD;
								break;
							case 0x0c:
								id = TestItem.TEST_GPIO;
								break;
							case 0x0d:
								id = TestItem.TEST_NFC_CARRIER;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						TestResult result;
						// Outcome codes 00 to 05 map to results; an unknown id or outcome gives
						// UNKNOWN without an acknowledgement.
						int testResult = Integer.parseInt(resultString, 16);
						switch (testResult) {
							case 0x00:
								result = TestResult.SUCCESS;
								break;
							case 0x01:
								result = TestResult.FAIL;
								break;
							case 0x02:
								result = TestResult.CANCEL;
								break;
							case 0x03:
								result = TestResult.TIMEOUT;
								break;
							case 0x04:
								result = TestResult.NOT_DEFINE;
								break;
							case 0x05:
								result = TestResult.INVESTIGATE;
								break;
							default:
								callback.onError(CommandError.UNKNOWN, "");
								return;
						}

						sendCommand(CommandCode.TEST_RESULT_ACK, (byte) 0);
						if (dataString == null) {
							dataString = "";
						}
						if (!sendAck) {
							callback.onTestOutcome(id, result, dataString);
						}
					} catch (Exception e) {
						callback.onError(CommandError.UNKNOWN, "");
					}
				}
			}
		} else {
			// A body that yields no TLV nodes outside the handshake goes to handleByte with 0x0c,
			// the status this method also uses for rejected acknowledgements.
			handleByte((byte) 0x0c);
		}
	}

}
