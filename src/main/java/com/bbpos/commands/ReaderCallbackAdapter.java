/*
 * Receives every WisePadController event and relays the ones the package uses to a single
 * DeviceController. SDK enums are converted to the controller's own types through ResultMapper,
 * while strings, booleans and hashtables pass through unchanged. Events with no counterpart on the
 * controller have empty bodies, so the reader can raise them without effect. Reader results and
 * reader requests for host input, such as amount, PIN source, terminal time or application
 * selection, both travel this one path.
 */
package com.bbpos.commands;

import android.bluetooth.BluetoothDevice;

import com.bbpos.wisepad.WisePadController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Adapter forwarding WisePadController callbacks to the {@link DeviceController}.
 */
final class ReaderCallbackAdapter implements WisePadController.WisePadControllerListener {
    /**
     * Every forwarded event lands on this controller; it is set once in the constructor and never
     * reassigned here.
     */
    private DeviceController controller;

    protected ReaderCallbackAdapter(DeviceController controller) {
        this.controller = controller;
    }

    // ---------------- Connectivity ----------------

    @Override
    public void onBTv2DeviceListRefresh(List<BluetoothDevice> lbtd) {
        // not exposed
    }

    @Override
    public void onBTv4DeviceListRefresh(List<BluetoothDevice> lbtd) {
        // not exposed
    }

    @Override
    public void onBTv2ScanStopped() {
        // not exposed
    }

    @Override
    public void onBTv2ScanTimeout() {
        // not exposed
    }

    @Override
    public void onBTv4ScanStopped() {
        // not exposed
    }

    @Override
    public void onBTv4ScanTimeout() {
        // not exposed
    }

    @Override
    public void onBTv2Connected(BluetoothDevice bluetoothDevice) {
        // Only the connect event reaches the controller; the BluetoothDevice argument is dropped,
        // and disconnects are not reported.
        controller.notifyBtv2Connected();
    }

    @Override
    public void onBTv2Disconnected() {
        // not exposed
    }

    @Override
    public void onBTv4Connected() {
        controller.notifyBtv4Connected();
    }

    @Override
    public void onBTv4Disconnected() {
        // not exposed
    }

    @Override
    @Deprecated
    public void onBTv2Detected() {
        // not exposed
    }

    @Override
    @Deprecated
    public void onBTv2DeviceNotFound() {
        // not exposed
    }

    @Override
    public void onDevicePlugged() {
        // not exposed
    }

    @Override
    public void onDeviceUnplugged() {
        // not exposed
    }

    // ---------------- Card detection ----------------

    @Override
    public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
        // The SDK mode is mapped before forwarding, so the controller only sees its own
        // CheckCardMode values.
        controller.notifyWaitingForCard(ResultMapper.mapCheckCardMode(checkCardMode));
    }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> hashtable) {
        // The mapped result travels with the raw hashtable of card data, which is passed as
        // received.
        controller.notifyCheckCardResult(ResultMapper.mapCheckCardResult(checkCardResult), hashtable);
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean b) {
        // The reader's success flag for cancelling card detection is passed straight through.
        controller.notifyCancelCheckCard(b);
    }

    // ---------------- Session / transaction ----------------

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> hashtable) {
        // The device info table is forwarded unmapped, so the controller sees the reader's own
        // keys.
        controller.notifyDeviceInfo(hashtable);
    }

    @Override
    @Deprecated
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult) {
        // not exposed
    }

    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> hashtable) {
        // Only the mapped outcome is forwarded; the hashtable that arrives with the result is
        // dropped here.
        controller.notifyTransactionOutcome(ResultMapper.mapTransactionResult(transactionResult));
    }

    @Override
    public void onReturnBatchData(String s) {
        // Batch and reversal data arrive as strings and are relayed without conversion.
        controller.notifyBatchData(s);
    }

    @Override
    public void onReturnReversalData(String s) {
        controller.notifyReversalData(s);
    }

    @Override
    @Deprecated
    public void onReturnTransactionLog(String s) {
        // not exposed
    }

    // ---------------- PIN ----------------

    @Override
    public void onReturnAmountConfirmResult(boolean b) {
        // The cardholder's amount confirmation is reported as a plain boolean.
        controller.notifyAmountConfirm(b);
    }

    @Override
    public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> hashtable) {
        // The PIN outcome is mapped, while the hashtable from the reader goes through untouched.
        controller.notifyPinOutcome(ResultMapper.mapPinEntryResult(pinEntryResult), hashtable);
    }

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) {
        controller.notifyPrintOutcome(ResultMapper.mapPrintResult(printResult));
    }

    // ---------------- Terminal configuration ----------------

    @Override
    public void onReturnAmount(Hashtable<String, String> hashtable) {
        controller.notifyAmount(hashtable);
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus) {
        controller.notifyTerminalSettingUpdate(ResultMapper.mapTerminalSettingStatus(terminalSettingStatus));
    }

    @Override
    public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus, String s) {
        // The status is mapped, and the setting value string is passed alongside it.
        controller.notifyTerminalSettingRead(
                ResultMapper.mapTerminalSettingStatus(terminalSettingStatus),
                s
        );
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean b) {
        // Enable and disable results for amount input go to separate controller methods, each with
        // the reader's boolean.
        controller.notifyInputAmountEnabled(b);
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean b) {
        controller.notifyInputAmountDisabled(b);
    }

    @Override
    public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String s) {
        // The phone entry status is mapped; the entered number string follows it unchanged.
        controller.notifyPhoneNumber(ResultMapper.mapPhoneEntryResult(phoneEntryResult), s);
    }

    // ---------------- EMV ----------------

    @Override
    public void onReturnEmvCardBalance(boolean success, String balance) {
        controller.notifyEmvCardBalance(success, balance);
    }

    @Override
    public void onReturnEmvCardDataResult(boolean success, String cardData) {
        controller.notifyEmvCardData(success, cardData);
    }

    @Override
    public void onReturnEmvCardNumber(String emvCardNumber) {
        controller.notifyEmvCardNumber(emvCardNumber);
    }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String magStripeCardNumber) {
        // Uses the same check-card mapping as onReturnCheckCardResult, so mag-stripe number
        // results share its values.
        controller.notifyMagStripeCardNumber(ResultMapper.mapCheckCardResult(checkCardResult), magStripeCardNumber);
    }

    @Override
    public void onReturnStartEmvResult(WisePadController.StartEmvResult startEmvResult, String s) {
        // not exposed
    }

    @Override
    public void onReturnApduResult(boolean b, String s, int i) {
        // not exposed
    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean b, String s) {
        // not exposed
    }

    @Override
    public void onReturnEncryptDataResult(boolean b, Hashtable<String, String> hashtable) {
        // The encryption success flag and result table are forwarded together without mapping.
        controller.notifyEncryptData(b, hashtable);
    }

    @Override
    public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {
        // not exposed
    }

    @Override
    public void onReturnPowerOffIccResult(boolean b) {
        // not exposed
    }

    @Override
    public void onReturnViposExchangeApduResult(String s) {
        // not exposed
    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> hashtable) {
        // not exposed
    }

    @Override
    public void onReturnEmvTransactionLog(String[] strings) {
        // not exposed
    }

    @Override
    public void onReturnEmvLoadLog(String[] strings) {
        // not exposed
    }

    // ---------------- Lifecycle callbacks ----------------

    @Override
    public void onRequestSelectApplication(ArrayList<String> arrayList) {
        // Always passes false as the second argument; the application list is handed over as the
        // same ArrayList received from the reader.
        controller.selectApplication(arrayList, false);
    }

    @Override
    public void onRequestSetAmount() {
        controller.requestAmount();
    }

    @Override
    public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) {
        // The PIN entry source is mapped before forwarding.
        controller.notifyPinSource(ResultMapper.mapPinEntrySource(pinEntrySource));
    }

    @Override
    public void onRequestCheckServerConnectivity() {
        // Answered at once with true through the static connectivityChecker on DeviceController,
        // without consulting the controller instance, so the reader is always told the server is
        // reachable.
        DeviceController.connectivityChecker.sendServerConnectivity(true);
    }

    @Override
    public void onRequestOnlineProcess(String s) {
        // The online processing request string is forwarded as received.
        controller.onlineProcess(s);
    }

    @Override
    @Deprecated
    public void onRequestAdviceProcess(String s) {
        // not exposed
    }

    @Override
    @Deprecated
    public void onRequestReferProcess(String s) {
        // not exposed
    }

    @Override
    public void onRequestTerminalTime() {
        controller.requestTerminalTime();
    }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) {
        // The SDK display prompt is mapped to the controller's message type before it is shown.
        controller.displayMessage(ResultMapper.mapDisplayMessage(displayText));
    }

    @Override
    public void onRequestClearDisplay() {
        controller.clearDisplay();
    }

    @Override
    public void onRequestFinalConfirm() {
        controller.finalConfirm();
    }

    @Override
    public void onRequestVerifyID(String s) {
        controller.verifyId(s);
    }

    @Override
    @Deprecated
    public void onRequestInsertCard() {
        // This deprecated request carries no mode, so it is reported as a wait for card insertion
        // using INSERT directly rather than through ResultMapper.
        controller.notifyWaitingForCard(DeviceController.CheckCardMode.INSERT);
    }

    @Override
    public void onRequestPrintData(int i, boolean b) {
        // The two print request arguments are forwarded in their original order.
        controller.printData(i, b);
    }

    @Override
    public void onPrintDataCancelled() {
        controller.printDataCancelled();
    }

    @Override
    public void onPrintDataEnd() {
        controller.printDataEnd();
    }

    @Override
    public void onWaitingReprintOrPrintNext() {
        // not exposed
    }

    // ---------------- Diagnostics ----------------

    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
        // The SDK battery status is mapped before the controller is told the battery is low.
        controller.batteryLow(ResultMapper.mapBatteryStatus(batteryStatus));
    }

    @Override
    public void onAudioDeviceNotFound() {
        controller.audioDeviceNotFound();
    }

    @Override
    public void onError(WisePadController.Error error, String s) {
        // The error code is mapped, and the reader's message string goes with it.
        controller.notifyError(ResultMapper.mapError(error), s);
    }
}
