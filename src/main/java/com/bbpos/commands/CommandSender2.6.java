/*
 * Turns caller requests into device commands. Each request runs on a new thread that checks the
 * link and the listener and may start audio. It then either passes the request to the audio
 * controller or reports it unsupported, or it builds a hex TLV payload and sends it as a Command.
 * All methods share static state: listener receives errors, link carries commands, and
 * currentCommand with commandIndex record what was just sent. startTransaction2 uses up
 * pendingAmount. setEmvTags fills indexes, firstParts, names, dataValues and extraValues before
 * calling sendDataBlocks and setting otaStarted, while sendCommandData2 clears extraValues and
 * otaStarted.
 */
package com.bbpos.commands;

import com.bbpos.device.emv.EmvStartMode;
import com.bbpos.device.emv.EmvTransactionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

// Builds the transaction, PIN entry, receipt and EMV tag commands and sends them
// to the device on background threads.
final class CommandSender2 {
    /**
     * Receives readiness checks and error reports. Every method calls it, including on the path
     * where link is null, so it must be set before any of these methods run.
     */
    private static DeviceController listener;
    /**
     * Carries commands to the device and reports the connection state and audio status. When it is
     * null, each method reports COMM_LINK_UNINITIALIZED and sends nothing.
     */
    private static CommandSender link;
    /**
     * The command most recently built by a sending path; each path replaces it immediately before
     * calling link.send.
     */
    private static Command currentCommand;
    /**
     * Every sending path sets this to 0 together with assigning currentCommand, so both always
     * describe the same newly sent command.
     */
    private static int commandIndex;
    /**
     * Zeroed by setEmvTags before sendDataBlocks runs.
     */
    private static int curOtaBlock;
    /**
     * The Integer keys of the setEmvTags input in ascending order; position i lines up with
     * firstParts[i], names[i] and dataValues[i].
     */
    private static int[] indexes;
    /**
     * The first string of each setEmvTags entry in key order; validation guarantees it is exactly
     * two characters.
     */
    private static String[] firstParts;
    /**
     * The second string of each setEmvTags entry in key order; validation guarantees it is exactly
     * 14 characters.
     */
    private static String[] names;
    /**
     * The third string of each setEmvTags entry in key order; validation guarantees it is hex
     * text.
     */
    private static String[] dataValues;
    /**
     * Hex strings that follow the first three in an entry whose first string is "15". When several
     * entries start with "15", only the last one's extras remain. sendCommandData2 sets it to
     * null.
     */
    private static String[] extraValues;
    /**
     * Zeroed by setEmvTags before sendDataBlocks runs.
     */
    private static int counter;
    /**
     * Replaced with an empty table by setEmvTags immediately before sendDataBlocks, so nothing
     * from an earlier tag upload remains in it.
     */
    private static Hashtable<Integer, String> cache;
    private static List<String> applicationList;
    protected static String lastError = "";
    protected static String lastData = "";
    /**
     * Hex text that startTransaction2 appends as is when the request has neither amount nor
     * cashbackAmount. It is reset to "" whenever it is used or an explicit amount is encoded.
     */
    private static String pendingAmount = "";
    /**
     * Set to true after setEmvTags has started sending data blocks, and set to false after
     * sendCommandData2 has sent its command.
     */
    private static boolean otaStarted = false;

    /**
     * Returns at once; the work runs on a new thread, and errors come back only through listener.
     * With an audio controller, three enum entries in the caller's own table are translated in
     * place and the whole table is passed on. Otherwise a TLV hex payload is built from the
     * connection mode plus optional fields in a fixed order, and it is sent as START_TRANSACTION.
     */
    protected final void startTransaction2(final Hashtable<String, Object> data) {
        new Thread(new Runnable() {
            public final void run() {
                // A null link skips everything and reaches the final else, which reports
                // COMM_LINK_UNINITIALIZED.
                if (CommandSender2.link != null) {
                    // When the listener is not ready, it is only notified; no error is reported
                    // and nothing is sent.
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    // startAudio is attempted only in AUDIO state when audio is neither started
                    // nor backed by a controller. If both are still missing afterwards, the thread
                    // returns without reporting an error here.
                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    // An existing audio controller takes precedence over the link, whatever the
                    // connection state.
                    if (DeviceController.audio != null) {
                        try {
                            // The audio controller takes its own option and transaction types
                            DeviceController.EmvOption emvOption = (DeviceController.EmvOption) data.get("emvOption");
                            if (emvOption != null) {
                                EmvStartMode startMode;
                                // The switch map turns the option's ordinal into a case number.
                                // Case 1 becomes START and case 2 becomes START_WITH_FORCE_ONLINE.
                                int optionCase = EnumMapper.emvOptionSwitchMap()[emvOption.ordinal()];
                                if (optionCase == 1) {
                                    startMode = EmvStartMode.START;
                                } else if (optionCase == 2) {
                                    startMode = EmvStartMode.START_WITH_FORCE_ONLINE;
                                } else {
                                    startMode = null;
                                }
                                // This writes into the caller's table. For any other case
                                // startMode is null, and Hashtable.put rejects null values with
                                // NullPointerException, so the catch below reports INPUT_INVALID
                                // and the audio controller is never called.
                                data.put("emvOption", startMode);
                            }

                            DeviceController.CheckCardMode checkCardMode = (DeviceController.CheckCardMode) data.get("checkCardMode");
                            if (checkCardMode != null) {
                                // The converted mode replaces the original under the same key; a
                                // null result from toCheckCardMode would fail in put the same way.
                                data.put("checkCardMode", EnumMapper.toCheckCardMode(checkCardMode));
                            }

                            DeviceController.TransactionType transactionType = (DeviceController.TransactionType) data.get("transactionType");
                            if (transactionType != null) {
                                EmvTransactionType emvTransactionType = null;
                                // Cases 1 to 7 map in order to GOODS, SERVICES, CASHBACK, INQUIRY,
                                // TRANSFER, PAYMENT and REFUND; for example, case 3 becomes
                                // CASHBACK.
                                switch (EnumMapper.transactionTypeSwitchMap()[transactionType.ordinal()]) {
                                    case 1:
                                        emvTransactionType = EmvTransactionType.GOODS;
                                        break;
                                    case 2:
                                        emvTransactionType = EmvTransactionType.SERVICES;
                                        break;
                                    case 3:
                                        emvTransactionType = EmvTransactionType.CASHBACK;
                                        break;
                                    case 4:
                                        emvTransactionType = EmvTransactionType.INQUIRY;
                                        break;
                                    case 5:
                                        emvTransactionType = EmvTransactionType.TRANSFER;
                                        break;
                                    case 6:
                                        emvTransactionType = EmvTransactionType.PAYMENT;
                                        break;
                                    case 7:
                                        emvTransactionType = EmvTransactionType.REFUND;
                                        break;
                                    default:
                                        break;
                                }
                                // An unmapped type leaves emvTransactionType null, so this put
                                // throws and the request ends as INPUT_INVALID.
                                data.put("transactionType", emvTransactionType);
                            }

                            // Keys that were not converted above are passed on unchanged in the
                            // same table.
                            DeviceController.audio.startTransaction(data);
                        } catch (Exception e) {
                            // Any exception from the conversions or from the audio controller is
                            // reported as INPUT_INVALID with an empty message.
                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                        }
                    } else {
                        // The payload always starts with the current connection state's value from
                        // CommandSender.connectionModeValues under DF39. This line runs before the
                        // try block, so an exception here is not turned into INPUT_INVALID.
                        String response = "" + HexEncoder.encodeTlv(CommandSender.connectionModeValues.get(CommandSender2.link.getConnectionState()), "DF39");

                        try {
                            // Holds each encoded TLV in turn. A null result from encodeTlv counts
                            // as invalid input: the method reports INPUT_INVALID and returns
                            // before anything is sent.
                            String decryptedData = null;
                            Object tmpData = data.get("emvOption");
                            if (tmpData != null) {
                                // Fields are appended in the order of these blocks, not in table
                                // order. For example, a table with only orderID and emvOption
                                // yields the DF39 TLV, then the DF20 TLV, then the DF21 TLV.
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF20");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("orderID");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF21");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("randomNumber");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "CA");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("checkCardMode");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF0E");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            // Absent keys are skipped, so each tag appears at most once and only
                            // when the caller supplied it.
                            tmpData = data.get("checkCardTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF60");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("pinEntryTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF61");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("selectApplicationTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF64");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("setAmountTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF65");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("onlineProcessTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF67");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("finalConfirmTimeout");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF68");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            // Amount and cashback are encoded together with currencyCode and
                            // transactionType in one call. On this path transactionType keeps the
                            // caller's own enum, because the conversion above happens only for the
                            // audio controller.
                            Object amount = data.get("amount");
                            Object cashbackAmount = data.get("cashbackAmount");
                            if (amount != null || cashbackAmount != null) {
                                decryptedData = HexEncoder.encodeAmount(amount, cashbackAmount, data.get("currencyCode"), data.get("transactionType"));
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                                // Clearing here means a stored amount is never added to a later
                                // transaction once an explicit amount has been given.
                                CommandSender2.pendingAmount = "";
                            } else if (CommandSender2.pendingAmount != null && !CommandSender2.pendingAmount.equals("")) {
                                response += CommandSender2.pendingAmount;
                                CommandSender2.pendingAmount = "";
                            }

                            tmpData = data.get("terminalTime");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF04");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("currencyCharacters");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF32");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("enableDisplayText");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF22");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            // The three DFDF tags and the three DF825x tags below follow the same
                            // pattern; the caller's values go to encodeTlv unchanged.
                            tmpData = data.get("encOnlineMessageTags");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DFDF02");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("encBatchDataTags");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DFDF45");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("encReversalDataTags");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DFDF46");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("encPinKey");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF8254");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("encDataKey");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF8255");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("encMacKey");
                            if (tmpData != null) {
                                decryptedData = HexEncoder.encodeTlv(tmpData, "DF8256");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }
                        } catch (Exception e) {
                            // Exceptions from any encoder call in the blocks above end here, so
                            // the request is rejected as INPUT_INVALID and nothing is sent.
                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        // resetState runs only after the whole payload has been built, so a
                        // rejected request leaves the earlier CommandSender state as it was.
                        CommandSender.resetState();
                        CommandSender2.commandIndex = 0;
                        // The complete hex payload becomes the command data; both parameter bytes
                        // are zero.
                        CommandSender2.currentCommand = new Command(CommandCodes.START_TRANSACTION, (byte)0, (byte)0, HexEncoder.hexToBytes(response));
                        // Sending happens on this worker thread, not on the caller's thread.
                        CommandSender2.link.send(CommandSender2.currentCommand);
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }

    /**
     * Sends CANCEL_OPERATION with no payload on a new thread. With an audio controller present, it
     * reports CMD_NOT_SUPPORT instead, after the same link, readiness and audio checks as the
     * other methods.
     */
    protected final void cancelOperation() {
        new Thread(new Runnable() {
            public final void run() {
                if (CommandSender2.link != null) {
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    if (DeviceController.audio != null) {
                        CommandSender2.listener.reportError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
                    } else {
                        CommandSender2.commandIndex = 0;
                        // This command carries no data, so the payload is null rather than an
                        // empty byte array.
                        CommandSender2.currentCommand = new Command(CommandCodes.CANCEL_OPERATION, (byte)0, (byte)0, null);
                        CommandSender2.link.send(CommandSender2.currentCommand);
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }

    /**
     * Builds a START_PIN_ENTRY payload from at most two optional fields, DF61 from pinEntryTimeout
     * and then CA from randomNumber, and sends it on a new thread. The audio controller path
     * reports CMD_NOT_SUPPORT.
     */
    protected final void startPinEntry(final Hashtable<String, Object> data) {
        new Thread(new Runnable() {
            public final void run() {
                if (CommandSender2.link != null) {
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    if (DeviceController.audio != null) {
                        CommandSender2.listener.reportError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
                    } else {
                        // With neither key present, the payload stays "" and the command is still
                        // sent with hexToBytes of an empty string.
                        String response = "";
                        try {
                            Object tmpData = data.get("pinEntryTimeout");
                            if (tmpData != null) {
                                String decryptedData = HexEncoder.encodeTlv(tmpData, "DF61");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("randomNumber");
                            if (tmpData != null) {
                                String decryptedData = HexEncoder.encodeTlv(tmpData, "CA");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }
                        } catch (Exception e) {
                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        // Unlike startTransaction2, this path does not call
                        // CommandSender.resetState before sending.
                        CommandSender2.commandIndex = 0;
                        CommandSender2.currentCommand = new Command(CommandCodes.START_PIN_ENTRY, (byte)0, (byte)0, HexEncoder.hexToBytes(response));
                        CommandSender2.link.send(CommandSender2.currentCommand);
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }

    /**
     * Builds a PRINT_RECEIPT payload from numOfReceipt under DF19 and reprintTimeout under DF62,
     * both optional and in that order, and sends it on a new thread. The audio controller path
     * reports CMD_NOT_SUPPORT.
     */
    protected final void printReceipt(final Hashtable<String, Object> data) {
        new Thread(new Runnable() {
            public final void run() {
                if (CommandSender2.link != null) {
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    if (DeviceController.audio != null) {
                        CommandSender2.listener.reportError(DeviceController.ErrorCode.CMD_NOT_SUPPORT, "");
                    } else {
                        // An empty or missing-key table still sends PRINT_RECEIPT with an empty
                        // payload.
                        String response = "";
                        try {
                            Object tmpData = data.get("numOfReceipt");
                            if (tmpData != null) {
                                String decryptedData = HexEncoder.encodeTlv(tmpData, "DF19");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }

                            tmpData = data.get("reprintTimeout");
                            if (tmpData != null) {
                                String decryptedData = HexEncoder.encodeTlv(tmpData, "DF62");
                                if (decryptedData == null) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                response += decryptedData;
                            }
                        } catch (Exception e) {
                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        CommandSender2.commandIndex = 0;
                        CommandSender2.currentCommand = new Command(CommandCodes.PRINT_RECEIPT, (byte)0, (byte)0, HexEncoder.hexToBytes(response));
                        CommandSender2.link.send(CommandSender2.currentCommand);
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }

    /**
     * Validates a table that maps Integer keys to string arrays, then copies it into the shared
     * static arrays in ascending key order and starts sending it through sendDataBlocks. A single
     * bad entry rejects the whole request with INPUT_INVALID before sending. extraValues may
     * already have been replaced by an earlier "15" entry by then.
     */
    protected final void setEmvTags(final Hashtable<Integer, String[]> values) {
        new Thread(new Runnable() {
            public final void run() {
                if (CommandSender2.link != null) {
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    if (DeviceController.audio != null) {
                        // The audio controller receives the raw table; none of the checks below
                        // are applied on that path.
                        DeviceController.audio.setEmvTags(values);
                    } else {

                        // A null or empty table is rejected before any shared state is touched.
                        if (values == null || values.size() == 0) {
                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                            return;
                        } else {
                            List tags = new ArrayList();
                            List lengths = new ArrayList();
                            List data = new ArrayList();
                            // Keys are sorted by their Integer natural order so the arrays are
                            // filled in a stable order; for example, keys 9, 2 and 5 are processed
                            // as 2, 5, 9.
                            Object[] tagKeys = ((Hashtable)values).keySet().toArray();
                            Arrays.sort(tagKeys);

                            for(int i = 0; i < tagKeys.length; ++i) {
                                String[] value = (String[])((Hashtable)values).get(tagKeys[i]);
                                // Each entry needs at least the three strings that feed
                                // firstParts, names and dataValues.
                                if (value == null || value.length < 3) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                // Only an entry whose first string is "15" may carry more than
                                // three strings; every other entry must have exactly three.
                                if (!value[0].equalsIgnoreCase("15") && value.length != 3) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                for(int j = 0; j < value.length; ++j) {
                                    // Every string in the entry, extras included, must be non-null
                                    // and non-empty.
                                    if (value[j] == null || value[j].length() == 0) {
                                        CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                        return;
                                    }
                                }

                                if (value[0].length() != 2) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                // A second string of any length other than 14 is rejected; for
                                // example, a 12-character string fails here.
                                if (value[1].length() != 14) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                // The third string must pass HexEncoder.isHex; its length is not
                                // otherwise checked here.
                                if (!HexEncoder.isHex(value[2])) {
                                    CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                tags.add(value[0]);
                                lengths.add(value[1]);
                                data.add(value[2]);
                                if (value[0].equalsIgnoreCase("15")) {
                                    // Sized to the number of extras; for example, a five-string
                                    // entry gives two extras, taken from value[3] and value[4].
                                    CommandSender2.extraValues = new String[value.length - 3];

                                    for(int j = 0; j < CommandSender2.extraValues.length; ++j) {
                                        // Each extra must be hex; one bad extra rejects the whole
                                        // request.
                                        if (!HexEncoder.isHex(value[j + 3])) {
                                            CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                                            return;
                                        }

                                        CommandSender2.extraValues[j] = value[j + 3];
                                    }
                                }
                            }

                            // Reached only when every entry has passed. The counters start from
                            // zero for this upload.
                            CommandSender2.curOtaBlock = 0;
                            CommandSender2.counter = 0;
                            // data.size() equals tagKeys.length here, because each key added
                            // exactly one element to every list.
                            CommandSender2.indexes = new int[data.size()];

                            for(int i = 0; i < tagKeys.length; ++i) {
                                // The keys are Integers, so each unboxes directly into the int
                                // array in sorted order.
                                CommandSender2.indexes[i] = (Integer)tagKeys[i];
                            }

                            CommandSender2.firstParts = new String[tags.size()];

                            for(int i = 0; i < tags.size(); ++i) {
                                CommandSender2.firstParts[i] = (String)tags.get(i);
                            }

                            CommandSender2.names = new String[lengths.size()];

                            for(int i = 0; i < lengths.size(); ++i) {
                                CommandSender2.names[i] = (String)lengths.get(i);
                            }

                            CommandSender2.dataValues = new String[data.size()];

                            for(int i = 0; i < data.size(); ++i) {
                                CommandSender2.dataValues[i] = (String)data.get(i);
                            }

                            // A fresh cache is created right before sending, so blocks from a
                            // previous upload are not mixed in.
                            CommandSender2.cache = new Hashtable();
                            // sendDataBlocks runs on this thread before otaStarted is set, so it
                            // still sees the previous flag value.
                            CommandSender2.sendDataBlocks();
                            CommandSender2.otaStarted = true;
                        }
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }

    /**
     * Sends raw hex command data on a new thread. With an audio controller, the string goes
     * straight to it without the hex check. Otherwise it is wrapped in a DF2B TLV and sent as
     * SEND_COMMAND_DATA.
     */
    protected final void sendCommandData2(final String data) {
        new Thread(new Runnable() {
            public final void run() {
                if (CommandSender2.link != null) {
                    if (!CommandSender2.listener.isReady()) {
                        CommandSender2.listener.notifyNotReady();
                        return;
                    }

                    if (CommandSender2.link.getConnectionState() == DeviceController.ConnectionState.AUDIO && !CommandSender2.link.audioStarted && DeviceController.audio == null) {
                        CommandSender2.link.startAudio();
                        if (!CommandSender2.link.audioStarted && DeviceController.audio == null) {
                            return;
                        }
                    }

                    if (DeviceController.audio != null) {
                        DeviceController.audio.sendCommandData(data);
                    } else if (!HexEncoder.isHex(data)) {
                        CommandSender2.listener.reportError(DeviceController.ErrorCode.INPUT_INVALID, "");
                    } else {
                        // Clearing extraValues means that extras from an earlier setEmvTags upload
                        // no longer apply once raw command data is sent.
                        CommandSender2.extraValues = null;
                        String response = data;
                        // The length is counted in bytes, two hex characters each; for example,
                        // "0102A0" has 6 characters, so lengthToHex(3) goes between DF2B and the
                        // data.
                        response = "DF2B" + HexEncoder.lengthToHex(response.length() / 2) + response;
                        CommandSender2.commandIndex = 0;
                        CommandSender2.currentCommand = new Command(CommandCodes.SEND_COMMAND_DATA, (byte)0, (byte)0, HexEncoder.hexToBytes(response));
                        CommandSender2.link.send(CommandSender2.currentCommand);
                        // otaStarted is cleared only after the send call returns.
                        CommandSender2.otaStarted = false;
                    }
                } else {
                    CommandSender2.listener.reportError(DeviceController.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                }
            }
        }).start();
    }
}
