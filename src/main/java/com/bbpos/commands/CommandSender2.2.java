package com.bbpos.commands;

import com.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.bbpos.commands.ReaderCallbacks.CardMode;
import com.bbpos.commands.ReaderCallbacks.CardOutcome;
import com.bbpos.commands.ReaderCallbacks.DisplayMessage;
import com.bbpos.commands.ReaderCallbacks.ErrorCode;
import com.bbpos.commands.ReaderCallbacks.NumberOutcome;
import com.bbpos.commands.ReaderCallbacks.OtaStatus;
import com.bbpos.commands.ReaderCallbacks.PinOutcome;
import com.bbpos.commands.ReaderCallbacks.PinSource;
import com.bbpos.commands.ReaderCallbacks.PrinterResult;
import com.bbpos.commands.ReaderCallbacks.SelfTestItem;
import com.bbpos.commands.ReaderCallbacks.SelfTestOutcome;
import com.bbpos.commands.ReaderCallbacks.TransactionOutcome;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all of its state in static fields, so every instance shares one listener, one link, one
 * pending command and one set of batch and line buffers; a frame handled through any instance
 * changes what the next frame sees through any other.
 */
final class CommandSender2 {
    /**
     * Receives every decoded result and error. It is dereferenced without a null check in almost
     * every branch, so it must be assigned before the first frame is handled or the branch throws
     * NullPointerException.
     */
    private static ReaderCallbacks listener;
    /**
     * Used here to send commands back to the reader: the start command after a restart, the three
     * data block replies, and the replay of pendingCommand when the reader asks for a resend.
     */
    private static CommandSender link;
    /**
     * Last command this handler built and sent; a resend request sends it again, and the
     * print-fields branch reads its code when events are suppressed, so that branch needs it to be
     * set.
     */
    private static Command pendingCommand;
    /**
     * Reset to 0 each time this handler builds a new pendingCommand, so the new command starts
     * from index 0.
     */
    private static int commandIndex;
    /**
     * Key for each APDU of the current batch, parallel to batchApdus: the response to
     * batchApdus[i] is stored under batchIds[i] in batchResponses.
     */
    private static int[] batchIds;
    /**
     * APDUs of the current batch; only its length is used here, as the end point that batchIndex
     * is compared against to decide whether more APDUs remain.
     */
    private static String[] batchApdus;
    /**
     * Position in the batch of the APDU whose response is expected next; each batch-mode response
     * advances it by one, and reaching batchApdus.length means the batch is complete.
     */
    private static int batchIndex;
    /**
     * Collects batch responses keyed by the batchIds entries and is handed as a whole to
     * onBatchApduResponses when a batch ends without a 9000 suffix.
     */
    private static Hashtable<Integer, String> batchResponses;
    /**
     * Shared by the text-lines and data-lines branches: each non-empty line is appended, and an
     * empty line copies the whole list into the array passed to the listener.
     */
    private static List<String> collectedLines;
    /**
     * Compared with "010000" by the display branch, where a match makes message 0x09 an
     * acknowledgement with no listener call.
     */
    protected static String deviceName = "";
    /**
     * When set, the device information table goes to the OTA controller instead of the listener.
     */
    protected static boolean otaMode = false;
    /**
     * Switches card-read and ICC-data results to PAN-only callbacks (onCardReadPan and onText).
     * The card-read branch clears it after reporting one such result; the ICC-data and
     * print-result branches only read it.
     */
    private static boolean busy = false;
    /**
     * Hex payload for a start command. A restart frame sends CMD_START with it and clears it when
     * it is non-empty, and reports onStarted when it is empty.
     */
    private static String pendingAmount = "";
    /**
     * Set by the restart branch when no amount is pending, just before onStarted.
     */
    private static boolean otaStarted = false;
    /**
     * Chooses how an APDU exchange response is handled: passed straight to onApduResponse when
     * false, stored in batchResponses and followed by the next batch APDU when true.
     */
    private static boolean batchMode = false;

    /**
     * Handles one frame from the reader. comm supplies the command code and payload, and
     * suppressEvents keeps every acknowledgement while skipping the listener calls guarded by it;
     * some branches call the listener regardless. Each branch ends with its own return, so exactly
     * one branch, or none for an unknown code, runs per frame.
     */
    private void handleResponse(Command comm, boolean suppressEvents) {
        // The payload is converted to a hex string and parsed into TLV entries; every branch below
        // looks its tags up in this list with TlvUtil.find.
        List<TlvEntry> tlv = TlvUtil.parse(HexEncoder.toHex(comm.payload()));
        // A null parse result is treated as an error for every code except the four data block
        // codes, whose branches look only at the raw payload, where a single zero byte is a
        // meaningful value.
        if (tlv == null && !Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_A) && !Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_B) && !Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_C) && !Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_D)) {
            // 12 is the same value as the 0x0c status the branches below use when they reject a
            // frame.
            retryOrReportError((byte) 12);
            return;
        }
        // Device information: the tags are read up front, every one that ends up in the table gets
        // an empty-string or derived default, and the table goes to the OTA controller or to the
        // listener. This frame gets no acknowledgement, and suppressEvents is not consulted.
        if (Arrays.equals(comm.code(), CommandCodes.CMD_DEVICE_INFO)) {
            String productID = TlvUtil.find(tlv, "D3").value;
            String formatID = TlvUtil.find(tlv, "D4").value;
            String vendorID = TlvUtil.find(tlv, "DF25").value;
            String support = TlvUtil.find(tlv, "DF3A").value;
            String usbConnected = TlvUtil.find(tlv, "CD").value;
            String hardwareVersion = TlvUtil.find(tlv, "DF12").value;
            String reservedVersion = TlvUtil.find(tlv, "D5").value;
            String bootloaderVersion = TlvUtil.find(tlv, "D6").value;
            String firmwareVersion = TlvUtil.find(tlv, "D7").value;
            String uid = TlvUtil.find(tlv, "D8").value;
            String tableLength = TlvUtil.find(tlv, "D9").value;
            String voltage = TlvUtil.find(tlv, "DF8239").value;
            String charging = TlvUtil.find(tlv, "DA").value;
            String usbPowered = TlvUtil.find(tlv, "DB").value;
            String pinKsn = TlvUtil.find(tlv, "DF05").value;
            String emvKsn = TlvUtil.find(tlv, "DF06").value;
            String trackKsn = TlvUtil.find(tlv, "DF07").value;
            String reservedKsn = TlvUtil.find(tlv, "DF08").value;
            String csn = TlvUtil.find(tlv, "DF31").value;
            String platformType = TlvUtil.find(tlv, "DF0F").value;
            String platformArch = TlvUtil.find(tlv, "DF10").value;
            String platformVersion = TlvUtil.find(tlv, "DF11").value;
            String support2 = TlvUtil.find(tlv, "DF3F").value;
            String mpu = TlvUtil.find(tlv, "DF40").value;
            String terminalKsn = TlvUtil.find(tlv, "DF5E").value;
            String deviceSettingFileVersion = TlvUtil.find(tlv, "DF5D").value;
            // Product ID, vendor ID, the KSNs, CSN and UID are reported in their raw hex form;
            // only the version-style fields and the setting versions are decoded to text.
            if (productID == null) {
                productID = "";
            }
            // The format ID arrives as hex-encoded text and is decoded with HexEncoder.fromHex and
            // the platform default charset; the bootloader, firmware and hardware versions and the
            // two setting versions are decoded the same way.
            String formatID_hexToString = formatID == null ? "" : new String(HexEncoder.fromHex(formatID));
            if (vendorID == null) {
                vendorID = "";
            }
            // Each track flag is one byte of the DF40 value: characters 0-1, 2-3 and 4-5 give
            // tracks 1, 2 and 3, and "01" yields "true" while any other byte yields "false". With
            // DF40 = "010001" the flags are "true", "false", "true"; an absent tag yields an empty
            // string, not "false".
            String isSupportedTrack1 = mpu == null ? "" : "" + mpu.substring(0, 2).equals("01");
            String isSupportedTrack2 = mpu == null ? "" : "" + mpu.substring(2, 4).equals("01");
            String isSupportedTrack3 = mpu == null ? "" : "" + mpu.substring(4, 6).equals("01");
            // NFC support comes from the first byte of DF3F, read the same way as the track flags.
            String isSupportedNfc = support2 == null ? "" : "" + support2.substring(0, 2).equals("01");
            String bootloaderVersion_hexToString = bootloaderVersion == null ? "" : new String(HexEncoder.fromHex(bootloaderVersion));
            String firmwareVersion_hexToString = firmwareVersion == null ? "" : new String(HexEncoder.fromHex(firmwareVersion));
            // isUsbConnected is taken from the first byte of tag DB and isCharging from tag DA,
            // each "true" only for 01 and empty when the tag is absent.
            String isUsbConnected = usbPowered == null ? "" : "" + usbPowered.substring(0, 2).equals("01");
            String isCharging = charging == null ? "" : "" + charging.substring(0, 2).equals("01");
            // The voltage comes first from DF8239 as hex-encoded text; when that tag is absent or
            // decodes to an empty string, it is computed from D9 instead, and with neither tag it
            // stays empty.
            if (voltage == null) {
                voltage = "";
            } else {
                voltage = new String(HexEncoder.fromHex(voltage));
            }
            if (voltage.equals("")) {
                if (tableLength == null) {
                    voltage = "";
                } else {
                    // D9 is parsed as a hex integer, scaled, rounded to a whole number and divided
                    // by 1000. For D9 = 0FA0 (4000): 4000 / 47 * 69 / 5 * 3 / 4.096 is about
                    // 860.2, rounded to 860, so voltage becomes "0.86".
                    double rawLevel = Integer.parseInt(tableLength, 16);
                    double millivolts = Math.round(rawLevel / 47d * 69d / 5d * 3d / 4.096d);
                    voltage = "" + millivolts / 1000d;
                }
            }
            // The value reported under hardwareVersion is DF12 decoded as text.
            String platformVersion_hexToString = hardwareVersion == null ? "" : new String(HexEncoder.fromHex(hardwareVersion));
            pinKsn = pinKsn == null ? "" : pinKsn;
            trackKsn = trackKsn == null ? "" : trackKsn;
            emvKsn = emvKsn == null ? "" : emvKsn;
            csn = csn == null ? "" : csn;
            uid = uid == null ? "" : uid;
            // DF5E and DF5D are decoded to text and reported as terminalSettingVersion and
            // deviceSettingVersion.
            terminalKsn = terminalKsn == null ? "" : new String(HexEncoder.fromHex(terminalKsn));
            deviceSettingFileVersion = deviceSettingFileVersion == null ? "" : new String(HexEncoder.fromHex(deviceSettingFileVersion));

            // Index of the last voltage step that the measured level exceeds
            String batteryPercentage = "";
            // The percentage is computed only when a voltage string exists; an empty voltage
            // leaves batteryPercentage empty rather than "0".
            if (!voltage.equals("")) {
                double voltageDouble = Double.parseDouble(voltage);
                int percentage = 0;
                // The loop stops at the first entry of frequencies that the voltage does not
                // exceed, so percentage is the index before that one. If the voltage exceeds the
                // first three entries but not the fourth, i stops at 3 and percentage is 2; a
                // voltage at or below the first entry, or above only the first, leaves it 0.
                for (int i = 0; i < frequencies.length && voltageDouble > frequencies[i]; i++) {
                    percentage = i;
                }
                batteryPercentage = percentage + "";
            }

            // Hashtable.put throws NullPointerException on a null value, which is why every value
            // above gets a default first. productID is stored under both "productID" and
            // "productId", so readers of either key find it.
            final Hashtable<String, String> deviceInfoData = new Hashtable<String, String>();
            deviceInfoData.put("productID", productID);
            deviceInfoData.put("productId", productID);
            deviceInfoData.put("formatID", formatID_hexToString);
            deviceInfoData.put("vendorID", vendorID);
            deviceInfoData.put("isSupportedTrack1", isSupportedTrack1);
            deviceInfoData.put("isSupportedTrack2", isSupportedTrack2);
            deviceInfoData.put("isSupportedTrack3", isSupportedTrack3);
            deviceInfoData.put("isSupportedNfc", isSupportedNfc);
            deviceInfoData.put("batteryPercentage", batteryPercentage);
            deviceInfoData.put("bootloaderVersion", bootloaderVersion_hexToString);
            deviceInfoData.put("firmwareVersion", firmwareVersion_hexToString);
            deviceInfoData.put("isUsbConnected", isUsbConnected);
            deviceInfoData.put("isCharging", isCharging);
            deviceInfoData.put("batteryLevel", voltage);
            deviceInfoData.put("hardwareVersion", platformVersion_hexToString);
            deviceInfoData.put("pinKsn", pinKsn);
            deviceInfoData.put("trackKsn", trackKsn);
            deviceInfoData.put("emvKsn", emvKsn);
            deviceInfoData.put("csn", csn);
            deviceInfoData.put("uid", uid);
            deviceInfoData.put("terminalSettingVersion", terminalKsn);
            deviceInfoData.put("deviceSettingVersion", deviceSettingFileVersion);

            if (otaMode) {
                try {
                    // The OTA controller instance is fetched with null arguments and receives the
                    // same table the listener would; any Throwable from it, including one from
                    // getInstance, is reported as an UNKNOWN error.
                    BBDeviceOTAController.getInstance(null, null).internalFunction2(deviceInfoData);
                } catch (Throwable t) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            } else {
                listener.onDeviceInfo(deviceInfoData);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_POWER_ON)) {
            sendFrame(CommandCodes.CMD_POWER_ON_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onCardReaderEnabled();
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DISPLAY)) {
            try {
                String val = TlvUtil.find(tlv, "DF0D").value;
                DisplayMessage message;
                switch (Integer.parseInt(val, 16)) {
                    case 0x01:
                        message = DisplayMessage.AMOUNT;
                        break;
                    case 0x02:
                        message = DisplayMessage.AMOUNT_OK_OR_NOT;
                        break;
                    case 0x03:
                        message = DisplayMessage.APPROVED;
                        break;
                    case 0x04:
                        message = DisplayMessage.CALL_YOUR_BANK;
                        break;
                    case 0x05:
                        message = DisplayMessage.CANCEL_OR_ENTER;
                        break;
                    case 0x06:
                        message = DisplayMessage.CARD_ERROR;
                        break;
                    case 0x07:
                        message = DisplayMessage.DECLINED;
                        break;
                    // Message 0x08 is acknowledged with status 0 but has no DisplayMessage, so the
                    // listener is not called.
                    case 0x08:
                        sendFrame(CommandCodes.CMD_DISPLAY_ACK, (byte) 0);
                        return;
                    case 0x09:
                        // For a device whose name is "010000", message 0x09 is acknowledged
                        // silently; for any other device it becomes ENTER_PIN.
                        if (deviceName.equals("010000")) {
                            sendFrame(CommandCodes.CMD_DISPLAY_ACK, (byte) 0);
                            return;
                        } else {
                            message = DisplayMessage.ENTER_PIN;
                            break;
                        }
                    case 0x0A:
                        message = DisplayMessage.INCORRECT_PIN;
                        break;
                    case 0x0B:
                        message = DisplayMessage.INSERT_CARD;
                        break;
                    case 0x0C:
                        message = DisplayMessage.NOT_ACCEPTED;
                        break;
                    case 0x0D:
                        message = DisplayMessage.PIN_OK;
                        break;
                    case 0x0E:
                        message = DisplayMessage.PLEASE_WAIT;
                        break;
                    case 0x0F:
                        message = DisplayMessage.PROCESSING_ERROR;
                        break;
                    case 0x10:
                        message = DisplayMessage.REMOVE_CARD;
                        break;
                    case 0x11:
                        message = DisplayMessage.USE_CHIP_READER;
                        break;
                    case 0x12:
                        message = DisplayMessage.USE_MAG_STRIPE;
                        break;
                    case 0x13:
                        message = DisplayMessage.TRY_AGAIN;
                        break;
                    case 0x14:
                        message = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                        break;
                    case 0x15:
                        message = DisplayMessage.TRANSACTION_TERMINATED;
                        break;
                    case 0x16:
                        message = DisplayMessage.TRY_ANOTHER_INTERFACE;
                        break;
                    case 0x17:
                        message = DisplayMessage.ONLINE_REQUIRED;
                        break;
                    case 0x18:
                        message = DisplayMessage.PROCESSING;
                        break;
                    case 0x19:
                        message = DisplayMessage.WELCOME;
                        break;
                    case 0x1A:
                        message = DisplayMessage.MULTIPLE_CARDS_DETECTED;
                        break;
                    case 0x1B:
                        message = DisplayMessage.CAPK_LOADING_FAILED;
                        break;
                    case 0x1F:
                        message = DisplayMessage.LAST_PIN_TRY;
                        break;
                    case 0x20:
                        message = DisplayMessage.INSERT_OR_TAP_CARD;
                        break;
                    case 0x21:
                        message = DisplayMessage.SELECT_ACCOUNT;
                        break;
                    case 0x22:
                        message = DisplayMessage.APPROVED_PLEASE_SIGN;
                        break;
                    case 0x23:
                        message = DisplayMessage.TAP_CARD_AGAIN;
                        break;
                    // 0x24 maps to REMOVE_CARD like 0x10, and 0x28 to MULTIPLE_CARDS_DETECTED like
                    // 0x1A; 0x1C to 0x1E and anything above 0x28 fall to the default and are
                    // rejected.
                    case 0x24:
                        message = DisplayMessage.REMOVE_CARD;
                        break;
                    case 0x25:
                        message = DisplayMessage.AUTHORISING;
                        break;
                    case 0x26:
                        message = DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
                        break;
                    case 0x27:
                        message = DisplayMessage.INSERT_OR_SWIPE_CARD;
                        break;
                    case 0x28:
                        message = DisplayMessage.MULTIPLE_CARDS_DETECTED;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_DISPLAY_ACK, (byte) 0x0c);
                        return;
                }
                // Reached only once a message was chosen, so the status 0 ack and the listener
                // call always go together.
                sendFrame(CommandCodes.CMD_DISPLAY_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onDisplayMessage(message);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_DISPLAY_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_INT_VALUE)) {
            try {
                String val = TlvUtil.find(tlv, "DF8226").value;
                int ret = Integer.parseInt(val, 16);
                sendFrame(CommandCodes.CMD_INT_VALUE_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onIntResult(ret);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_INT_VALUE_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CARD_MODE)) {
            String flag = TlvUtil.find(tlv, "DF35").value;
            String cardMode = TlvUtil.find(tlv, "DF0E").value;
            if (flag != null) {
                try {
                    int ret = Integer.parseInt(flag, 16);
                    boolean flag2;
                    // DF35 is inverted compared with its numeric value: 0 reports true and 1
                    // reports false to onToggle. Most DF35 and DE checks in this handler follow
                    // the same 0-is-true convention.
                    switch (ret) {
                        case 0:
                            flag2 = true;
                            break;
                        case 1:
                            flag2 = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    listener.onToggle(flag2);
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            } else if (cardMode != null) {
                try {
                    int mode = Integer.parseInt(cardMode, 16);
                    CardMode cardMode2;
                    // Card modes 1 to 4 map to swipe, insert, swipe-or-insert and tap; the
                    // card-source branch uses the same mapping.
                    switch (mode) {
                        case 1:
                            cardMode2 = CardMode.SWIPE;
                            break;
                        case 2:
                            cardMode2 = CardMode.INSERT;
                            break;
                        case 3:
                            cardMode2 = CardMode.SWIPE_OR_INSERT;
                            break;
                        case 4:
                            cardMode2 = CardMode.TAP;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    listener.onCardMode(cardMode2);
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            } else {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CARD_READ)) {
            String flag = TlvUtil.find(tlv, "DF35").value;
            String source = TlvUtil.find(tlv, "DE").value;
            String cardStatus = TlvUtil.find(tlv, "DF50").value;
            String encodingType = TlvUtil.find(tlv, "CD").value;
            String maskedPAN = TlvUtil.find(tlv, "C4").value;
            String PAN = TlvUtil.find(tlv, "DF03").value;
            String cardholderName = TlvUtil.find(tlv, "5F20").value;
            String serviceCode = TlvUtil.find(tlv, "5F30").value;
            String expiryDate = TlvUtil.find(tlv, "5F24").value;
            String track1 = TlvUtil.find(tlv, "D0").value;
            String track2 = TlvUtil.find(tlv, "D1").value;
            String track3 = TlvUtil.find(tlv, "D2").value;
            String altTrack1 = TlvUtil.find(tlv, "DF00").value;
            String altTrack2 = TlvUtil.find(tlv, "DF01").value;
            String encTracks = TlvUtil.find(tlv, "CA").value;
            String encryptedData = TlvUtil.find(tlv, "DF41").value;
            String ksn = TlvUtil.find(tlv, "DF07").value;
            String finalMessage = TlvUtil.find(tlv, "DF822D").value;

            Hashtable<String, String> extraData = null;
            if (flag != null) {
                try {
                    int ret = Integer.parseInt(flag, 16);
                    boolean flag2;
                    switch (ret) {
                        case 0:
                            flag2 = true;
                            break;
                        case 1:
                            flag2 = false;
                            break;
                        default:
                            sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0x0c);
                            return;
                    }
                    // An accepted flag is acknowledged with extra data, DE0100 decoded from hex,
                    // instead of the plain status-only ack used elsewhere; only then is the toggle
                    // reported.
                    sendFrameWithData(CommandCodes.CMD_CARD_READ_ACK, (byte) 0, HexEncoder.fromHex("DE0100"));
                    if (!suppressEvents) {
                        listener.onToggle(flag2);
                    }
                } catch (Exception e) {
                    sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0x0c);
                }
            } else if (cardStatus == null) {
                sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0x0c);
            } else {
                try {
                    // DF50 selects the outcome. Values 0 to 3 and 249, 250, 252, 254 and 255 are
                    // handled; 251, 253 and anything else are rejected with 0x0c and no callback.
                    int ret = Integer.parseInt(cardStatus, 16);
                    CardOutcome cardOutcome;
                    switch (ret) {
                        case 0x00:
                            cardOutcome = CardOutcome.NO_CARD;
                            break;
                        case 0x01:
                            cardOutcome = CardOutcome.ICC;
                            break;
                        case 0x02:
                            cardOutcome = CardOutcome.MCR;
                            // A swipe carrying DF41 is decoded by ResponseParser. A parser failure
                            // is still acknowledged with status 0, but CRC_ERROR is reported and
                            // no card result is passed on, whatever suppressEvents says.
                            if (encryptedData != null) {
                                ResponseParser responseParser = new ResponseParser(HexEncoder.fromHex(encryptedData));
                                if (responseParser.failed) {
                                    sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0);
                                    listener.onError(ErrorCode.CRC_ERROR, "");
                                    return;
                                }
                                extraData = responseParser.getFields();
                                // When the parsed format ID is "61", maskedPAN is replaced by DF03
                                // decoded as text and the service code is cut to its first three
                                // characters. If DF03 or 5F30 is absent, the swipe is acknowledged
                                // and then dropped with no callback.
                                if (extraData.get("formatID").equals("61")) {
                                    if (PAN == null || serviceCode == null) {
                                        sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0);
                                        return;
                                    }
                                    extraData.put("maskedPAN", new String(HexEncoder.fromHex(PAN)));
                                    extraData.put("serviceCode", serviceCode.substring(0, 3));
                                }

                            } else {
                                // Without DF41 the result is built from the plain tags.
                                String tempMaskedPan;
                                if (maskedPAN == null) {
                                    tempMaskedPan = "";
                                } else {
                                    // Locale.ENGLISH keeps the upper-casing independent of the
                                    // device locale, so a lowercase f is also turned into X. For
                                    // C4 = "476173ffffff0119ff" the value becomes
                                    // "476173XXXXXX0119XX" and, after the trailing Xs are removed,
                                    // "476173XXXXXX0119".
                                    tempMaskedPan = maskedPAN.toUpperCase(Locale.ENGLISH).replaceAll("F", "X");
                                }
                                while (tempMaskedPan.endsWith("X")) {
                                    tempMaskedPan = tempMaskedPan.substring(0, tempMaskedPan.length() - 1);
                                }
                                // These defaults exist because the table below is a Hashtable,
                                // which rejects null values.
                                if (PAN == null) {
                                    PAN = "";
                                }
                                if (expiryDate == null) {
                                    expiryDate = "";
                                }
                                if (cardholderName == null) {
                                    cardholderName = "";
                                }
                                if (ksn == null) {
                                    ksn = "";
                                }
                                if (serviceCode == null) {
                                    serviceCode = "";
                                }
                                // The first byte of each track field is its length, the rest the encrypted track
                                String track1Length = track1 == null ? "" : "" + Integer.parseInt(track1.substring(0, 2), 16);
                                String track2Length = track2 == null ? "" : "" + Integer.parseInt(track2.substring(0, 2), 16);
                                String track3Length = track3 == null ? "" : "" + Integer.parseInt(track3.substring(0, 2), 16);
                                // A D0 value starting "1A3F" yields track1Length "26" and
                                // encTrack1 starting "3F"; an absent track leaves both its length
                                // and its data empty.
                                String encTrack1 = track1 == null ? "" : track1.substring(2);
                                String encTrack2 = track2 == null ? "" : track2.substring(2);
                                String encTrack3 = track3 == null ? "" : track3.substring(2);
                                String encodingType_hexToString = "";
                                if (encodingType != null) {
                                    // The encoding is bit 3 of the second byte of CD: set gives
                                    // "BCD", clear gives "ASCII". For CD = 0108 the second byte is
                                    // 0x08, 0x08 >> 3 & 1 is 1, so "BCD". A CD value shorter than
                                    // two bytes throws and is answered with 0x0c by the catch
                                    // below.
                                    encodingType_hexToString = (HexEncoder.fromHex(encodingType)[1] >> 3 & 1) == 1 ? "BCD" : "ASCII";
                                }
                                String randomNumber = encTracks == null ? "" : encTracks;
                                // The plain-tag table carries 23 keys, several of them fixed empty
                                // strings, so the listener sees the same key set whichever tags
                                // were sent. CA is reported as randomNumber while encTracks stays
                                // empty.
                                extraData = new Hashtable<String, String>();
                                extraData.put("formatID", "");
                                extraData.put("maskedPAN", tempMaskedPan);
                                extraData.put("PAN", PAN);
                                extraData.put("expiryDate", expiryDate);
                                extraData.put("cardholderName", cardholderName);
                                extraData.put("ksn", ksn);
                                extraData.put("serviceCode", serviceCode);
                                extraData.put("track1Length", track1Length);
                                extraData.put("track2Length", track2Length);
                                extraData.put("track3Length", track3Length);
                                extraData.put("encTracks", "");
                                extraData.put("encTrack1", encTrack1);
                                extraData.put("encTrack2", encTrack2);
                                extraData.put("encTrack3", encTrack3);
                                extraData.put("partialTrack", "");
                                extraData.put("track1Status", "");
                                extraData.put("track2Status", "");
                                extraData.put("track3Status", "");
                                extraData.put("productType", "");
                                extraData.put("trackEncoding", encodingType_hexToString);
                                extraData.put("finalMessage", "");
                                extraData.put("randomNumber", randomNumber);
                                extraData.put("encWorkingKey", "");
                            }
                            break;
                        case 0x03:
                            cardOutcome = CardOutcome.TAP_CARD_DETECTED;
                            break;
                        case 249:
                            cardOutcome = CardOutcome.KEY_ERROR;
                            break;
                        case 250:
                            // Outcome 250 is reported as an INPUT_INVALID error carrying the
                            // DF822D text, after a status 0 ack; the normal card callbacks are
                            // skipped and suppressEvents is not consulted.
                            String finalMessage_hexToString = HexEncoder.toText(finalMessage);
                            sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0);
                            listener.onError(ErrorCode.INPUT_INVALID, finalMessage_hexToString);
                            return;
                        case 252:
                            cardOutcome = CardOutcome.MAG_HEAD_FAIL;
                            break;
                        case 254:
                            cardOutcome = CardOutcome.BAD_SWIPE;
                            break;
                        case 255:
                            cardOutcome = CardOutcome.NOT_ICC;
                            break;
                        default:
                            // An unlisted DF50 value is rejected before any ack with status 0 is
                            // sent, so the reader receives exactly one ack per frame.
                            sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0x0c);
                            return;
                    }
                    // Every accepted outcome is acknowledged before the busy check chooses which
                    // callback reports it.
                    sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0);
                    // In busy mode only a PAN is reported and busy is cleared, so the next card
                    // read goes to onCardRead again. For a swipe the PAN is preferred, then the
                    // masked PAN, otherwise an empty string; every other outcome reports an empty
                    // string.
                    if (busy) {
                        busy = false;
                        String response = "";
                        if (cardOutcome == CardOutcome.MCR) {
                            String PAN2 = extraData.get("PAN");
                            String maskedPAN2 = extraData.get("maskedPAN");
                            if (PAN2 == null || PAN2.equals("")) {
                                if (maskedPAN2 == null || maskedPAN2.equals("")) {
                                    PAN2 = "";
                                } else {
                                    PAN2 = maskedPAN2;
                                }
                            }
                            response = PAN2;
                        }
                        if (!suppressEvents) {
                            listener.onCardReadPan(cardOutcome, response);
                        }
                    } else {
                        if (!suppressEvents) {
                            listener.onCardRead(cardOutcome, extraData);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while mapping or building the result, such as a short track or
                    // CD value, is answered with 0x0c and no listener call.
                    sendFrame(CommandCodes.CMD_CARD_READ_ACK, (byte) 0x0c);
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CARD_SOURCE)) {
            String cardMode = TlvUtil.find(tlv, "DF0E").value;
            if (cardMode == null) {
                sendFrame(CommandCodes.CMD_CARD_SOURCE_ACK, (byte) 0x0c);
                return;
            }
            try {
                int mode = Integer.parseInt(cardMode, 16);
                CardMode cardMode2;
                switch (mode) {
                    case 1:
                        cardMode2 = CardMode.SWIPE;
                        break;
                    case 2:
                        cardMode2 = CardMode.INSERT;
                        break;
                    case 3:
                        cardMode2 = CardMode.SWIPE_OR_INSERT;
                        break;
                    case 4:
                        cardMode2 = CardMode.TAP;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_CARD_SOURCE_ACK, (byte) 0x0c);
                        return;
                }
                sendFrame(CommandCodes.CMD_CARD_SOURCE_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onCardMode(cardMode2);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_CARD_SOURCE_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_REPLY)) {
            String flag = TlvUtil.find(tlv, "DF35").value;
            String source = TlvUtil.find(tlv, "DE").value;
            String num = TlvUtil.find(tlv, "DF8205").value;
            if (flag != null) {
                try {
                    int ret = Integer.parseInt(flag, 16);
                    boolean flag2;
                    switch (ret) {
                        case 0:
                            flag2 = true;
                            break;
                        case 1:
                            flag2 = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    // DF35 = 0 means cancelled: onPinResult gets CANCEL with an empty table. DF35
                    // = 1 is accepted with no callback at all.
                    if (flag2) {
                        Hashtable<String, String> extraData = new Hashtable<String, String>();
                        listener.onPinResult(PinOutcome.CANCEL, extraData);
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            } else if (source == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
            } else {
                try {
                    int ret = Integer.parseInt(source, 16);
                    boolean flag2;
                    switch (ret) {
                        case 0:
                            flag2 = true;
                            break;
                        case 1:
                            flag2 = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    // DE = 1 reports CMD_NOT_AVAILABLE even when events are suppressed. DE = 0
                    // reports the PIN source, which defaults to KEYPAD when DF8205 is absent and
                    // becomes PHONE only when DF8205 parses to 0.
                    if (!flag2) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    if (!suppressEvents) {
                        PinSource pinSource = PinSource.KEYPAD;
                        if (num != null) {
                            pinSource = Integer.parseInt(num, 16) == 0 ? PinSource.PHONE : PinSource.KEYPAD;
                        }
                        listener.onPinSource(pinSource);
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PIN_ENTRY)) {
            String pinResponse = TlvUtil.find(tlv, "DF51").value;
            String epb = TlvUtil.find(tlv, "CE").value;
            String ksn = TlvUtil.find(tlv, "DF05").value;
            String randomNumber = TlvUtil.find(tlv, "CA").value;
            String encWorkingKey = TlvUtil.find(tlv, "DF5C").value;
            if (pinResponse == null) {
                sendFrame(CommandCodes.CMD_PIN_ENTRY_REPLY, (byte) 0x0c);
                return;
            } else {
                try {
                    int ret = Integer.parseInt(pinResponse, 16);
                    PinOutcome pin;
                    switch (ret) {
                        case 0x00:
                            pin = PinOutcome.ENTERED;
                            break;
                        case 0x01:
                            pin = PinOutcome.CANCEL;
                            break;
                        case 0x02:
                            pin = PinOutcome.TIMEOUT;
                            break;
                        case 0x03:
                            pin = PinOutcome.KEY_ERROR;
                            break;
                        case 0x04:
                            pin = PinOutcome.BYPASS;
                            break;
                        case 0x05:
                            pin = PinOutcome.WRONG_PIN_LENGTH;
                            break;
                        case 0x06:
                            pin = PinOutcome.INCORRECT_PIN;
                            break;
                        default:
                            sendFrame(CommandCodes.CMD_PIN_ENTRY_REPLY, (byte) 0x0c);
                            return;
                    }

                    // The four key fields default to empty strings so the table passed to
                    // onPinResult always holds the same four keys, even for CANCEL or TIMEOUT
                    // where the reader may send none of them.
                    epb = epb == null ? "" : epb;
                    ksn = ksn == null ? "" : ksn;
                    randomNumber = randomNumber == null ? "" : randomNumber;
                    encWorkingKey = encWorkingKey == null ? "" : encWorkingKey;
                    Hashtable<String, String> decodedData = new Hashtable<String, String>();
                    decodedData.put("epb", epb);
                    decodedData.put("ksn", ksn);
                    decodedData.put("randomNumber", randomNumber);
                    decodedData.put("encWorkingKey", encWorkingKey);

                    sendFrame(CommandCodes.CMD_PIN_ENTRY_REPLY, (byte) 0x00);
                    if (!suppressEvents) {
                        listener.onPinResult(pin, decodedData);
                    }
                } catch (Exception e) {
                    sendFrame(CommandCodes.CMD_PIN_ENTRY_REPLY, (byte) 0x0c);
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PIN_ENTRY_ACK)) {
            String pinResponse = TlvUtil.find(tlv, "DF51").value;
            String epb = TlvUtil.find(tlv, "CE").value;
            String ksn = TlvUtil.find(tlv, "DF05").value;
            String randomNumber = TlvUtil.find(tlv, "CA").value;
            String encWorkingKey = TlvUtil.find(tlv, "DF5C").value;
            if (pinResponse == null) {
                sendFrame(CommandCodes.CMD_PIN_ENTRY_ACK_RESULT, (byte) 0x0c);
                return;
            } else {
                try {
                    int ret = Integer.parseInt(pinResponse, 16);
                    PinOutcome pin;
                    switch (ret) {
                        case 0x00:
                            pin = PinOutcome.ENTERED;
                            break;
                        case 0x01:
                            pin = PinOutcome.CANCEL;
                            break;
                        case 0x02:
                            pin = PinOutcome.TIMEOUT;
                            break;
                        case 0x03:
                            pin = PinOutcome.KEY_ERROR;
                            break;
                        case 0x04:
                            pin = PinOutcome.BYPASS;
                            break;
                        case 0x05:
                            pin = PinOutcome.WRONG_PIN_LENGTH;
                            break;
                        case 0x06:
                            pin = PinOutcome.INCORRECT_PIN;
                            break;
                        default:
                            sendFrame(CommandCodes.CMD_PIN_ENTRY_ACK_RESULT, (byte) 0x0c);
                            return;
                    }
                    epb = epb == null ? "" : epb;
                    ksn = ksn == null ? "" : ksn;
                    randomNumber = randomNumber == null ? "" : randomNumber;
                    encWorkingKey = encWorkingKey == null ? "" : encWorkingKey;
                    Hashtable<String, String> decodedData = new Hashtable<String, String>();
                    decodedData.put("epb", epb);
                    decodedData.put("ksn", ksn);
                    decodedData.put("randomNumber", randomNumber);
                    decodedData.put("encWorkingKey", encWorkingKey);
                    sendFrame(CommandCodes.CMD_PIN_ENTRY_ACK_RESULT, (byte) 0);
                    if (!suppressEvents) {
                        listener.onPinResult(pin, decodedData);
                    }
                } catch (Exception e) {
                    sendFrame(CommandCodes.CMD_PIN_ENTRY_ACK_RESULT, (byte) 0x0c);
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CANCEL_APPROVAL)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String cancel = TlvUtil.find(tlv, "DF1F").value;
            String pinEntered = TlvUtil.find(tlv, "DF06").value;

            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (!flag) {
                    listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                    return;
                }
            } catch (Exception e) {}
            return;

        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ENCRYPTED)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String encData = TlvUtil.find(tlv, "DF1F").value;
            String ksn = TlvUtil.find(tlv, "DF06").value;
            String mac = TlvUtil.find(tlv, "DF0B").value;
            String randomNumberEntered = TlvUtil.find(tlv, "CA").value;
            String finalMessage = TlvUtil.find(tlv, "DF822D").value;

            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_ENCRYPTED_ACK, (byte) 0x0c);
                        return;
                }

                // Here absent tags are simply left out of the table rather than set to empty
                // strings, so the listener must check for missing keys.
                Hashtable<String, String> extraData = new Hashtable<String, String>();
                if (flag) {
                    if (encData != null) {
                        extraData.put("encData", encData);
                    }
                    if (ksn != null) {
                        extraData.put("ksn", ksn);
                    }
                    if (mac != null) {
                        extraData.put("mac", mac);
                    }
                    if (randomNumberEntered != null) {
                        extraData.put("randomNumber", randomNumberEntered);
                    }
                }
                if (finalMessage != null) {
                    extraData.put("errorMessage", HexEncoder.toText(finalMessage));
                }

                sendFrame(CommandCodes.CMD_ENCRYPTED_ACK, (byte) 0x00);
                if (!suppressEvents) {
                    listener.onEncryptedData(flag, extraData);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_ENCRYPTED_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_SHUTDOWN)) {
            sendFrame(CommandCodes.CMD_SHUTDOWN_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onQuit();
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TEST_ALT)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ERROR_MSG)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String finalMessage = TlvUtil.find(tlv, "DF822D").value;

            if (status != null) {
                try {
                    int ret = Integer.parseInt(status, 16);
                    boolean flag;
                    switch (ret) {
                        case 0:
                            flag = true;
                            break;
                        case 1:
                            flag = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }

                    if (!flag) {
                        finalMessage = HexEncoder.toText(finalMessage);
                        listener.onError(ErrorCode.INPUT_INVALID, finalMessage);
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_RESTART)) {
            sendFrame(CommandCodes.CMD_RESTART_ACK, (byte) 0);
            if (!pendingAmount.equals("")) {
                commandIndex = 0;
                pendingCommand = new Command(CommandCodes.CMD_START, (byte) 0, (byte) 0, HexEncoder.fromHex(pendingAmount));
                pendingAmount = "";
                link.send(pendingCommand);
            } else {
                otaStarted = true;
                if (!suppressEvents) {
                    listener.onStarted();
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TERMINAL)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status != null) {
                try {
                    int ret = Integer.parseInt(status, 16);
                    boolean flag;
                    switch (ret) {
                        case 0:
                            flag = true;
                            break;
                        case 1:
                            flag = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    if (!flag) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TEST_NEW)) {
            String messages = TlvUtil.find(tlv, "DF27").value;
            String doStop = TlvUtil.find(tlv, "DF3E").value;
            if (messages == null || doStop == null) {
                sendFrame(CommandCodes.CMD_TEST_NEW_ACK, (byte) 0x0c);
                return;
            }
            // The message list is split on zero bytes. Consecutive zeros give no empty entries.
            byte[] messages_bytes = HexEncoder.fromHex(messages);
            List<String> messages_list = new ArrayList<String>();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Bytes 41 42 00 00 43 give ["AB", "C"]: the first zero closes "AB", the second finds
            // an empty buffer and adds nothing, and the trailing "C" is added after the loop.
            // Entries are decoded with the platform default charset.
            for (int i = 0; i < messages_bytes.length; i++) {
                if (messages_bytes[i] != 0) {
                    baos.write(messages_bytes[i]);
                } else if (baos.size() > 0) {
                    messages_list.add(new String(baos.toByteArray()));
                    baos.reset();
                }
            }
            if (baos.size() > 0) {
                messages_list.add(new String(baos.toByteArray()));
            }
            if (messages_list.size() == 0) {
                sendFrame(CommandCodes.CMD_TEST_NEW_ACK, (byte) 0x0c);
                return;
            }
            boolean flag;
            try {
                // DF3E uses the opposite convention to most flags in this handler: 1 means true
                // and 0 means false.
                int ret = Integer.parseInt(doStop, 16);
                switch (ret) {
                    case 0:
                        flag = false;
                        break;
                    case 1:
                        flag = true;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_TEST_NEW_ACK, (byte) 0x0c);
                        return;
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_TEST_NEW_ACK, (byte) 0x0c);
                return;
            }
            sendFrame(CommandCodes.CMD_TEST_NEW_ACK, (byte) 0x00);
            if (!suppressEvents) {
                listener.onListBool(messages_list, flag);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CHECK_ALT)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_NEW_AMOUNT)) {
            String pinResponse = TlvUtil.find(tlv, "DF8205").value;

            sendFrame(CommandCodes.CMD_NEW_AMOUNT_ACK, (byte) 0);
            if (!suppressEvents) {
                PinSource pinSource = PinSource.PHONE;
                if (pinResponse != null) {
                    pinSource = Integer.parseInt(pinResponse, 16) == 0 ? PinSource.PHONE : PinSource.KEYPAD;
                }
                listener.onPinSource(pinSource);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_FIRMWARE)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINT_FIELDS)) {
            String value = TlvUtil.find(tlv, "DF3B").value;
            String value_utf8 = TlvUtil.find(tlv, "DF3C").value;
            String value_iso8859_1 = TlvUtil.find(tlv, "DF3D").value;
            if (value != null) {
                sendFrame(CommandCodes.CMD_PRINT_FIELDS_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onSingleValue(value);
                } else if (Arrays.equals(pendingCommand.code(), CommandCodes.CMD_PRINT_REQUEST)) {
                    retryOrReportError((byte) 0);
                    return;
                }
            } else if (value_utf8 != null) {
                sendFrame(CommandCodes.CMD_PRINT_FIELDS_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onValue(value_utf8);
                }
            } else if (value_iso8859_1 != null) {
                sendFrame(CommandCodes.CMD_PRINT_FIELDS_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onDataValue(value_iso8859_1);
                }
            } else {
                sendFrame(CommandCodes.CMD_PRINT_FIELDS_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINT_END)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_APP_SELECT)) {
            String tranResult = TlvUtil.find(tlv, "DF2A").value;
            String amountConfirm = TlvUtil.find(tlv, "9F04").value;
            if (tranResult == null) {
                sendFrame(CommandCodes.CMD_APP_SELECT_ACK, (byte) 0x0c);
                return;
            } else {
                try {
                    int tran = Integer.parseInt(tranResult, 16);
                    TransactionOutcome transactionResult;
                    switch (tran) {
                        case 0x00:
                            transactionResult = TransactionOutcome.APPROVED;
                            break;
                        case 0x01:
                            transactionResult = TransactionOutcome.TERMINATED;
                            break;
                        case 0x02:
                            transactionResult = TransactionOutcome.DECLINED;
                            break;
                        case 0x03:
                            transactionResult = TransactionOutcome.CANCEL;
                            break;
                        case 0x04:
                            transactionResult = TransactionOutcome.CAPK_FAIL;
                            break;
                        case 0x05:
                            transactionResult = TransactionOutcome.NOT_ICC;
                            break;
                        case 0x06:
                            transactionResult = TransactionOutcome.CARD_BLOCKED;
                            break;
                        case 0x07:
                            transactionResult = TransactionOutcome.DEVICE_ERROR;
                            break;
                        case 0x08:
                            transactionResult = TransactionOutcome.CARD_NOT_SUPPORTED;
                            break;
                        case 0x09:
                            transactionResult = TransactionOutcome.MISSING_MANDATORY_DATA;
                            break;
                        case 0x0A:
                            transactionResult = TransactionOutcome.NO_EMV_APPS;
                            break;
                        case 0x0B:
                            transactionResult = TransactionOutcome.INVALID_ICC_DATA;
                            break;
                        case 0x0C:
                            transactionResult = TransactionOutcome.CONDITION_NOT_SATISFIED;
                            break;
                        case 0x0D:
                            transactionResult = TransactionOutcome.APPLICATION_BLOCKED;
                            break;
                        case 0x0E:
                            transactionResult = TransactionOutcome.NOT_ACCEPTED;
                            break;
                        case 0x14:
                            transactionResult = TransactionOutcome.ICC_CARD_REMOVED;
                            break;
                        default:
                            sendFrame(CommandCodes.CMD_APP_SELECT_ACK, (byte) 0x0c);
                            return;
                    }
                    sendFrame(CommandCodes.CMD_APP_SELECT_ACK, (byte) 0);
                    if (!suppressEvents) {
                        listener.onTransaction(transactionResult);
                    }
                } catch (Exception e) {
                    sendFrame(CommandCodes.CMD_APP_SELECT_ACK, (byte) 0x0c);
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_SWIPE)) {
            sendFrame(CommandCodes.CMD_SWIPE_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onSwipe();
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CHECK_CARD)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINT_RESULT)) {
            String result = TlvUtil.find(tlv, "DF35").value;
            if (result != null) {
                try {
                    int ret = Integer.parseInt(result, 16);
                    switch (ret) {
                        case 0:
                            if (busy) {
                                listener.onText("");
                            } else {
                                listener.onFlagString(false, "");
                            }
                            break;
                        case 1:
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ICC_DATA)) {
            String tlv_hex = TlvUtil.find(tlv, "DF46").value;
            // The ack goes out before DF46 is checked, so even a frame without data is
            // acknowledged with status 0.
            sendFrame(CommandCodes.CMD_ICC_DATA_ACK, (byte) 0);

            // With no data, busy mode reports an empty string while normal mode reports false with
            // a null string.
            if (tlv_hex == null || tlv_hex.length() <= 0) {
                if (busy) {
                    if (!suppressEvents) {
                        listener.onText("");
                    }
                } else {
                    if (!suppressEvents) {
                        listener.onFlagString(false, (String) null);
                    }
                }
            } else {
                if (busy) {
                    try {
                        // In busy mode only the PAN is taken from the nested tags: 5A first, then
                        // C4, with f or F turned to X and trailing Xs removed, so 5A =
                        // "4761739001010119F" gives "4761739001010119". Any parse failure reports
                        // an empty string; normal mode passes the raw DF46 hex to
                        // onFlagString(true, ...).
                        Hashtable<String, String> tlvTable = ReaderCallbacks.parseTags(tlv_hex);
                        String containsPan = tlvTable.get("5A");
                        if (containsPan == null) {
                            containsPan = tlvTable.get("C4");
                        }
                        containsPan = containsPan == null ? "" : containsPan;
                        containsPan = containsPan.replaceAll("f", "X").replaceAll("F", "X");
                        while (containsPan.endsWith("X")) {
                            containsPan = containsPan.substring(0, containsPan.length() - 1);
                        }
                        if (!suppressEvents) {
                            listener.onText(containsPan);
                        }
                    } catch (Exception e) {
                        if (!suppressEvents) {
                            listener.onText("");
                        }
                    }
                } else {
                    if (!suppressEvents) {
                        listener.onFlagString(true, tlv_hex);
                    }
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TAG_DATA)) {
            // The whole payload is passed on as hex without looking at its tags.
            sendFrame(CommandCodes.CMD_TAG_DATA_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onCommandBytes(HexEncoder.toHex(comm.payload()));
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TAG_END)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TRACK_KSN)) {
            // The PIN, EMV and track KSNs and the UID are all required; only the CSN may be
            // absent, and it becomes an empty string. No ack is sent, and suppressEvents is not
            // consulted.
            String pinKsn = TlvUtil.find(tlv, "DF05").value;
            String emvKsn = TlvUtil.find(tlv, "DF06").value;
            String trackKsn = TlvUtil.find(tlv, "DF07").value;
            String uid = TlvUtil.find(tlv, "D8").value;
            String csn = TlvUtil.find(tlv, "DF31").value;

            if (pinKsn == null || emvKsn == null || trackKsn == null || uid == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
            } else {
                csn = csn == null ? "" : csn;
                Hashtable<String, String> table = new Hashtable<String, String>();
                table.put("pinKsn", pinKsn);
                table.put("emvKsn", emvKsn);
                table.put("trackKsn", trackKsn);
                table.put("uid", uid);
                table.put("csn", csn);

                listener.onTable(table);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ATR)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String atr = TlvUtil.find(tlv, "DF13").value;
            String atrLength = TlvUtil.find(tlv, "DF42").value;
            String ksn = TlvUtil.find(tlv, "DF06").value;

            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                atr = atr == null ? "" : atr;
                atrLength = atrLength == null ? "0" : atrLength;
                ksn = ksn == null ? "" : ksn;

                Hashtable<String, String> extraData = new Hashtable<String, String>();
                extraData.put("atr", atr);
                extraData.put("atrLength", "" + Integer.parseInt(atrLength, 16));
                extraData.put("ksn", ksn);

                listener.onAtr(flag, extraData);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ATR_FLAG)) {
            // DE = 0 reports true and 1 false; a missing, malformed or other value reports
            // UNKNOWN.
            String status = TlvUtil.find(tlv, "DE").value;
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                listener.onAtrFlag(flag);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_APDU)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String length = TlvUtil.find(tlv, "DF43").value;
            String apdu = TlvUtil.find(tlv, "DF15").value;
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                Hashtable<String, String> extraData;
                if (flag) {
                    if (apdu == null) {
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                    extraData = new Hashtable<String, String>();
                    extraData.put("apdu", apdu);
                    if (length != null) {
                        extraData.put("apduLength", String.valueOf(Integer.parseInt(length, 16)));
                    }
                } else {
                    extraData = null;
                }
                listener.onApduResult(flag, extraData);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_READ_SETTINGS)) {
            String status = TlvUtil.find(tlv, "DF54").value;
            try {
                int ret = Integer.parseInt(status, 16);
                OtaStatus otaStatus;
                switch (ret) {
                    case 0:
                        otaStatus = OtaStatus.SUCCESS;
                        break;
                    case 1:
                        otaStatus = OtaStatus.TAG_NOT_FOUND;
                        break;
                    case 2:
                        otaStatus = OtaStatus.TAG_INCORRECT;
                        break;
                    case 3:
                        otaStatus = OtaStatus.BOOTLOADER_NOT_SUPPORT;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                String tlvData;
                if (otaStatus == OtaStatus.SUCCESS) {
                    tlvData = "";
                    for (int i = 0; i < tlv.size(); i++) {
                        TlvEntry entry = tlv.get(i);
                        // The comparison ignores case, so the status tag is left out whether the
                        // parser reports it in upper or lower case.
                        if (!entry.tag.equalsIgnoreCase("DF54")) {
                            tlvData = tlvData + entry.tag + entry.length + entry.value;
                        }
                    }
                    if (tlvData.equals("")) {
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                } else {
                    tlvData = "";
                }
                listener.onSettingsRead(otaStatus, tlvData);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_UPDATE_SETTINGS)) {
            String status = TlvUtil.find(tlv, "DF55").value;
            try {
                int ret = Integer.parseInt(status, 16);
                OtaStatus otaStatus;
                switch (ret) {
                    case 0:
                        otaStatus = OtaStatus.SUCCESS;
                        break;
                    case 1:
                        otaStatus = OtaStatus.TAG_NOT_FOUND;
                        break;
                    case 2:
                        otaStatus = OtaStatus.LENGTH_INCORRECT;
                        break;
                    case 3:
                        otaStatus = OtaStatus.TLV_INCORRECT;
                        break;
                    case 4:
                        otaStatus = OtaStatus.BOOTLOADER_NOT_SUPPORT;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                listener.onSettingsUpdated(otaStatus);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PIN_BLOCK)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String epb = TlvUtil.find(tlv, "CE").value;
            String ksn = TlvUtil.find(tlv, "DF05").value;
            String randomNumber = TlvUtil.find(tlv, "CA").value;
            String encWorkingKey = TlvUtil.find(tlv, "DF5C").value;
            String finalMessage = TlvUtil.find(tlv, "DF822D").value;
            if (status != null) {
                try {
                    int ret = Integer.parseInt(status, 16);
                    if (ret != 0) {
                        if (ret != 1) {
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                        }
                        Hashtable<String, String> errorData = new Hashtable<String, String>();
                        if (finalMessage != null) {
                            errorData.put("errorMessage", HexEncoder.toText(finalMessage));
                        }
                        listener.onPinBlock(errorData);
                        return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
            }
            // The success table always carries the four key fields, defaulted to empty strings,
            // plus errorMessage when DF822D is present.
            epb = epb == null ? "" : epb;
            ksn = ksn == null ? "" : ksn;
            randomNumber = randomNumber == null ? "" : randomNumber;
            encWorkingKey = encWorkingKey == null ? "" : encWorkingKey;
            Hashtable<String, String> decodedData = new Hashtable<String, String>();
            decodedData.put("epb", epb);
            decodedData.put("ksn", ksn);
            decodedData.put("randomNumber", randomNumber);
            decodedData.put("encWorkingKey", encWorkingKey);
            if (finalMessage != null) {
                decodedData.put("errorMessage", HexEncoder.toText(finalMessage));
            }
            listener.onPinBlock(decodedData);
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_ECHO)) {
            String echo = TlvUtil.find(tlv, "DF45").value;
            if (echo == null) {
                LoopbackTest.onResult(false);
                return;
            }
            // Every echoed byte has to equal its own position
            byte[] echoBytes = HexEncoder.fromHex(echo);
            for (int i = 0; i < echoBytes.length; i++) {
                // Positions wrap at 256 through the mask, so a 300-byte echo must run 00 to FF and
                // then start again at 00; an empty echo passes.
                if ((echoBytes[i] & 0xff) != (i & 0xff)) {
                    LoopbackTest.onResult(false);
                    return;
                }
            }
            LoopbackTest.onResult(true);
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CONFIRM)) {
            String status = TlvUtil.find(tlv, "DE").value;
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_CONFIRM_ACK, (byte) 0x0c);
                        return;
                }
                sendFrame(CommandCodes.CMD_CONFIRM_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onConfirmResult(flag);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_CONFIRM_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_AMOUNT_STATUS)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            try {
                if (cancelFlag != null) {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    boolean flag;
                    switch (ret) {
                        case 0:
                            flag = true;
                            break;
                        case 1:
                            flag = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    listener.onAmountCancel(flag);
                    return;
                }
                if (status != null) {
                    int ret = Integer.parseInt(status, 16);
                    boolean flag;
                    switch (ret) {
                        case 0:
                            flag = true;
                            break;
                        case 1:
                            flag = false;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    listener.onAmountStatus(flag);
                    return;
                }
                listener.onError(ErrorCode.UNKNOWN, "");
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_AMOUNT)) {
            String amount = TlvUtil.find(tlv, "9F02").value;
            String cashbackAmount = TlvUtil.find(tlv, "9F03").value;
            String currencyCode = TlvUtil.find(tlv, "5F2A").value;
            String currencyExponent = TlvUtil.find(tlv, "5F36").value;
            String transactionType = TlvUtil.find(tlv, "9C").value;
            String result = TlvUtil.find(tlv, "DF53").value;
            if (result == null) {
                sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0x0c);
                return;
            }
            try {
                int ret = Integer.parseInt(result, 16);
                switch (ret) {
                    case 0:
                        if (amount == null || currencyCode == null || currencyExponent == null) {
                            sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0x0c);
                            return;
                        }
                        // 5F36 places the decimal point that many digits from the right, then
                        // leading zeros are dropped unless a zero directly precedes the point.
                        // Amount 000000001234 with exponent 02 becomes 0000000012.34 and then
                        // 12.34; 000000000050 becomes 0.50; an all-zero amount with exponent 0 is
                        // stripped to an empty string; an exponent larger than the amount's length
                        // throws and is answered with 0x0c.
                        int exponent = Integer.parseInt(currencyExponent, 16);
                        if (exponent > 0) {
                            amount = amount.substring(0, amount.length() - exponent) + "." + amount.substring(amount.length() - exponent);
                        }
                        while (amount.startsWith("0") && !amount.startsWith("0.")) {
                            amount = amount.substring(1);
                        }
                        // The table holds only the formatted amount and the raw 5F2A currency
                        // code.
                        Hashtable<String, String> amountData = new Hashtable<String, String>();
                        amountData.put("amount", amount);
                        amountData.put("currencyCode", currencyCode);
                        sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0);
                        if (!suppressEvents) {
                            listener.onAmount(amountData);
                        }
                        break;
                    case 1:
                        sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0);
                        if (!suppressEvents) {
                            listener.onAmountCancel(true);
                        }
                        break;
                    case 2:
                        sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0);
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0x0c);
                        return;
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_AMOUNT_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_NUMBER_STATUS)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            try {
                if (cancelFlag != null) {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    switch (ret) {
                        case 0:
                            listener.onNumberEntry(NumberOutcome.CANCEL, "");
                            return;
                        case 1:
                            listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                            return;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                }
                if (status != null) {
                    int ret = Integer.parseInt(status, 16);
                    if (ret != 0) {
                        if (ret != 1) {
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                        }
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                    }
                    return;
                }
                listener.onError(ErrorCode.UNKNOWN, "");
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_NUMBER_ENTRY)) {
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            String result = TlvUtil.find(tlv, "DF56").value;
            String number = TlvUtil.find(tlv, "DF2D").value;
            try {
                if (cancelFlag != null) {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    switch (ret) {
                        case 0:
                            sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0);
                            if (!suppressEvents) {
                                listener.onNumberEntry(NumberOutcome.CANCEL, "");
                            }
                            return;
                        case 1:
                            sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0);
                            listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                            return;
                        default:
                            sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0x0c);
                            return;
                    }
                }
                if (result == null) {
                    sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0x0c);
                    return;
                }
                int ret = Integer.parseInt(result, 16);
                NumberOutcome numberOutcome;
                switch (ret) {
                    case 0:
                        if (number == null) {
                            sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0x0c);
                            return;
                        }
                        // Each byte holds one entered digit
                        byte[] digits = HexEncoder.fromHex(number);
                        number = "";
                        // Bytes are appended as signed decimal numbers, so DF2D = 010203 becomes
                        // "123", while a byte such as 0A would add "10".
                        for (int i = 0; i < digits.length; i++) {
                            number = number + digits[i];
                        }
                        numberOutcome = NumberOutcome.ENTERED;
                        break;
                    case 1:
                        numberOutcome = NumberOutcome.TIMEOUT;
                        break;
                    case 2:
                        numberOutcome = NumberOutcome.WRONG_LENGTH;
                        break;
                    case 3:
                        numberOutcome = NumberOutcome.CANCEL;
                        break;
                    case 4:
                        numberOutcome = NumberOutcome.BYPASS;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0x0c);
                        return;
                }
                // For outcomes other than ENTERED, number is the raw DF2D hex when the tag was
                // sent, or an empty string when it was not.
                String enteredNumber = number == null ? "" : number;
                sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0);
                if (!suppressEvents) {
                    listener.onNumberEntry(numberOutcome, enteredNumber);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_NUMBER_ENTRY_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CANCEL_RESULT)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String cancelledCode = TlvUtil.find(tlv, "DF59").value;
            if (status == null || cancelledCode == null || cancelledCode.length() != 4) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                byte[] cancelled = HexEncoder.fromHex(cancelledCode);
                int ret = Integer.parseInt(status, 16);
                if (ret != 0) {
                    if (ret != 1) {
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                    // With DE = 1, a toggle reports false, an amount prompt onAmountCancel(false),
                    // the other listed commands CMD_NOT_AVAILABLE, and an unlisted one UNKNOWN.
                    if (Arrays.equals(cancelled, CommandCodes.CMD_TOGGLE)) {
                        listener.onToggle(false);
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_SESSION_SETUP)) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_PIN_PROMPT)) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_MESSAGE_PROMPT)) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_START)) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_AMOUNT_PROMPT)) {
                        listener.onAmountCancel(false);
                        return;
                    }
                    if (Arrays.equals(cancelled, CommandCodes.CMD_PIN_REQUEST)) {
                        listener.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                    listener.onError(ErrorCode.UNKNOWN, "");
                    return;
                }
                // With DE = 0, a toggle reports true, a PIN prompt or PIN request a CANCEL PIN
                // result with a null table, an amount prompt onAmountCancel(true), and an unlisted
                // command UNKNOWN; session setup, message prompt and start produce no callback.
                if (Arrays.equals(cancelled, CommandCodes.CMD_TOGGLE)) {
                    listener.onToggle(true);
                    return;
                }
                if (!Arrays.equals(cancelled, CommandCodes.CMD_SESSION_SETUP)) {
                    if (Arrays.equals(cancelled, CommandCodes.CMD_PIN_PROMPT)) {
                        listener.onPinResult(PinOutcome.CANCEL, null);
                        return;
                    }
                    if (!Arrays.equals(cancelled, CommandCodes.CMD_MESSAGE_PROMPT) && !Arrays.equals(cancelled, CommandCodes.CMD_START)) {
                        if (Arrays.equals(cancelled, CommandCodes.CMD_AMOUNT_PROMPT)) {
                            listener.onAmountCancel(true);
                            return;
                        }
                        if (Arrays.equals(cancelled, CommandCodes.CMD_PIN_REQUEST)) {
                            listener.onPinResult(PinOutcome.CANCEL, null);
                            return;
                        }
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                    }
                }
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_APDU_EXCHANGE)) {
            String response = TlvUtil.find(tlv, "DF2C").value;
            String responseExtra = TlvUtil.find(tlv, "DF2E").value;
            if (response == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            if (!batchMode) {
                listener.onApduResponse(response);
                return;
            }
            // For a three-APDU batch, the first two responses are stored under batchIds[0] and
            // batchIds[1] and each triggers sendNextBatchApdu; the third is stored under
            // batchIds[2], moves batchIndex to 3 and falls into the completion block below.
            int index = batchIndex;
            if (index < batchApdus.length) {
                batchResponses.put(batchIds[index], response);
                if (++batchIndex < batchApdus.length) {
                    sendNextBatchApdu();
                }
            }
            int nextIndex = batchIndex;
            // Once the cursor has passed the last APDU, the response is stored under the last id.
            // A response not ending in 9000 hands the table straight to onBatchApduResponses; one
            // ending in 9000 goes through finishBatch.
            if (nextIndex >= batchApdus.length) {
                batchResponses.put(batchIds[nextIndex - 1], response);
                if (!response.endsWith("9000")) {
                    listener.onBatchApduResponses(batchResponses);
                    return;
                }
                finishBatch();
                return;
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_OTA_DATA)) {
            // The raw payload is passed to the OTA controller as hex with false as its first
            // argument; any Throwable becomes an UNKNOWN error.
            String otaData = HexEncoder.toHex(comm.payload());
            try {
                BBDeviceOTAController.getInstance(null, null).internalFunction1(false, otaData);
            } catch (Throwable t) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINTER_STATUS)) {
            String result = TlvUtil.find(tlv, "DF52").value;
            if (result != null) {
                int ret = Integer.parseInt(result, 16);
                PrinterResult printerResult;
                switch (ret) {
                    case 0:
                        printerResult = PrinterResult.SUCCESS;
                        break;
                    case 1:
                        printerResult = PrinterResult.NO_PAPER;
                        break;
                    case 2:
                        printerResult = PrinterResult.WRONG_CMD;
                        break;
                    case 3:
                        printerResult = PrinterResult.OVERHEAT;
                        break;
                    case 4:
                        printerResult = PrinterResult.PRINTER_ERROR;
                        break;
                    default:
                        return;
                }
                if (!suppressEvents && printerResult != PrinterResult.SUCCESS) {
                    listener.onPrintResult(printerResult);
                    listener.onPrintFinished();
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINTER_DATA_REQUEST)) {
            String reprintFlag = TlvUtil.find(tlv, "DF1A").value;
            String dataIndex = TlvUtil.find(tlv, "DF1B").value;
            String statusCode = TlvUtil.find(tlv, "DF8222").value;
            if (statusCode != null) {
                // DF8222 is parsed as hex like the other tags. Any non-zero code is acked and
                // handed to the status code handler before the request fields are checked.
                int code = Integer.parseInt(statusCode, 16);
                if (code != 0) {
                    sendFrame(CommandCodes.CMD_PRINTER_DATA_REQUEST_ACK, (byte) 0);
                    handleStatusCode(code);
                    return;
                }
            }
            if (reprintFlag == null || dataIndex == null) {
                sendFrame(CommandCodes.CMD_PRINTER_DATA_REQUEST_ACK, (byte) 0x0c);
                return;
            }
            // Any DF1A other than 00 marks a reprint, and onPrintDataRequest gets DF1B minus one,
            // so an index of 01 from the reader becomes 0.
            boolean isReprint = !reprintFlag.equalsIgnoreCase("00");
            int index = Integer.parseInt(dataIndex, 16);
            sendFrame(CommandCodes.CMD_PRINTER_DATA_REQUEST_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onPrintDataRequest(index - 1, isReprint);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINTER_FEED)) {
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_PRINTER_RESULT)) {
            String result = TlvUtil.find(tlv, "DF52").value;
            if (result == null) {
                sendFrame(CommandCodes.CMD_PRINTER_RESULT_ACK, (byte) 0x0c);
                return;
            }
            int ret = Integer.parseInt(result, 16);
            PrinterResult printerResult;
            switch (ret) {
                case 0:
                    printerResult = PrinterResult.SUCCESS;
                    break;
                case 1:
                    printerResult = PrinterResult.NO_PAPER;
                    break;
                case 2:
                    printerResult = PrinterResult.WRONG_CMD;
                    break;
                case 3:
                    printerResult = PrinterResult.OVERHEAT;
                    break;
                case 4:
                    printerResult = PrinterResult.PRINTER_ERROR;
                    break;
                default:
                    sendFrame(CommandCodes.CMD_PRINTER_RESULT_ACK, (byte) 0x0c);
                    return;
            }
            sendFrame(CommandCodes.CMD_PRINTER_RESULT_ACK, (byte) 0);
            if (!suppressEvents) {
                listener.onPrintResult(printerResult);
                listener.onPrintFinished();
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_MODE_SWITCH)) {
            String state = TlvUtil.find(tlv, "DF8216").value;
            if (state == null) {
                sendFrame(CommandCodes.CMD_MODE_SWITCH_ACK, (byte) 0x0c);
                return;
            }
            int ret = Integer.parseInt(state, 16);
            boolean enabled;
            switch (ret) {
                case 0:
                    enabled = true;
                    break;
                case 1:
                    enabled = false;
                    break;
                default:
                    sendFrame(CommandCodes.CMD_MODE_SWITCH_ACK, (byte) 0x0c);
                    return;
            }
            sendFrame(CommandCodes.CMD_MODE_SWITCH_ACK, (byte) 0);
            if (!suppressEvents) {
                if (enabled) {
                    listener.onModeEnabled();
                } else {
                    listener.onModeDisabled();
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_CANCEL)) {
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            if (cancelFlag != null) {
                try {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    switch (ret) {
                        case 0:
                            listener.onDataResult(false, "");
                            break;
                        case 1:
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_RESULT)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String data = TlvUtil.find(tlv, "DF7E").value;
            if (status == null) {
                sendFrame(CommandCodes.CMD_DATA_RESULT_ACK, (byte) 0x0c);
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        sendFrame(CommandCodes.CMD_DATA_RESULT_ACK, (byte) 0x0c);
                        return;
                }
                sendFrame(CommandCodes.CMD_DATA_RESULT_ACK, (byte) 0);
                String resultData = data == null ? "" : data;
                if (!suppressEvents) {
                    listener.onDataResult(flag, resultData);
                }
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_DATA_RESULT_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TEXT_LINES_CANCEL)) {
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            if (cancelFlag != null) {
                try {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    switch (ret) {
                        case 0:
                            listener.onTextLines((String[]) null);
                            break;
                        case 1:
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_TEXT_LINES)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String line = TlvUtil.find(tlv, "DF7F").value;
            if (status == null) {
                sendFrame(CommandCodes.CMD_TEXT_LINES_ACK, (byte) 0x0c);
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                if (ret != 0 && ret != 1) {
                    sendFrame(CommandCodes.CMD_TEXT_LINES_ACK, (byte) 0x0c);
                    return;
                }
                sendFrame(CommandCodes.CMD_TEXT_LINES_ACK, (byte) 0);
                if (line == null) {
                    line = "";
                }
                // An empty line ends the list
                if (line.equals("")) {
                    // For lines "A" and "B" followed by a frame with an empty line, onTextLines
                    // gets ["A", "B"]; a frame without DF7F counts as the empty end marker.
                    String[] lines = new String[collectedLines.size()];
                    for (int i = 0; i < collectedLines.size(); i++) {
                        lines[i] = collectedLines.get(i);
                    }
                    if (!suppressEvents) {
                        listener.onTextLines(lines);
                    }
                    return;
                }
                collectedLines.add(line);
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_TEXT_LINES_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_LINES_CANCEL)) {
            String cancelFlag = TlvUtil.find(tlv, "DF35").value;
            if (cancelFlag != null) {
                try {
                    int ret = Integer.parseInt(cancelFlag, 16);
                    switch (ret) {
                        case 0:
                            listener.onDataLines((String[]) null);
                            break;
                        case 1:
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_LINES)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String line = TlvUtil.find(tlv, "DF7F").value;
            if (status == null) {
                sendFrame(CommandCodes.CMD_DATA_LINES_ACK, (byte) 0x0c);
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                if (ret != 0 && ret != 1) {
                    sendFrame(CommandCodes.CMD_DATA_LINES_ACK, (byte) 0x0c);
                    return;
                }
                sendFrame(CommandCodes.CMD_DATA_LINES_ACK, (byte) 0);
                if (line == null) {
                    line = "";
                }
                // An empty line ends the list
                if (line.equals("")) {
                    String[] lines = new String[collectedLines.size()];
                    for (int i = 0; i < collectedLines.size(); i++) {
                        lines[i] = collectedLines.get(i);
                    }
                    if (!suppressEvents) {
                        listener.onDataLines(lines);
                    }
                    return;
                }
                collectedLines.add(line);
            } catch (Exception e) {
                sendFrame(CommandCodes.CMD_DATA_LINES_ACK, (byte) 0x0c);
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_RECORDS)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (flag) {
                    listener.onRecords(HexEncoder.toRecords(tlv));
                    return;
                }
                listener.onRecords((List) null);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_RECORD)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                List<ReaderRecord> records = HexEncoder.toRecords(tlv);
                if (flag && records.size() > 0) {
                    listener.onRecord(records.get(0));
                    return;
                }
                listener.onRecord((ReaderRecord) null);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CONFIG_VALUE)) {
            String status = TlvUtil.find(tlv, "DE").value;
            String configValue = TlvUtil.find(tlv, "DF824A").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (flag) {
                    listener.onConfigValue(configValue);
                    return;
                }
                listener.onConfigValue("");
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CONFIG_FLAG)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (flag) {
                    listener.onConfigSet(true);
                    return;
                }
                listener.onConfigSet(false);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CONFIG_TABLE)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (flag) {
                    listener.onConfigTable(HexEncoder.toTable(tlv));
                    return;
                }
                listener.onConfigTable((Hashtable) null);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_CONFIG_TLV)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (flag) {
                    String tlvData = "";
                    for (int i = 0; i < tlv.size(); i++) {
                        TlvEntry entry = tlv.get(i);
                        if (!entry.tag.equalsIgnoreCase("DE")) {
                            tlvData = tlvData + entry.tag + entry.length + entry.value;
                        }
                    }
                    listener.onConfigTlv(tlvData);
                    return;
                }
                listener.onConfigTlv("");
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_A)) {
            // A payload of exactly one zero byte is answered by sending the value from
            // HexEncoder.resolveString, empty when null, decoded from hex, as the block A reply;
            // that reply becomes pendingCommand so a resend request can replay it. Any other
            // payload ends the exchange with onDataBlockDone.
            if (comm.payload().length == 1 && comm.payload()[0] == 0) {
                String data = HexEncoder.resolveString(null, byte[].class);
                String blockData = data == null ? "" : data;
                commandIndex = 0;
                pendingCommand = new Command(CommandCodes.CMD_DATA_BLOCK_A_REPLY, (byte) 0, (byte) 0, HexEncoder.fromHex(blockData));
                link.send(pendingCommand);
                return;
            }
            listener.onDataBlockDone();
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_B)) {
            if (comm.payload().length == 1 && comm.payload()[0] == 0) {
                String data = HexEncoder.resolveString(null, byte[].class);
                String blockData = data == null ? "" : data;
                commandIndex = 0;
                pendingCommand = new Command(CommandCodes.CMD_DATA_BLOCK_B_REPLY, (byte) 0, (byte) 0, HexEncoder.fromHex(blockData));
                link.send(pendingCommand);
                return;
            }
            listener.onDataBlockDone();
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_C)) {
            if (comm.payload().length == 1 && comm.payload()[0] == 0) {
                String data = HexEncoder.resolveString(null, byte[].class);
                String blockData = data == null ? "" : data;
                commandIndex = 0;
                pendingCommand = new Command(CommandCodes.CMD_DATA_BLOCK_C_REPLY, (byte) 0, (byte) 0, HexEncoder.fromHex(blockData));
                link.send(pendingCommand);
                return;
            }
            listener.onDataBlockDone();
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_DATA_BLOCK_D)) {
            if (comm.payload().length == 1 && comm.payload()[0] == 0) {
                listener.onDataBlockDone();
                return;
            }
            listener.onDataBlockDone();
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_STATUS_CHECK)) {
            String status = TlvUtil.find(tlv, "DE").value;
            if (status == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(status, 16);
                boolean flag;
                switch (ret) {
                    case 0:
                        flag = true;
                        break;
                    case 1:
                        flag = false;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                listener.onStatusCheck(flag);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_RESEND)) {
            Command lastCommand = pendingCommand;
            if (lastCommand != null && lastCommand.code()[1] % 2 == 0) {
                link.send(pendingCommand);
                return;
            }
            listener.onResendFailed();
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_SELF_TEST)) {
            String testItem = TlvUtil.find(tlv, "DF8231").value;
            String testData = TlvUtil.find(tlv, "DF8232").value;
            String testPassed = TlvUtil.find(tlv, "DF8234").value;
            if (testItem == null) {
                listener.onError(ErrorCode.UNKNOWN, "");
                return;
            }
            try {
                int ret = Integer.parseInt(testItem, 16);
                SelfTestItem item = SelfTestItem.TEST_UID;
                switch (ret) {
                    case 0:
                        item = SelfTestItem.TEST_UID;
                        break;
                    case 1:
                        item = SelfTestItem.TEST_BUZZER;
                        break;
                    case 2:
                        item = SelfTestItem.TEST_KEYPAD;
                        break;
                    case 3:
                        item = SelfTestItem.TEST_LCD;
                        break;
                    case 4:
                        item = SelfTestItem.TEST_ICC;
                        break;
                    case 5:
                        item = SelfTestItem.TEST_MAGHEAD;
                        break;
                    case 6:
                        item = SelfTestItem.TEST_LED;
                        break;
                    case 7:
                        item = SelfTestItem.TEST_EXTFLASH;
                        break;
                    case 8:
                        item = SelfTestItem.TEST_NFC;
                        break;
                    case 9:
                        item = SelfTestItem.TEST_BLUETOOTH;
                        break;
                    case 10:
                        item = SelfTestItem.TEST_TAMPER;
                        break;
                    case 11:
                        item = SelfTestItem.TEST_SAMCARD;
                        break;
                    case 12:
                        item = SelfTestItem.TEST_GPIO;
                        break;
                    case 13:
                        item = SelfTestItem.TEST_NFC_CARRIER;
                        break;
                    default:
                        listener.onError(ErrorCode.UNKNOWN, "");
                        return;
                }
                if (testPassed != null) {
                    try {
                        if (Integer.parseInt(testPassed, 16) == 0) {
                            listener.onSelfTestStatus(item, true);
                            return;
                        }
                        listener.onSelfTestStatus(item, false);
                    } catch (Exception e) {
                        listener.onError(ErrorCode.UNKNOWN, "");
                    }
                    return;
                }
                String data = testData == null ? "" : testData;
                listener.onSelfTestData(item, data);
            } catch (Exception e) {
                listener.onError(ErrorCode.UNKNOWN, "");
            }
            return;
        } else if (Arrays.equals(comm.code(), CommandCodes.CMD_SELF_TEST_RESULT)) {
            String testItem = TlvUtil.find(tlv, "DF8231").value;
            String testResult = TlvUtil.find(tlv, "DF8233").value;
            String testData = TlvUtil.find(tlv, "DF8232").value;
            if (testItem != null && testResult != null) {
                try {
                    int ret = Integer.parseInt(testItem, 16);
                    SelfTestItem item = SelfTestItem.TEST_UID;
                    switch (ret) {
                        case 0:
                            item = SelfTestItem.TEST_UID;
                            break;
                        case 1:
                            item = SelfTestItem.TEST_BUZZER;
                            break;
                        case 2:
                            item = SelfTestItem.TEST_KEYPAD;
                            break;
                        case 3:
                            item = SelfTestItem.TEST_LCD;
                            break;
                        case 4:
                            item = SelfTestItem.TEST_ICC;
                            break;
                        case 5:
                            item = SelfTestItem.TEST_MAGHEAD;
                            break;
                        case 6:
                            item = SelfTestItem.TEST_LED;
                            break;
                        case 7:
                            item = SelfTestItem.TEST_EXTFLASH;
                            break;
                        case 8:
                            item = SelfTestItem.TEST_NFC;
                            break;
                        case 9:
                            item = SelfTestItem.TEST_BLUETOOTH;
                            break;
                        case 10:
                            item = SelfTestItem.TEST_TAMPER;
                            break;
                        case 11:
                            item = SelfTestItem.TEST_SAMCARD;
                            break;
                        case 12:
                            item = SelfTestItem.TEST_GPIO;
                            break;
                        case 13:
                            item = SelfTestItem.TEST_NFC_CARRIER;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    int resultCode = Integer.parseInt(testResult, 16);
                    SelfTestOutcome outcome = SelfTestOutcome.SUCCESS;
                    switch (resultCode) {
                        case 0:
                            outcome = SelfTestOutcome.SUCCESS;
                            break;
                        case 1:
                            outcome = SelfTestOutcome.FAIL;
                            break;
                        case 2:
                            outcome = SelfTestOutcome.CANCEL;
                            break;
                        case 3:
                            outcome = SelfTestOutcome.TIMEOUT;
                            break;
                        case 4:
                            outcome = SelfTestOutcome.NOT_DEFINE;
                            break;
                        case 5:
                            outcome = SelfTestOutcome.INVESTIGATE;
                            break;
                        default:
                            listener.onError(ErrorCode.UNKNOWN, "");
                            return;
                    }
                    sendFrame(CommandCodes.CMD_SELF_TEST_RESULT_ACK, (byte) 0);
                    if (testData == null) {
                        testData = "";
                    }
                    if (!suppressEvents) {
                        listener.onSelfTestResult(item, outcome, testData);
                    }
                } catch (Exception e) {
                    listener.onError(ErrorCode.UNKNOWN, "");
                }
            }
            return;
        }
    }
}
