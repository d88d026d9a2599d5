/*
 * Builds reader commands and sends them over a shared link. Each command method checks the link
 * and callback, encodes its input as hex tag-length-value text, wraps it in a Frame with a
 * CommandCode and passes it to CommLink.send. Most methods do this work on a newly started thread,
 * so they return at once and report problems only through the ReaderCallbacks onError and notReady
 * methods. When ReaderCallbacks.reader is set, most methods forward the request to that object
 * instead of building a frame, and two of them reject it with CMD_NOT_SUPPORT. All state is
 * static, so every instance shares the link, callback, last frame and retry count, and each
 * frame-building path first resets that count to zero through setStage.
 */
package com.bbpos.emv;

import com.bbpos.emv.ReaderCallbacks.CommandError;
import com.bbpos.emv.ReaderCallbacks.ConnectionType;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

final class CommandSender {

    /**
     * Holds the frame most recently built by any send path. It is static and written from worker
     * threads, so after concurrent calls it holds whichever frame was assigned last.
     */
    private static Frame command;

    /**
     * Receives every error and not-ready report. It is dereferenced without a null check
     * throughout, so it must be set before any method here runs.
     */
    private static ReaderCallbacks callback;
    /**
     * Transport for every frame. While it is null, each guarded method reports
     * COMM_LINK_UNINITIALIZED and sends nothing.
     */
    private static CommLink link;
    protected static String firmwareVersion = "";
    /**
     * Set to true by requestDeviceInfo on its frame-building path, right after the frame is handed
     * to the link; busy is cleared at the same point.
     */
    protected static boolean connected = false;
    protected static boolean busy = false;
    /**
     * Read only by setTransactionAmount. While true, the amount is sent at once even over an audio
     * link, and the sending thread resets it to false.
     */
    private static boolean aborted = false;
    private static boolean prepared = false;
    /**
     * Receives the encoded amount hex from setTransactionAmount when the link is audio and aborted
     * is false; in that case no frame is sent.
     */
    private static String pendingData = "";
    private static Hashtable<Integer, String> tagValues;
    /**
     * Replaced with a new empty list each time setCardSelectParams reaches its sending step.
     */
    private static List<String> applicationList;

    private static int[] codes;

    /**
     * Set to 0 through setStage by every frame-building path before the frame is created.
     */
    private static int retryCount;

    /**
     * Only stores the argument into retryCount; every caller here passes 0.
     */
    private static void setStage(int newStage) {
        retryCount = newStage;
    }

    /**
     * Starts a card check with up to three optional settings. Each present entry in params is
     * encoded by HexUtil.formatTagged under its own tag: DF60 for checkCardTimeout, DF64 for
     * selectApplicationTimeout and DF23 for autoSelectApplication. The pieces are joined in that
     * order. A null map or missing keys leave the payload shorter, and with no entries CHECK_CARD
     * is sent with an empty payload.
     */
    protected final void setCardSelectParams(final Hashtable<String, Object> params) {

        new Thread(new Runnable() {
            public final void run() {
                // Guard used by every threaded command. A missing link produces an error, and a
                // callback that is not ready gets notReady; in both cases nothing is sent.
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }

                // An unprepared audio link gets one prepareAudio attempt. If it is still not ready
                // and no reader has been attached meanwhile, the thread ends without any callback.
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }


                // With a reader attached this command has no forwarding call, so it is rejected
                // after the link checks pass.
                if (ReaderCallbacks.reader != null) {
                    callback.onError(CommandError.CMD_NOT_SUPPORT, "");
                    return;
                }

                String tlv = "";

                if (params != null) {
                    try {
                        Object checkCardTimeout = params.get("checkCardTimeout");
                        if (checkCardTimeout != null) {
                            String checkCardTimeoutStr = HexUtil.formatTagged(checkCardTimeout, "DF60");
                            // formatTagged returns null for a value it cannot encode. That aborts
                            // the whole command, so a bad later key also discards the earlier,
                            // valid pieces.
                            if (checkCardTimeoutStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                            tlv = tlv + checkCardTimeoutStr;
                        }

                        Object selectApplicationTimeout = params.get("selectApplicationTimeout");
                        if (selectApplicationTimeout != null) {
                            String selectApplicationTimeoutStr = HexUtil.formatTagged(selectApplicationTimeout, "DF64");
                            if (selectApplicationTimeoutStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                            tlv = tlv + selectApplicationTimeoutStr;
                        }

                        Object autoSelectApplication = params.get("autoSelectApplication");
                        if (autoSelectApplication != null) {
                            String autoSelectApplicationStr = HexUtil.formatTagged(autoSelectApplication, "DF23");
                            if (autoSelectApplicationStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                            tlv = tlv + autoSelectApplicationStr;
                        }
                    } catch (Exception e) {
                        // An exception thrown while reading or encoding any of the three entries
                        // is reported as the same INPUT_INVALID error, and no frame is sent.
                        callback.onError(CommandError.INPUT_INVALID, "");
                        return;
                    }
                }

                // A new list, so entries collected during an earlier card check do not carry over
                // into this one.
                applicationList = new ArrayList<String>();

                // Every send path resets the retry count to 0 before building its frame.
                CommandSender.setStage(0);
                // Both parameter bytes are 0x00; the joined TLV hex is converted to raw bytes for
                // the payload.
                command = new Frame(CommandCode.CHECK_CARD, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                link.send(command);
            }
        }).start();

    }

    /**
     * Asks for a fixed set of tags. With a reader attached it calls reader.getKsn instead, and no
     * frame or retry reset happens on that path.
     */
    protected final void requestKsn() {
        new Thread(new Runnable() {
            public void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.getKsn();
                } else {
                    String tlv = "";
                    // Only tag names are listed, with no lengths or values, so the payload is a
                    // request list rather than data.
                    tlv = tlv + "DF05";
                    tlv = tlv + "DF06";
                    tlv = tlv + "DF07";
                    tlv = tlv + "D8";
                    // After this line the list holds DF05, DF06, DF07 and DF31 at four hex chars
                    // each plus D8 at two, 18 chars in all. The DF0A wrapper built next therefore
                    // gets length 18 / 2 = 9 bytes.
                    tlv = tlv + "DF31";
                    // requested tag list wrapped in a DF0A element
                    tlv = "DF0A" + HexUtil.intToHex(tlv.length() / 2) + tlv;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.REQUEST_KSN, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Requests thirteen fixed tags in one DF0A-wrapped list. With a reader attached it calls
     * reader.isDeviceHere instead, and the connected and busy flags are left untouched.
     */
    protected final void requestDeviceInfo() {
        new Thread(new Runnable() {
            public void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.isDeviceHere();
                } else {
                    String tlv = "";
                    tlv = tlv + "D3";
                    tlv = tlv + "DF12";
                    tlv = tlv + "D7";
                    tlv = tlv + "D8";
                    tlv = tlv + "D9";
                    tlv = tlv + "DA";
                    tlv = tlv + "DB";
                    tlv = tlv + "DF05";
                    tlv = tlv + "DF06";
                    tlv = tlv + "DF07";
                    tlv = tlv + "DF31";
                    tlv = tlv + "DF3F";
                    // The finished list has six two-char tags (D3, D7, D8, D9, DA, DB) and seven
                    // four-char tags, so 12 + 28 = 40 hex chars, and the DF0A length becomes 20
                    // bytes.
                    tlv = tlv + "DF40";
                    // requested tag list wrapped in a DF0A element
                    tlv = "DF0A" + HexUtil.intToHex(tlv.length() / 2) + tlv;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.DEVICE_INFO, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);

                    // These flags change as soon as link.send returns, not when a reply is
                    // processed.
                    connected = true;
                    busy = false;
                }
            }
        }).start();
    }

    /**
     * Cuts card power. The frame carries no payload, so Frame receives null rather than an empty
     * array.
     */
    protected final void powerOffCard() {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.powerOffIcc();
                } else {
                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.POWER_OFF_CARD, (byte)0x00, (byte)0x00, null);

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Mirror of powerOffCard with POWER_ON_CARD. The reader path calls powerOnIcc, and the frame
     * path sends a null payload.
     */
    protected final void powerOnCard() {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.powerOnIcc();
                } else {
                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.POWER_ON_CARD, (byte)0x00, (byte)0x00, null);

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Skips the link and callback guards entirely. A reader, when present, is told to reset on the
     * caller's thread. AudioConfig.reset(true) then runs on a new thread in every case, including
     * when a reader is attached.
     */
    protected final void resetDevice() {
        if (ReaderCallbacks.reader != null) {
            ReaderCallbacks.reader.resetConfig();
        }

        new Thread(new Runnable() {
            public final void run() {
                AudioConfig.reset(true);
            }
        }).start();
    }

    /**
     * Sends the caller's chosen application index. A reader receives the int unchanged; otherwise
     * it is hex-encoded and wrapped in tag DF24.
     */
    protected final void selectApplication(final int selection) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.selectApplication(selection);
                } else {
                    String selectionStr = HexUtil.valueToHex(selection, Integer.class);
                    // The length field is half the hex char count of the selection, so a two-char
                    // encoding gives a length of 1 byte.
                    String tlv = "DF24" + HexUtil.intToHex(selectionStr.length() / 2) + selectionStr;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.SELECT_APPLICATION, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Sends a card APDU built from the apdu and apduLength entries of the map. The two paths read
     * those entries differently: a reader receives a String and a parsed int, while the frame path
     * encodes both with formatTagged.
     */
    protected final void sendApduCommand(final Hashtable<String, Object> apdu) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    try {
                        String apduStr = (String) apdu.get("apdu");
                        // apduLength goes through String.valueOf first. A missing key therefore
                        // becomes the text null, fails parseInt, and is reported as INPUT_INVALID
                        // before the reader is called.
                        int apduLength = Integer.parseInt("" + String.valueOf((Object) apdu.get("apduLength")));
                        ReaderCallbacks.reader.sendApdu(apduStr, apduLength);
                    } catch (Exception e) {
                        callback.onError(CommandError.INPUT_INVALID, "");
                        return;
                    }
                } else {
                    String tlv = "";
                    try {
                        Object apduStr = apdu.get("apdu");
                        // On the frame path apdu is required and goes under tag DF14. apduLength
                        // is optional and, when present, is appended under DF43 after it.
                        if (apduStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                        String apduInStr = HexUtil.formatTagged(apduStr, "DF14");
                        if (apduInStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                        tlv = tlv + apduInStr;
                        Object apduLengthIn = apdu.get("apduLength");
                        if (apduLengthIn != null) {
                            String apduInStr2 = HexUtil.formatTagged(apduLengthIn, "DF43");
                            if (apduInStr2 == null) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                            tlv = tlv + apduInStr2;
                        }
                    } catch (Exception e) {
                        callback.onError(CommandError.INPUT_INVALID, "");
                        return;
                    }

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.SEND_APDU, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Reports whether the final amount was confirmed. A reader receives the boolean; otherwise a
     * one-byte DE element is sent.
     */
    protected final void sendFinalConfirm(final boolean isConfirmed) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.sendFinalConfirmResult(isConfirmed);
                } else {
                    // true encodes as 00 and false as 01, so the element is always DE with length
                    // 1 followed by that byte.
                    String value = isConfirmed ? "00" : "01";
                    String tlv = "DE" + HexUtil.intToHex(value.length() / 2) + value;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.FINAL_CONFIRM, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Passes the online processing result through. A reader receives the string unchanged;
     * otherwise it must be hex and is wrapped in tag DF3B.
     */
    protected final void sendOnlineResult(final String onlineResult) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.sendOnlineProcessResult(onlineResult);
                } else {
                    String onlineResultStr = onlineResult;
                    // A null result is treated like an empty one. Empty input skips the hex check
                    // and sends DF3B with a zero length.
                    if (onlineResultStr == null) onlineResultStr = "";
                    if (!onlineResultStr.equals("")) {
                        if (!HexUtil.isHexString(onlineResultStr)) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                    }
                    // The length is half the char count, so a 10-char hex result becomes DF3B with
                    // length 5 followed by the same 10 chars.
                    onlineResultStr = "DF3B" + HexUtil.intToHex(onlineResultStr.length() / 2) + onlineResultStr;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.ONLINE_RESULT, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(onlineResultStr));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Sends caller-supplied hex behind a fixed prefix. With a reader attached this command is
     * rejected, as in setCardSelectParams.
     */
    protected final void sendCustomData(final String customData) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    callback.onError(CommandError.CMD_NOT_SUPPORT, "");
                    return;
                }

                String customDataStr = customData;
                // Null is treated as empty, which sends the prefix alone; non-empty input must
                // pass HexUtil.isHexString.
                if (customDataStr == null) customDataStr = "";
                if (!customDataStr.equals("")) {
                    if (!HexUtil.isHexString(customDataStr)) { callback.onError(CommandError.INPUT_INVALID, ""); return; }
                }
                // The caller's hex is appended after the fixed prefix as given; no length is
                // computed from it.
                String tlv = "DD0400000000" + customDataStr;

                CommandSender.setStage(0);
                command = new Frame(CommandCode.CUSTOM_DATA, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                link.send(command);
            }
        }).start();
    }

    /**
     * Sends a PIN. A reader receives the raw string; otherwise the digits are validated and
     * encoded one byte per digit under tag DF28.
     */
    protected final void sendPinEntry(final String pin) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.sendPinEntryResult(pin);
                } else {

                    // The PIN must be 4 to 12 ASCII digits. On a mismatch the error is reported
                    // and cancelPinEntry is also called before returning.
                    boolean correct = Pattern.matches("\\d{4,12}", pin);
                    if (!correct) {
                        callback.onError(CommandError.INPUT_INVALID, "");
                        CommandSender.this.cancelPinEntry();
                        return;
                    }

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    // one byte per PIN digit
                    int pinLength = pin.length();
                    // Each digit is stored by numeric value, not character code. For example, 1234
                    // yields bytes 01 02 03 04, so DF28 carries length 4.
                    for (int i = 0; i < pinLength; i++) {
                        out.write(Integer.parseInt(pin.substring(i, i + 1)));
                    }

                    String pinStr = HexUtil.bytesToHex(out.toByteArray());
                    String tlv = "DF28" + HexUtil.intToHex(pinStr.length() / 2) + pinStr;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.PIN_ENTRY, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Sends the terminal time. A reader receives the string unchanged; otherwise exactly 12
     * characters are required, and each pair is read as a decimal number into one byte under tag
     * DF04.
     */
    protected final void sendTerminalTime(final String terminalTime) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.sendTerminalTime(terminalTime);
                } else {

                    // Anything other than 12 characters is rejected before parsing, so the payload
                    // is always 6 bytes.
                    if (terminalTime.length() != 12) {
                        callback.onError(CommandError.INPUT_INVALID, "");
                        return;
                    }

                    byte[] bytes;

                    try {
                        // each pair of decimal digits becomes one byte
                        bytes = new byte[terminalTime.length() / 2];

                        // For example, 123456789012 becomes bytes 12, 34, 56, 78, 90 and 12, each
                        // stored as its numeric value. A pair containing a non-digit throws
                        // NumberFormatException, which the catch below turns into INPUT_INVALID.
                        for (int i = 0; i < terminalTime.length() - 1; i = i + 2) {
                            bytes[i / 2] = (byte) Integer.parseInt(terminalTime.substring(i, i + 2));
                        }
                    } catch (Exception e) {
                        callback.onError(CommandError.INPUT_INVALID, "");
                        return;
                    }

                    String terminalTimeStr = HexUtil.bytesToHex(bytes);
                    String tlv = "DF04" + HexUtil.intToHex(terminalTimeStr.length() / 2) + terminalTimeStr;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.TERMINAL_TIME, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Same encoding as sendFinalConfirm, DE with 00 for true and 01 for false, but sent as a
     * VERIFY_ID_RESULT frame; a reader receives sendVerifyIDResult.
     */
    protected final void sendVerifyIdResult(final boolean isConfirmed) {
        new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!callback.isReady()) {
                    callback.notReady();
                    return;
                }
                if (link.getType() == ConnectionType.AUDIO && !link.audioReady && ReaderCallbacks.reader == null) {
                    link.prepareAudio();
                    if (!link.audioReady && ReaderCallbacks.reader == null) return;
                }

                if (ReaderCallbacks.reader != null) {
                    ReaderCallbacks.reader.sendVerifyIDResult(isConfirmed);
                } else {
                    String value = isConfirmed ? "00" : "01";
                    String tlv = "DE" + HexUtil.intToHex(value.length() / 2) + value;

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.VERIFY_ID_RESULT, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(tlv));

                    link.send(command);
                }
            }
        }).start();
    }

    /**
     * Validates and encodes the amount on the caller's thread and returns false on any problem
     * found there. A return of true means the amount was accepted, either handed to a sending
     * thread or stored in pendingData. It does not mean the reader received it.
     */
    protected final boolean setTransactionAmount(Hashtable<String, Object> amountSettings) {
        if (link == null) {
            callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");
            return false;
        }
        if (!callback.isReady()) {
            callback.notReady();
            return false;
        }

        String amount;
        try {
            Object amountIn = amountSettings.get("amount");
            Object cashbackIn = amountSettings.get("cashbackAmount");

            // At least one of amount or cashbackAmount must be present; either alone is enough.
            if (amountIn == null && cashbackIn == null) {
                callback.onError(CommandError.INPUT_INVALID, "");
                return false;
            }

            // formatAmount receives all four values, any of which may be null, and returns null
            // when they cannot be encoded.
            String amountStr = HexUtil.formatAmount(amountIn, cashbackIn,
                    amountSettings.get("currencyCode"), amountSettings.get("transactionType"));
            if (amountStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return false; }
            amount = "" + amountStr;
            Object currencyCharactersIn = amountSettings.get("currencyCharacters");
            // Optional currencyCharacters are appended under tag DF32 after the amount block.
            if (currencyCharactersIn != null) {
                String currencyCharactersStr = HexUtil.formatTagged(currencyCharactersIn, "DF32");
                if (currencyCharactersStr == null) { callback.onError(CommandError.INPUT_INVALID, ""); return false; }
                amount = amount + currencyCharactersStr;
            }
        } catch (Exception e) {
            callback.onError(CommandError.INPUT_INVALID, "");
            return false;
        }

        // Frames are sent at once on any non-audio link, or on an audio link after an abort.
        // Otherwise the encoded amount is stored.
        if (aborted || link.getType() != ConnectionType.AUDIO) {
            final String data = amount;
            new Thread(new Runnable() {
                public final void run() {
                    if (link == null) callback.onError(CommandError.COMM_LINK_UNINITIALIZED, "");

                    if (!callback.isReady()) callback.notReady();

                    CommandSender.setStage(0);
                    command = new Frame(CommandCode.SET_AMOUNT, (byte)0x00, (byte)0x00, HexUtil.hexToBytes(data));

                    // Cleared before sending, so the next amount on an audio link goes to
                    // pendingData again.
                    aborted = false;

                    link.send(command);
                }
            }).start();
        } else {
            // kept until it can be sent over the audio link
            pendingData = amount;
        }

        return true;
    }

    /**
     * Static and synchronous, with no link or callback-ready checks. It refuses with DEVICE_BUSY
     * while AudioConfig.active is true.
     */
    protected static void setAutoConfig(String config) {
        if (AudioConfig.active) {
            callback.onError(CommandError.DEVICE_BUSY, "");
            return;
        }

        // A reader, when present, receives the config first. AudioConfig.setConfig runs in every
        // case after that.
        if (ReaderCallbacks.reader != null) ReaderCallbacks.reader.setAutoConfig(config);

        AudioConfig.setConfig(config);
        return;
    }
}
