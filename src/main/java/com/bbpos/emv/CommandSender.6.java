/*
 * Sends commands to a card reader from background threads, either by delegating to an external
 * EmvSwipeController or by encoding input as a hex TLV string and sending it as a Frame over a
 * shared CommLink. startEmv, updateCapk, batchExchangeApdu and exchangeApdu all first check in the
 * same order: the link is set, the device is connected, and audio is ready when the link is in
 * AUDIO mode. When ReaderCallbacks.emvSwipeController is non-null it takes the request; otherwise
 * the input is validated and encoded locally. All state is static, so every instance shares the
 * link, the callback, the last frame sent, the retry count, pending amount data and the batch
 * tables. Bad input is reported as INPUT_INVALID through the callback, and no frame is sent.
 */
package com.bbpos.emv;
import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Every field is static while the command methods are instance methods, so all instances read and
 * overwrite one shared link, callback, frame and set of batch tables.
 */
final class CommandSender {

    /**
     * Receives every error and connection query; each method calls it before anything else, so it
     * must be set before any command is issued.
     */
    private static ReaderCallbacks callback;
    /**
     * When this is null, each command reports COMM_LINK_UNINITIALIZED and does nothing more.
     */
    private static CommLink link;
    /**
     * Holds the most recent frame; each send path assigns it just before passing it to link.send.
     */
    private static Frame command;

    /**
     * Set to 0 through setCommandState before each frame is sent.
     */
    private static int retryCount;

    private static void setCommandState(int count) {
        retryCount = count;
    }

    /**
     * Runs its checks on the caller's thread and only the configuration itself on a new thread.
     * The checks go in this order: link present, AUDIO mode, device connected, external
     * controller, busy flag. Any other mode reports INVALID_FUNCTION_IN_CURRENT_MODE.
     */
    protected final void startAudioConfig() {
        if (this.link == null) {
            this.callback.onError(ReaderCallbacks.CommandError.COMM_LINK_UNINITIALIZED, "");
        } else {
            if ( this.link.getMode() != ReaderCallbacks.Mode.AUDIO ) {
                this.callback.onError(ReaderCallbacks.CommandError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                return;
            }

            if (!callback.isDeviceConnected()) {
                callback.onDeviceNotConnected();
                return;
            }

            // The external controller takes precedence, so AudioConfig.isRunning is only checked
            // when no controller is set.
            if (ReaderCallbacks.emvSwipeController != null) {
                ReaderCallbacks.emvSwipeController.startAutoConfig();
                return;
            }

            if (AudioConfig.isRunning) {
                this.callback.onError(ReaderCallbacks.CommandError.DEVICE_BUSY, "");
                return;
            }

            // Runs the auto-configuration on its own thread so the caller returns at once; any
            // result comes back through code outside this method.
            new Thread(new Runnable() {
                public final void run() {
                    AudioConfig.startAutoConfig();
                }
            }).start();
		}
    }

    protected static String deviceInfo = "";
    protected static String firmwareVersion = "";

    /**
     * The whole method body runs on a new thread, so every callback, including the validation
     * errors, arrives off the caller's thread.
     */
    protected final void startEmv(final Hashtable<String, Object> params) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(ReaderCallbacks.CommandError.COMM_LINK_UNINITIALIZED, "");
                } else {
                    if (!callback.isDeviceConnected()) {
                        callback.onDeviceNotConnected();
                        return;
                    }

                    // Audio setup is tried once. If it is still not ready and no controller has
                    // appeared, the method returns without calling the callback.
                    if (link.getMode() == ReaderCallbacks.Mode.AUDIO && !link.audioReady && ReaderCallbacks.emvSwipeController == null) {
                        link.initAudio();
                        if (!link.audioReady && ReaderCallbacks.emvSwipeController == null) return;
                    }

                    // The delegate path rewrites the caller's Hashtable in place, replacing this
                    // package's enum values with EmvSwipeController ones before passing the same
                    // table on.
                    if (ReaderCallbacks.emvSwipeController != null) {
                        try {
                            // The switch maps give the declaration position (from 1) of each constant
                            ReaderCallbacks.EmvOption emvOption = (ReaderCallbacks.EmvOption) params.get("emvOption");
                            EmvSwipeController.TransactionType type = null;
                            if (emvOption != null) {
                                EmvSwipeController.EmvOption option;
                                // Example: a map value of 2 gives START_WITH_FORCE_ONLINE. Any
                                // value other than 1 or 2 gives null, and Hashtable.put throws
                                // NullPointerException on a null value, so the catch below reports
                                // INPUT_INVALID.
                                int index = TypeConverter.emvOptionSwitchMap()[emvOption.ordinal()];
                                if (index == 1) {
                                    option = EmvSwipeController.EmvOption.START;
                                } else if (index == 2) {
                                    option = EmvSwipeController.EmvOption.START_WITH_FORCE_ONLINE;
                                } else {
                                    option = null;
                                }
                                params.put("emvOption", option);
                            }
                            // Only present keys are converted; an absent checkCardMode stays
                            // absent.
                            ReaderCallbacks.CheckCardMode checkCardMode = (ReaderCallbacks.CheckCardMode) params.get("checkCardMode");
                            if (checkCardMode != null) {
                                params.put("checkCardMode", TypeConverter.toCheckCardMode(checkCardMode));
                            }
                            ReaderCallbacks.TransactionType transactionType = (ReaderCallbacks.TransactionType) params.get("transactionType");
                            if (transactionType != null) {
                                // Map value 3 gives CASHBACK, for example. The default case leaves
                                // type null, so the put below throws and ends in INPUT_INVALID.
                                switch (TypeConverter.transactionTypeSwitchMap()[transactionType.ordinal()]) {
                                    case 1:
                                        type = EmvSwipeController.TransactionType.GOODS;
                                        break;
                                    case 2:
                                        type = EmvSwipeController.TransactionType.SERVICES;
                                        break;
                                    case 3:
                                        type = EmvSwipeController.TransactionType.CASHBACK;
                                        break;
                                    case 4:
                                        type = EmvSwipeController.TransactionType.INQUIRY;
                                        break;
                                    case 5:
                                        type = EmvSwipeController.TransactionType.TRANSFER;
                                        break;
                                    case 6:
                                        type = EmvSwipeController.TransactionType.PAYMENT;
                                        break;
                                    case 7:
                                        type = EmvSwipeController.TransactionType.REFUND;
                                        break;
                                    default:
                                        break;
                                }
                                params.put("transactionType", type);
                            }
                            // Any exception from the conversions or from the controller call is
                            // caught below and reported as INPUT_INVALID.
                            ReaderCallbacks.emvSwipeController.startEmv(params);
                            return;
                        } catch (Exception e) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }
                    }

                    // The native path builds one hex string of TLV entries. Each entry is appended
                    // in this fixed order, so the order of the blocks below is the order of fields
                    // in the frame payload.
                    Object obj = null;
                    String returnVal = "";
                    // The current mode's value from link.modeValues is always the first entry,
                    // under tag DF39, whatever parameters were supplied.
                    returnVal += HexUtil.toTlv(link.modeValues.get(link.getMode()), "DF39");
                    // Every optional parameter follows one rule: an absent key is skipped, while a
                    // value that toTlv cannot encode (it returns null) stops the whole command
                    // with INPUT_INVALID before anything is sent.
                    try {
                        obj = params.get("emvOption");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF20");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("orderID");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF21");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("randomNumber");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "CA");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("checkCardMode");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF0E");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("checkCardTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF60");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("pinEntryTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF61");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("selectApplicationTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF64");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("setAmountTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF65");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("onlineProcessTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF67");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("finalConfirmTimeout");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF68");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        // Either amount or cashbackAmount alone is enough to build the amount
                        // entry. The currencyCode and transactionType are passed along even when
                        // they are null, and HexUtil.amountTlv decides whether the combination is
                        // valid.
                        Object amountObj = params.get("amount");
                        Object cashbackAmountObj = params.get("cashbackAmount");
                        if (amountObj != null || cashbackAmountObj != null) {
                            String tlv = HexUtil.amountTlv(amountObj, cashbackAmountObj, params.get("currencyCode"), params.get("transactionType"));
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                            // Building a fresh amount entry also discards any pendingData, so
                            // stale amount data never follows the new amount.
                            pendingData = "";
                        } else if (pendingData != null && !pendingData.equals("")) {
                            returnVal += pendingData;
                            pendingData = "";
                        }

                        // The fields from here on follow the amount data in the payload.
                        obj = params.get("terminalTime");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF04");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("currencyCharacters");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF32");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("enableDisplayText");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF22");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        // The three tag-list parameters under DFDF02, DFDF45 and DFDF46 use the
                        // same skip-or-fail rule as the fields above.
                        obj = params.get("encOnlineMessageTags");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DFDF02");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("encBatchDataTags");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DFDF45");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("encReversalDataTags");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DFDF46");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        // The three key parameters are the last entries in the payload, in the
                        // order pin, data, mac.
                        obj = params.get("encPinKey");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF8254");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("encDataKey");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF8255");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        obj = params.get("encMacKey");
                        if (obj != null) {
                            String tlv = HexUtil.toTlv(obj, "DF8256");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                    } catch (Exception e) {
                        // Catches exceptions raised while encoding, for example from a parameter
                        // of an unexpected type. Nothing is sent in that case.
                        callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                        return;
                    }

                    // The link is reset and the retry count set to 0 before the new frame is
                    // stored and sent, so a reply is matched against this command.
                    link.reset();
                    setCommandState(0);
                    // The accumulated hex is converted to bytes as the frame payload, under
                    // START_EMV with both parameter bytes 0.
                    command = new Frame(CommandCode.START_EMV, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(returnVal));
                    link.send(CommandSender.this.command);
                }
            }
        }).start();
    }

    /**
     * Converts a CAPKInfo for the external controller or encodes it as TLV for the native link.
     * The work runs on a new thread with the same link, connection and audio checks as startEmv.
     */
    protected final void updateCapk(final CAPKInfo capk) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(ReaderCallbacks.CommandError.COMM_LINK_UNINITIALIZED, "");
                } else {
                    if (!callback.isDeviceConnected()) {
                        callback.onDeviceNotConnected();
                        return;
                    }

                    if (link.getMode() == ReaderCallbacks.Mode.AUDIO && !link.audioReady && ReaderCallbacks.emvSwipeController == null) {
                        link.initAudio();
                        if (!link.audioReady && ReaderCallbacks.emvSwipeController == null) return;
                    }

                    if (ReaderCallbacks.emvSwipeController != null) {
                        CAPK converted;
                        // A null capk is passed through to the controller as null; on the native
                        // path, reading capk.checksum throws, and the catch reports INPUT_INVALID.
                        if (capk == null) {
                            converted = null;
                        } else {
                            // Copies all seven fields one for one into the controller's CAPK type.
                            converted = new CAPK();
                            converted.checksum = capk.checksum;
                            converted.exponent = capk.exponent;
                            converted.index = capk.index;
                            converted.location = capk.location;
                            converted.modulus = capk.modulus;
                            converted.rid = capk.rid;
                            converted.size = capk.size;
                        }
                        ReaderCallbacks.emvSwipeController.updateCAPK(converted);
                        return;
                    }

                    // Native path: each non-null CAPK field becomes one TLV entry, in the order
                    // checksum, exponent, index, location, modulus, rid, size. A null field is
                    // left out, and a field toTlv rejects aborts the command.
                    String returnVal = "";
                    try {
                        String tlv = capk.checksum;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF824F");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.exponent;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF824D");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.index;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "9F22");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.location;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF824A");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.modulus;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF824E");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.rid;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF824B");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                        tlv = capk.size;
                        if (tlv != null) {
                            tlv = HexUtil.toTlv(tlv, "DF8250");
                            if (tlv == null) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                            returnVal += tlv;
                        }

                    } catch (Exception e) {
                        callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                        return;
                    }

                    // The retry count is cleared and the frame stored before sending, under
                    // UPDATE_CAPK with both parameter bytes 0.
                    setCommandState(0);
                    CommandSender.this.command = new Frame(CommandCode.UPDATE_CAPK, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(returnVal));
                    CommandSender.this.link.send(CommandSender.this.command);
                }
            }
        }).start();
    }

    /**
     * Holds the batch keys in ascending order; index k in this array and in the three string
     * tables refers to the same batch entry.
     */
    private static int[] codes;
    /**
     * Holds the two-character first field (value[0]) of each batch entry.
     */
    private static String[] firstFields;
    /**
     * Holds the 14-character second field (value[1]) of each batch entry.
     */
    private static String[] errorNameTable;
    /**
     * Holds the hex third field (value[2]) of each batch entry.
     */
    private static String[] commandNameTable;
    /**
     * Holds the extra hex fields of a type "15" batch entry; exchangeApdu sets it to null.
     */
    private static String[] chunks;
    /**
     * Replaced with an empty table at the start of each batch.
     */
    private static Hashtable<Integer, String> tagValues;

    /**
     * Validates every batch entry first and only then fills the shared batch tables and starts
     * sending. An error on any entry therefore leaves the previous tables in place, apart from
     * chunks.
     */
    protected final void batchExchangeApdu(final Hashtable<Integer, String[]> batchDetails) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(ReaderCallbacks.CommandError.COMM_LINK_UNINITIALIZED, "");
                } else {
                    if (!callback.isDeviceConnected()) {
                        callback.onDeviceNotConnected();
                        return;
                    }

                    if (link.getMode() == ReaderCallbacks.Mode.AUDIO && !link.audioReady && ReaderCallbacks.emvSwipeController == null) {
                        link.initAudio();
                        if (!link.audioReady && ReaderCallbacks.emvSwipeController == null) return;
                    }

                    if (ReaderCallbacks.emvSwipeController != null) {
                        ReaderCallbacks.emvSwipeController.viposBatchExchangeApdu(batchDetails);
                        return;
                    }

                    // A null or empty batch is rejected before any table is touched.
                    if (batchDetails == null || batchDetails.size() == 0) {
                        callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                        return;
                    }

                    List<String> list1 = new ArrayList<String>();
                    List<String> list2 = new ArrayList<String>();
                    List<String> list3 = new ArrayList<String>();
                    // Keys are Integers and are sorted ascending, so entries are processed in key
                    // order: keys {3, 1, 2} are handled as 1, 2, 3.
                    Object[] keys = batchDetails.keySet().toArray();
                    Arrays.sort(keys);
                    for (int i = 0; i < keys.length; i++) {
                        String[] value = batchDetails.get(keys[i]);
                        // Each entry needs at least three fields.
                        if (value == null || value.length < 3) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }
                        // Only entries of type "15" may carry extra fields after the first three
                        if (!value[0].equalsIgnoreCase("15") && value.length != 3) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }
                        // Each field, including any extras, must be non-null and non-empty.
                        for (int j = 0; j < value.length; j++) {
                            if (value[j] == null || value[j].length() == 0) {
                                callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                return;
                            }
                        }
                        // Example of a valid entry: {"15", a 14-character string, "00A4"},
                        // optionally followed by more hex strings when the first field is "15".
                        if (value[0].length() != 2) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }
                        if (value[1].length() != 14) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }
                        if (!HexUtil.isHex(value[2])) {
                            callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                            return;
                        }

                        list1.add(value[0]);
                        list2.add(value[1]);
                        list3.add(value[2]);

                        // chunks is replaced for each type "15" entry, so after the loop it holds
                        // the extra fields of the last such entry in key order. An entry with five
                        // fields gives two chunks.
                        if (value[0].equalsIgnoreCase("15")) {
                            chunks = new String[value.length - 3];
                            for (int j = 0; j < chunks.length; j++) {
                                if (!HexUtil.isHex(value[j + 3])) {
                                    callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                                    return;
                                }
                                chunks[j] = value[j + 3];
                            }
                        }
                    }

                    // Both batch indices go back to 0 before the new tables are put in place and
                    // the first send happens.
                    setBatchIndex(0);
                    setBatchResponseIndex(0);

                    // Every key adds exactly one element to each list, so codes has keys.length
                    // elements and codes[k] matches keys[k].
                    codes = new int[list3.size()];
                    for (int k=0; k<codes.length; ++k) {
                        codes[k] = ((Integer)(keys[k]));
                    }

                    firstFields = new String[list1.size()];
                    for (int k=0; k<list1.size(); ++k) {
                        firstFields[k] = (String)list1.get(k);
                    }

                    errorNameTable = new String[list2.size()];
                    for (int k=0; k<list2.size(); ++k) {
                        errorNameTable[k] = (String)list2.get(k);
                    }

                    commandNameTable = new String[list3.size()];
                    for (int k=0; k<list3.size(); ++k) {
                        commandNameTable[k] = (String)list3.get(k);
                    }

                    // Starts each batch with no tag values from a previous batch.
                    tagValues = new Hashtable<Integer, String>();

                    // sendFieldSet is called before batchMode is set to true.
                    CommandSender.sendFieldSet();
                    batchMode = true;
                }
            }
        }).start();
    }

    /**
     * Sends one hex APDU on a new thread, or hands it to the external controller when one is set.
     */
    protected final void exchangeApdu(final String apdu) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(ReaderCallbacks.CommandError.COMM_LINK_UNINITIALIZED, "");
                } else {
                    if (!callback.isDeviceConnected()) {
                        callback.onDeviceNotConnected();
                        return;
                    }

                    if (link.getMode() == ReaderCallbacks.Mode.AUDIO && !link.audioReady && ReaderCallbacks.emvSwipeController == null) {
                        link.initAudio();
                        if (!link.audioReady && ReaderCallbacks.emvSwipeController == null) return;
                    }

                    if (ReaderCallbacks.emvSwipeController != null) {
                        ReaderCallbacks.emvSwipeController.viposExchangeApdu(apdu);
                        return;
                    }

                    // Non-hex input is rejected before any shared state changes.
                    if (!HexUtil.isHex(apdu)) {
                        callback.onError(ReaderCallbacks.CommandError.INPUT_INVALID, "");
                        return;
                    }

                    // Clears any extra fields left by a batch, so they do not carry over into this
                    // single exchange.
                    chunks = null;
                    String data = "";
                    String apduTag = "DF2B";
                    // The APDU is wrapped under tag DF2B with its length in bytes: a 10-character
                    // apdu such as "00A4040000" gives lengthToHex(5).
                    data += apduTag + HexUtil.lengthToHex(apdu.length() / 2);
                    data += apdu;

                    setCommandState(0);
                    command = new Frame(CommandCode.EXCHANGE_APDU, (byte) 0x00, (byte) 0x00, HexUtil.hexToBytes(data));
                    link.send(CommandSender.this.command);
                    // Marks single-exchange mode once the frame has been handed to the link.
                    batchMode = false;
                }
            }
        }).start();
    }

    private static boolean amountDeferred = false;
    /**
     * Set by code outside these methods. startEmv appends it only when params holds neither amount
     * nor cashbackAmount, and clears it on every path that builds amount data.
     */
    private static String pendingData = "";
    /**
     * Set to true after a batch starts and to false after a single APDU exchange is sent.
     */
    private static boolean batchMode = false;

}
