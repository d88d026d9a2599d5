/*
 * Receives every ReaderController.Listener callback and calls the matching handle method on the
 * one DeviceController given at construction, synchronously on whatever thread the reader uses.
 * Booleans, ints, strings, tables and lists pass through unchanged. Reader enums are translated in
 * one of two ways. Some go through EnumConverter helper methods. The others look up the constant's
 * ordinal in an int table from EnumConverter and switch on the value found. A null reader enum, or
 * a table value with no case, forwards null. onReady alone updates the static
 * DeviceController.readyState instead of calling the instance.
 */
package com.bbpos.emv;

import java.util.ArrayList;
import java.util.Hashtable;

import com.bbpos.audio2.ReaderController;

/**
 * Forwards the reader's listener callbacks to {@link DeviceController},
 * converting the reader's enums to the controller's enums on the way.
 */
final class ReaderCallbackAdapter implements ReaderController.Listener {
    /**
     * Target of every forwarded callback except onReady, set once by the constructor and never
     * reassigned here; if it is null, each of those callbacks throws when it fires.
     */
    private DeviceController controller;

    /**
     * Only stores the controller; nothing is called on it until the reader fires its first
     * callback.
     */
    protected ReaderCallbackAdapter(DeviceController policy) {
        this.controller = policy;
    }

    @Override
    public final void onCardEntryMode(ReaderController.CardEntryMode mode) {
        // Starts as null so a null mode, or a table value without a case, reaches the controller
        // as null.
        DeviceController.CardEntryMode entryMode = null;
        if (mode != null) {
            // The table turns the reader constant's ordinal into a case number, so the reader and
            // controller enums may declare their constants in different orders. For example, a
            // constant whose table entry holds 3 becomes INSERT.
            switch (EnumConverter.cardEntryModeSwitchMap()[mode.ordinal()]) {
                case 1:
                    entryMode = DeviceController.CardEntryMode.SWIPE_OR_INSERT;
                    break;
                case 2:
                    entryMode = DeviceController.CardEntryMode.SWIPE;
                    break;
                case 3:
                    entryMode = DeviceController.CardEntryMode.INSERT;
                    break;
                case 4:
                    entryMode = DeviceController.CardEntryMode.TAP;
                    break;
                // Any table value outside 1 to 4 leaves entryMode null.
                default:
                    break;
            }
        }
        // Called even when entryMode is null, so handleCardEntryMode has to cope with a missing
        // mode.
        controller.handleCardEntryMode(entryMode);
    }
    @Override
    public void onStarted() { controller.handleStarted(); }
    @Override
    public void onStopped() { controller.handleStopped(); }
    /**
     * The card type is converted by EnumConverter.toCardMode, but the data table is the same
     * object the reader passed, not a copy.
     */
    @Override
    public void onDataReceived(ReaderController.CardType cardType, Hashtable<String, String> data) { controller.handleDataReceived(EnumConverter.toCardMode(cardType), data); }
    @Override
    public void onEnabledChanged(boolean isEnabled) { controller.handleEnabledChanged(isEnabled); }
    @Override
    public void onTags(Hashtable<String, String> tags) { controller.handleTags(tags); }
    @Override
    public void onTransactionResult(ReaderController.TransactionResult transactionResult) {
        // Stays null for a null reader result or a table value without a case.
        DeviceController.TransactionResult result = null;
        if (transactionResult != null) {
            // Values 1 to 16 each pick a distinct controller result; for example, a table value of
            // 10 forwards ICC_CARD_REMOVED and 16 forwards NO_EMV_APPS.
            switch (EnumConverter.transactionResultSwitchMap()[transactionResult.ordinal()]) {
                case 1:
                    result = DeviceController.TransactionResult.APPROVED;
                    break;
                case 2:
                    result = DeviceController.TransactionResult.TERMINATED;
                    break;
                case 3:
                    result = DeviceController.TransactionResult.DECLINED;
                    break;
                case 4:
                    result = DeviceController.TransactionResult.CANCEL;
                    break;
                case 5:
                    result = DeviceController.TransactionResult.CAPK_FAIL;
                    break;
                case 6:
                    result = DeviceController.TransactionResult.NOT_ICC;
                    break;
                case 7:
                    result = DeviceController.TransactionResult.SELECT_APP_FAIL;
                    break;
                case 8:
                    result = DeviceController.TransactionResult.DEVICE_ERROR;
                    break;
                case 9:
                    result = DeviceController.TransactionResult.APPLICATION_BLOCKED;
                    break;
                case 10:
                    result = DeviceController.TransactionResult.ICC_CARD_REMOVED;
                    break;
                case 11:
                    result = DeviceController.TransactionResult.CARD_BLOCKED;
                    break;
                case 12:
                    result = DeviceController.TransactionResult.CARD_NOT_SUPPORTED;
                    break;
                case 13:
                    result = DeviceController.TransactionResult.CONDITION_NOT_SATISFIED;
                    break;
                case 14:
                    result = DeviceController.TransactionResult.INVALID_ICC_DATA;
                    break;
                case 15:
                    result = DeviceController.TransactionResult.MISSING_MANDATORY_DATA;
                    break;
                case 16:
                    result = DeviceController.TransactionResult.NO_EMV_APPS;
                    break;
                // Table values outside 1 to 16 leave the result null.
                default:
                    break;
            }
        }
        // Runs on every path, so the controller also receives null results.
        controller.handleTransactionResult(result);
    }
    @Override
    public void onDisplayText(String text) { controller.handleDisplayText(text); }
    @Override
    public void onAlert(String message) { controller.handleAlert(message); }
    @Override
    public void onSwitched(boolean paramBoolean) { controller.handleSwitched(paramBoolean); }
    @Override
    public final void onPinResult(ReaderController.PinResult pinResult, Hashtable<String, String> data) {
        DeviceController.PinResult result = null;
        if (pinResult != null) {
            // Table values 2 and 6 both become BYPASS, so the controller cannot tell those two
            // reader results apart. The data table is forwarded beside the converted result
            // whatever it turns out to be.
            switch (EnumConverter.pinResultSwitchMap()[pinResult.ordinal()]) {
                case 1:
                    result = DeviceController.PinResult.ENTERED;
                    break;
                case 2:
                case 6:
                    result = DeviceController.PinResult.BYPASS;
                    break;
                case 3:
                    result = DeviceController.PinResult.CANCEL;
                    break;
                case 4:
                    result = DeviceController.PinResult.TIMEOUT;
                    break;
                case 5:
                    result = DeviceController.PinResult.KEY_ERROR;
                    break;
                case 7:
                    result = DeviceController.PinResult.WRONG_PIN_LENGTH;
                    break;
                case 8:
                    result = DeviceController.PinResult.INCORRECT_PIN;
                    break;
                // Any other table value, including those between the listed cases, forwards null
                // with the data.
                default:
                    break;
            }
        }
        controller.handlePinResult(result, data);
    }
    @Override
    public final void onPrinterStatus(ReaderController.PrinterStatus printerStatus) {
        DeviceController.PrinterStatus status = null;
        if (printerStatus != null) {
            // Five table values map to the five statuses; for example, 2 forwards NO_PAPER and 5
            // forwards PRINTER_ERROR.
            switch (EnumConverter.printerStatusSwitchMap()[printerStatus.ordinal()]) {
                case 1:
                    status = DeviceController.PrinterStatus.SUCCESS;
                    break;
                case 2:
                    status = DeviceController.PrinterStatus.NO_PAPER;
                    break;
                case 3:
                    status = DeviceController.PrinterStatus.WRONG_CMD;
                    break;
                case 4:
                    status = DeviceController.PrinterStatus.OVERHEAT;
                    break;
                case 5:
                    status = DeviceController.PrinterStatus.PRINTER_ERROR;
                    break;
                default:
                    break;
            }
        }
        // A null status reaches the controller when the reader sends null or the table holds an
        // unlisted value.
        controller.handlePrinterStatus(status);
    }
    @Override
    public void onTagsResult(Hashtable<String, String> tags) { controller.handleTagsResult(tags); }
    @Override
    public final void onKeyType(ReaderController.KeyType keyType) { controller.handleKeyType(EnumConverter.toKeyType(keyType)); }
    @Override
    public final void onKeyEntry(ReaderController.KeyType keyType, String paramString) { controller.handleKeyEntry(EnumConverter.toKeyType(keyType), paramString); }
    @Override
    public void onSleepChanged(boolean isSleeping) { controller.handleSleepChanged(isSleeping); }
    @Override
    public void onConnectionChanged(boolean isConnected) { controller.handleConnectionChanged(isConnected); }
    @Override
    public final void onPinEntry(ReaderController.PinEntryStatus pinEntryStatus, String message) {
        DeviceController.PinEntryStatus status = null;
        if (pinEntryStatus != null) {
            // Values 1 to 5 pick ENTERED, TIMEOUT, CANCEL, WRONG_LENGTH and BYPASS. This is a
            // separate controller enum from the one onPinResult builds, so, for example, the
            // length failure here is WRONG_LENGTH rather than WRONG_PIN_LENGTH.
            switch (EnumConverter.pinEntryStatusSwitchMap()[pinEntryStatus.ordinal()]) {
                case 1:
                    status = DeviceController.PinEntryStatus.ENTERED;
                    break;
                case 2:
                    status = DeviceController.PinEntryStatus.TIMEOUT;
                    break;
                case 3:
                    status = DeviceController.PinEntryStatus.CANCEL;
                    break;
                case 4:
                    status = DeviceController.PinEntryStatus.WRONG_LENGTH;
                    break;
                case 5:
                    status = DeviceController.PinEntryStatus.BYPASS;
                    break;
                default:
                    break;
            }
        }
        // The message string travels with the status even when the status is null.
        controller.handlePinEntry(status, message);
    }
    @Override
    public void onVerified(boolean isOnline, String adviceMessage) { controller.handleVerified(isOnline, adviceMessage); }
    @Override
    public void onVerifyFailed(boolean isOnline, String message) { controller.handleVerifyFailed(isOnline, message); }
    @Override
    public void onInfo(String message) { controller.handleInfo(message); }

    @Override
    public void onCardInfo(ReaderController.CardType cardType, String cardInfo) { controller.handleCardInfo(EnumConverter.toCardMode(cardType), cardInfo); }

    @Override
    public void onStatusUpdate(boolean isOnline, Hashtable<String, String> statusUpdate) { controller.handleStatusUpdate(isOnline, statusUpdate); }

    @Override
    public void onCardList(ArrayList<String> apps) { controller.handleCardList(apps, false); }

    @Override
    public void onFinished() { controller.handleFinished(); }

    @Override
    public final void onInputSource(ReaderController.InputSource inputSource) {
        DeviceController.InputSource source = null;
        if (inputSource != null) {
            // Only table values 1 and 2 have cases, giving PHONE or KEYPAD.
            switch (EnumConverter.inputSourceSwitchMap()[inputSource.ordinal()]) {
                case 1:
                    source = DeviceController.InputSource.PHONE;
                    break;
                case 2:
                    source = DeviceController.InputSource.KEYPAD;
                    break;
                default:
                    break;
            }
        }
        // Any other source reaches the controller as null.
        controller.handleInputSource(source);
    }

    @Override
    public void onReady() { DeviceController.readyState.setReady(true); }

    @Override
    public void onMessage(String message) { controller.handleMessage(message); }

    @Override
    public void onPause() { controller.handlePause(); }

    @Override
    public final void onDisplayMessage(ReaderController.DisplayMessage message) {
        DeviceController.DisplayMessage displayMessage = null;
        if (message != null) {
            // Thirty-five table values each select a distinct display message; for example, 23
            // forwards WELCOME and 35 forwards MULTIPLE_CARDS_DETECTED.
            switch (EnumConverter.displayMessageSwitchMap()[message.ordinal()]) {
                case 1:
                    displayMessage = DeviceController.DisplayMessage.AMOUNT_OK_OR_NOT;
                    break;
                case 2:
                    displayMessage = DeviceController.DisplayMessage.APPROVED;
                    break;
                case 3:
                    displayMessage = DeviceController.DisplayMessage.CALL_YOUR_BANK;
                    break;
                case 4:
                    displayMessage = DeviceController.DisplayMessage.CANCEL_OR_ENTER;
                    break;
                case 5:
                    displayMessage = DeviceController.DisplayMessage.CARD_ERROR;
                    break;
                case 6:
                    displayMessage = DeviceController.DisplayMessage.DECLINED;
                    break;
                case 7:
                    displayMessage = DeviceController.DisplayMessage.ENTER_PIN;
                    break;
                case 8:
                    displayMessage = DeviceController.DisplayMessage.INCORRECT_PIN;
                    break;
                case 9:
                    displayMessage = DeviceController.DisplayMessage.INSERT_CARD;
                    break;
                case 10:
                    displayMessage = DeviceController.DisplayMessage.NOT_ACCEPTED;
                    break;
                case 11:
                    displayMessage = DeviceController.DisplayMessage.PIN_OK;
                    break;
                case 12:
                    displayMessage = DeviceController.DisplayMessage.PLEASE_WAIT;
                    break;
                case 13:
                    displayMessage = DeviceController.DisplayMessage.PROCESSING_ERROR;
                    break;
                case 14:
                    displayMessage = DeviceController.DisplayMessage.REMOVE_CARD;
                    break;
                case 15:
                    displayMessage = DeviceController.DisplayMessage.USE_CHIP_READER;
                    break;
                case 16:
                    displayMessage = DeviceController.DisplayMessage.USE_MAG_STRIPE;
                    break;
                case 17:
                    displayMessage = DeviceController.DisplayMessage.TRY_AGAIN;
                    break;
                case 18:
                    displayMessage = DeviceController.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                    break;
                case 19:
                    displayMessage = DeviceController.DisplayMessage.TRANSACTION_TERMINATED;
                    break;
                case 20:
                    displayMessage = DeviceController.DisplayMessage.TRY_ANOTHER_INTERFACE;
                    break;
                case 21:
                    displayMessage = DeviceController.DisplayMessage.ONLINE_REQUIRED;
                    break;
                case 22:
                    displayMessage = DeviceController.DisplayMessage.PROCESSING;
                    break;
                case 23:
                    displayMessage = DeviceController.DisplayMessage.WELCOME;
                    break;
                case 24:
                    displayMessage = DeviceController.DisplayMessage.PRESENT_ONLY_ONE_CARD;
                    break;
                case 25:
                    displayMessage = DeviceController.DisplayMessage.CAPK_LOADING_FAILED;
                    break;
                case 26:
                    displayMessage = DeviceController.DisplayMessage.LAST_PIN_TRY;
                    break;
                case 27:
                    displayMessage = DeviceController.DisplayMessage.SELECT_ACCOUNT;
                    break;
                case 28:
                    displayMessage = DeviceController.DisplayMessage.ENTER_AMOUNT;
                    break;
                case 29:
                    displayMessage = DeviceController.DisplayMessage.INSERT_OR_TAP_CARD;
                    break;
                case 30:
                    displayMessage = DeviceController.DisplayMessage.APPROVED_PLEASE_SIGN;
                    break;
                case 31:
                    displayMessage = DeviceController.DisplayMessage.TAP_CARD_AGAIN;
                    break;
                case 32:
                    displayMessage = DeviceController.DisplayMessage.AUTHORISING;
                    break;
                case 33:
                    displayMessage = DeviceController.DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
                    break;
                case 34:
                    displayMessage = DeviceController.DisplayMessage.INSERT_OR_SWIPE_CARD;
                    break;
                case 35:
                    displayMessage = DeviceController.DisplayMessage.MULTIPLE_CARDS_DETECTED;
                    break;
                // Values outside 1 to 35 leave the message null.
                default:
                    break;
            }
        }
        // A null message is forwarded, not dropped.
        controller.handleDisplayMessage(displayMessage);
    }

    @Override
    public void onDetached() { controller.handleDetached(); }

    @Override
    public void onResume() { controller.handleResume(); }

    @Override
    public void onErrorMessage(String message) { controller.handleErrorMessage(message); }

    @Override
    public void onProgress(int progress, boolean paramBoolean) { controller.handleProgress(progress, paramBoolean); }


    @Override
    public void onUnlock() { controller.handleUnlock(); }

    @Override
    public void onLock() { controller.handleLock(); }

    @Override
    public final void onBatteryLevel(ReaderController.BatteryLevel batteryLevel) {
        DeviceController.BatteryLevel level = null;
        if (batteryLevel != null) {
            // Only two table values have cases, so LOW and CRITICALLY_LOW are the only levels that
            // can come out.
            switch (EnumConverter.batteryLevelSwitchMap()[batteryLevel.ordinal()]) {
                case 1:
                    level = DeviceController.BatteryLevel.LOW;
                    break;
                case 2:
                    level = DeviceController.BatteryLevel.CRITICALLY_LOW;
                    break;
                // Every other table value forwards a null level.
                default:
                    break;
            }
        }
        controller.handleBatteryLevel(level);
    }

    @Override
    public void onAbort() { controller.handleAbort(); }

    @Override
    public final void onCommandError(ReaderController.CommandError commandError, String message) {
        DeviceController.CommandError error = null;
        if (commandError != null) {
            // Several reader errors collapse into one controller error: table values 6 to 10 all
            // become INPUT_INVALID, and 18 and 19 become ILLEGAL_STATE. Table value 4 has no case,
            // so it falls to default like any unlisted value.
            switch (EnumConverter.commandErrorSwitchMap()[commandError.ordinal()]) {
                case 1:
                    error = DeviceController.CommandError.UNKNOWN;
                    break;
                case 2:
                    error = DeviceController.CommandError.CMD_NOT_AVAILABLE;
                    break;
                case 3:
                    error = DeviceController.CommandError.TIMEOUT;
                    break;
                case 5:
                    error = DeviceController.CommandError.DEVICE_BUSY;
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    error = DeviceController.CommandError.INPUT_INVALID;
                    break;
                case 11:
                    error = DeviceController.CommandError.CRC_ERROR;
                    break;
                case 12:
                    error = DeviceController.CommandError.COMM_ERROR;
                    break;
                case 13:
                    error = DeviceController.CommandError.FAIL_TO_START_BTV2;
                    break;
                case 14:
                    error = DeviceController.CommandError.FAIL_TO_START_BTV4;
                    break;
                case 15:
                    error = DeviceController.CommandError.FAIL_TO_START_AUDIO;
                    break;
                case 16:
                    error = DeviceController.CommandError.INVALID_FUNCTION_IN_CURRENT_MODE;
                    break;
                case 17:
                    error = DeviceController.CommandError.COMM_LINK_UNINITIALIZED;
                    break;
                case 18:
                case 19:
                    error = DeviceController.CommandError.ILLEGAL_STATE;
                    break;
                case 20:
                    error = DeviceController.CommandError.BTV4_NOT_SUPPORTED;
                    break;
                case 21:
                    error = DeviceController.CommandError.FAIL_TO_START_SERIAL;
                    break;
                // Unmatched values, 4 among them, forward a null error with the message.
                default:
                    break;
            }
        }
        controller.handleCommandError(error, message);
    }

    @Override
    public void onLog(String s) { controller.handleLog(s); }
}
