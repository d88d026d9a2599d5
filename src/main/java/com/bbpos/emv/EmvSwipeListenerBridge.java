/*
 * Adapts callbacks from the emvswipe controller listener into calls on a DeviceController
 * delegate, so the rest of the package sees only DeviceController's own enums and result shapes.
 * Library enums are translated by switch statements in which null input and any unlisted constant
 * both become null, so the delegate must accept null enum arguments. Positional results such as
 * APDU or ATR data are packed into string-keyed Hashtables before forwarding. Referral and
 * server-connectivity requests are answered at once on the static DeviceController.controller
 * rather than passed on, auto-config progress reads and updates the static
 * DeviceController.progressValue, and several callbacks are ignored.
 */
package com.bbpos.emv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Package-private and final, so only code in this package can build the bridge, and one instance
 * serves one delegate for its whole life.
 */
final class EmvSwipeListenerBridge implements
		com.bbpos.emvswipe.EmvSwipeController.EmvSwipeControllerListener {

	/**
	 * Receives every forwarded event; it is set only by the constructor and never null-checked, so
	 * a null delegate fails with a NullPointerException on the first callback that forwards.
	 */
	private DeviceController delegate;
	/**
	 * Becomes true on the first plug-in event and is never set back to false in this class, not
	 * even by onDeviceUnplugged; being protected, package code can read it.
	 */
	protected boolean devicePlugged = false;

	protected EmvSwipeListenerBridge(DeviceController delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onRequestAdviceProcess(String message) {
		// not supported method
	}

	@Override
	public void onAutoConfigCompleted(boolean isDefaultSettings,
			String currentWorkingKeyVersion) {
		delegate.autoConfigCompleted(isDefaultSettings,
				currentWorkingKeyVersion);
	}

	@Override
	public void onAutoConfigError(
			com.bbpos.emvswipe.EmvSwipeController.AutoConfigError autoConfigError) {
		// Stays null both for a null error and for any constant other than the two mapped below,
		// and the delegate is called with that null.
		DeviceController.AutoConfigResult result = null;
		if (autoConfigError != null) {
			switch (autoConfigError) {
			case INTERRUPTED:
				result = DeviceController.AutoConfigResult.INTERRUPTED;
				break;
			case PHONE_NOT_SUPPORTED:
				result = DeviceController.AutoConfigResult.PHONE_NOT_SUPPORTED;
				break;
			default:
				break;
			}
		}
		delegate.autoConfigError(result);
	}

	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		// never report a lower value than the last one; creep forward below 100 instead
		if (percentage < DeviceController.progressValue) {
			// Worked case: with progressValue at 40 and the library reporting 35, progressValue
			// becomes 41 and 41 is reported, so the delegate never sees progress fall back.
			DeviceController.progressValue += 1;
			if (DeviceController.progressValue >= 100) {
				// Keeps this path below completion: a stored 99 rises to 100 and is stepped back
				// to 99, so repeated low reports stall at 99 instead of reporting 100.
				DeviceController.progressValue -= 1;
			}
			delegate.autoConfigProgress(DeviceController.progressValue);
			return;
		}
		// A report at or above the stored value is forwarded as is, but progressValue is not
		// raised here, so a later lower report is compared against the older stored value.
		delegate.autoConfigProgress(percentage);
	}

	@Override
	public void onBatchDataDetected() {
		// not supported method
	}

	@Override
	public void onBatteryLow(
			com.bbpos.emvswipe.EmvSwipeController.BatteryStatus batteryStatus) {
		// Any battery status other than LOW or CRITICALLY_LOW, or a null one, reaches the delegate
		// as a null level.
		DeviceController.BatteryLevel level = null;
		if (batteryStatus != null) {
			switch (batteryStatus) {
			case LOW:
				level = DeviceController.BatteryLevel.LOW;
				break;
			case CRITICALLY_LOW:
				level = DeviceController.BatteryLevel.CRITICALLY_LOW;
				break;
			default:
				break;
			}
		}
		delegate.batteryLow(level);
	}

	@Override
	public void onDeviceHere(boolean isHere) {
		// Passed straight through with no change to devicePlugged.
		delegate.deviceHere(isHere);
	}

	@Override
	public void onDevicePlugged() {
		// save flag of device plugged
		devicePlugged = true;
	}

	/**
	 * Does nothing, so devicePlugged keeps its last value after the device is removed.
	 */
	@Override
	public void onDeviceUnplugged() {
	}

	@Override
	public void onError(
			com.bbpos.emvswipe.EmvSwipeController.Error error,
			String errorMessage) {
		// Null input or an unlisted error constant gives a null command error; errorMessage is
		// forwarded unchanged in every case.
		DeviceController.CommandError cError = null;
		if (error != null) {
			switch (error) {
			case CMD_NOT_AVAILABLE:
				cError = DeviceController.CommandError.CMD_NOT_AVAILABLE;
				break;
			case COMM_ERROR:
				cError = DeviceController.CommandError.COMM_ERROR;
				break;
			case CRC_ERROR:
				cError = DeviceController.CommandError.CRC_ERROR;
				break;
			case DEVICE_BUSY:
				cError = DeviceController.CommandError.DEVICE_BUSY;
				break;
			case FAIL_TO_START_AUDIO:
				cError = DeviceController.CommandError.FAIL_TO_START_AUDIO;
				break;
			// Four library input errors (amount, data, generic and out of range) all collapse into
			// INPUT_INVALID, so the delegate cannot tell them apart except through errorMessage.
			case INPUT_AMOUNT_INVALID:
				cError = DeviceController.CommandError.INPUT_INVALID;
				break;
			case INPUT_DATA_INVALID:
				cError = DeviceController.CommandError.INPUT_INVALID;
				break;
			case INPUT_INVALID:
				cError = DeviceController.CommandError.INPUT_INVALID;
				break;
			case INPUT_OUT_OF_RANGE:
				cError = DeviceController.CommandError.INPUT_INVALID;
				break;
			case TIMEOUT:
				cError = DeviceController.CommandError.TIMEOUT;
				break;
			case UNKNOWN:
				cError = DeviceController.CommandError.UNKNOWN;
				break;
			case VOLUME_WARNING_NOT_ACCEPTED:
				cError = DeviceController.CommandError.VOLUME_WARNING_NOT_ACCEPTED;
				break;
			default:
				break;
			}
		}
		delegate.error(cError, errorMessage);
	}

	@Override
	public void onNoDeviceDetected() {
		delegate.noDeviceDetected();
	}

	@Override
	public void onOnlineProcessDataDetected() {
		// not supported method
	}

	@Override
	public void onPowerDown() {
		// not supported method
	}

	@Override
	public void onRequestCheckServerConnectivity() {
		// Answered immediately with true on the static controller; the delegate is not consulted,
		// so the library is always told the server is reachable.
		DeviceController.controller.sendServerConnectivity(true);
	}

	@Override
	public void onRequestClearDisplay() {
		delegate.clearDisplay();
	}

	@Override
	public void onRequestDisplayText(
			com.bbpos.emvswipe.EmvSwipeController.DisplayText displayText) {
		// Each library constant maps to the DeviceController constant of the same name; anything
		// not listed, or null, reaches displayText as null.
		DeviceController.DisplayMessage message = null;
		if (displayText != null) {
			switch (displayText) {
			case AMOUNT:
				message = DeviceController.DisplayMessage.AMOUNT;
				break;
			case AMOUNT_OK_OR_NOT:
				message = DeviceController.DisplayMessage.AMOUNT_OK_OR_NOT;
				break;
			case APPROVED:
				message = DeviceController.DisplayMessage.APPROVED;
				break;
			case CALL_YOUR_BANK:
				message = DeviceController.DisplayMessage.CALL_YOUR_BANK;
				break;
			case CANCEL_OR_ENTER:
				message = DeviceController.DisplayMessage.CANCEL_OR_ENTER;
				break;
			case CARD_ERROR:
				message = DeviceController.DisplayMessage.CARD_ERROR;
				break;
			case DECLINED:
				message = DeviceController.DisplayMessage.DECLINED;
				break;
			case ENTER_AMOUNT:
				message = DeviceController.DisplayMessage.ENTER_AMOUNT;
				break;
			case ENTER_PIN:
				message = DeviceController.DisplayMessage.ENTER_PIN;
				break;
			case INCORRECT_PIN:
				message = DeviceController.DisplayMessage.INCORRECT_PIN;
				break;
			case INSERT_CARD:
				message = DeviceController.DisplayMessage.INSERT_CARD;
				break;
			case NOT_ACCEPTED:
				message = DeviceController.DisplayMessage.NOT_ACCEPTED;
				break;
			case PIN_OK:
				message = DeviceController.DisplayMessage.PIN_OK;
				break;
			case PLEASE_WAIT:
				message = DeviceController.DisplayMessage.PLEASE_WAIT;
				break;
			case PROCESSING_ERROR:
				message = DeviceController.DisplayMessage.PROCESSING_ERROR;
				break;
			case REMOVE_CARD:
				message = DeviceController.DisplayMessage.REMOVE_CARD;
				break;
			case USE_CHIP_READER:
				message = DeviceController.DisplayMessage.USE_CHIP_READER;
				break;
			case USE_MAG_STRIPE:
				message = DeviceController.DisplayMessage.USE_MAG_STRIPE;
				break;
			case TRY_AGAIN:
				message = DeviceController.DisplayMessage.TRY_AGAIN;
				break;
			case REFER_TO_YOUR_PAYMENT_DEVICE:
				message = DeviceController.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
				break;
			case TRANSACTION_TERMINATED:
				message = DeviceController.DisplayMessage.TRANSACTION_TERMINATED;
				break;
			case TRY_ANOTHER_INTERFACE:
				message = DeviceController.DisplayMessage.TRY_ANOTHER_INTERFACE;
				break;
			case ONLINE_REQUIRED:
				message = DeviceController.DisplayMessage.ONLINE_REQUIRED;
				break;
			case PROCESSING:
				message = DeviceController.DisplayMessage.PROCESSING;
				break;
			case WELCOME:
				message = DeviceController.DisplayMessage.WELCOME;
				break;
			case SELECT_ACCOUNT:
				message = DeviceController.DisplayMessage.SELECT_ACCOUNT;
				break;
			case LAST_PIN_TRY:
				message = DeviceController.DisplayMessage.LAST_PIN_TRY;
				break;
			case APPROVED_PLEASE_SIGN:
				message = DeviceController.DisplayMessage.APPROVED_PLEASE_SIGN;
				break;
			case MULTIPLE_CARDS_DETECTED:
				message = DeviceController.DisplayMessage.MULTIPLE_CARDS_DETECTED;
				break;
			case INSERT_OR_SWIPE_CARD:
				message = DeviceController.DisplayMessage.INSERT_OR_SWIPE_CARD;
				break;
			case INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD:
				message = DeviceController.DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
				break;
			case AUTHORISING:
				message = DeviceController.DisplayMessage.AUTHORISING;
				break;
			case TAP_CARD_AGAIN:
				message = DeviceController.DisplayMessage.TAP_CARD_AGAIN;
				break;
			case INSERT_OR_TAP_CARD:
				message = DeviceController.DisplayMessage.INSERT_OR_TAP_CARD;
				break;
			case CAPK_LOADING_FAILED:
				message = DeviceController.DisplayMessage.CAPK_LOADING_FAILED;
				break;
			case PRESENT_ONLY_ONE_CARD:
				message = DeviceController.DisplayMessage.PRESENT_ONLY_ONE_CARD;
				break;
			default:
				break;
			}
		}
		delegate.displayText(message);
	}

	@Override
	public void onRequestFinalConfirm() {
		delegate.finalConfirm();
	}

	@Override
	public void onRequestOnlineProcess(String tlv) {
		delegate.onlineProcess(tlv);
	}

	@Override
	public void onRequestPinEntry() {
		// A PIN entry request becomes a generic input request with the PHONE source.
		delegate.requestInput(DeviceController.InputSource2.PHONE);
	}

	@Override
	public void onRequestReferProcess(String message) {
		// Every referral is answered DECLINED on the static controller; the message argument is
		// ignored and the delegate never hears of the referral.
		DeviceController.controller
				.sendReferProcessResult(com.bbpos.emvswipe.EmvSwipeController.ReferralResult.DECLINED);
	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> applications) {
		// Passed on with a constant false flag; the list object is handed over as received.
		delegate.selectApplication(applications, false);
	}

	@Override
	public void onRequestSetAmount() {
		delegate.setAmount();
	}

	@Override
	public void onRequestTerminalTime() {
		delegate.terminalTime();
	}

	@Override
	public void onRequestVerifyID(String reason) {
		delegate.verifyId(reason);
	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String data, int apduLength) {
		// Packs the result under the keys "apdu" and "apduLength", with the length as decimal
		// text, e.g. 8 becomes "8". Hashtable rejects null values, so a null data string throws
		// NullPointerException here.
		Hashtable<String, String> tag_result = new Hashtable<String, String>();
		tag_result.put("apdu", data);
		tag_result.put("apduLength", String.valueOf(apduLength));
		delegate.apduResult(isSuccess, tag_result);
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean isSuccess,
			String data) {
		// Only the "apdu" key is filled, so a consumer that reads "apduLength" from this result
		// gets null.
		Hashtable<String, String> tag_result = new Hashtable<String, String>();
		tag_result.put("apdu", data);
		delegate.apduResult(isSuccess, tag_result);
	}

	@Override
	public void onReturnBatchData(String tlv) {
		delegate.batchData(tlv);
	}

	@Override
	public void onReturnCAPKDetail(com.bbpos.emvswipe.CAPK capk) {
		// The conversion is done by EmvTypeConverter, so the delegate only ever sees CapkInfo
		// values.
		delegate.capkDetail(EmvTypeConverter.fromCapk(capk));
	}

	@Override
	public void onReturnCAPKList(List<com.bbpos.emvswipe.CAPK> list) {
		// Converts each CAPK in order; an empty list yields an empty list for the delegate, while
		// a null list throws on size().
		List<CapkInfo> capkList = new ArrayList<CapkInfo>();
		for (int i = 0; i < list.size(); ++i) {
			capkList.add(EmvTypeConverter.fromCapk(list.get(i)));
		}
		delegate.capkList(capkList);
	}

	@Override
	public void onReturnCAPKLocation(String result) {
		delegate.capkLocation(result);
	}

	@Override
	public void onReturnCancelCheckCardResult(boolean isSuccess) {
		delegate.cancelCheckCard(isSuccess);
	}

	@Override
	public void onReturnCheckCardResult(
			com.bbpos.emvswipe.EmvSwipeController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		DeviceController.CardDetectResult result = null;
		if (checkCardResult != null) {
			switch (checkCardResult) {
			case BAD_SWIPE:
				result = DeviceController.CardDetectResult.BAD_SWIPE;
				break;
			case ICC:
				result = DeviceController.CardDetectResult.ICC;
				break;
			case MAG_HEAD_FAIL:
				result = DeviceController.CardDetectResult.MAG_HEAD_FAIL;
				break;
			case MCR:
				result = DeviceController.CardDetectResult.MCR;
				break;
			case MCR_MSD:
				// Magnetic-stripe MSD results are reported as plain MCR, so the delegate cannot
				// distinguish the two.
				result = DeviceController.CardDetectResult.MCR;
				break;
			case NOT_ICC:
				result = DeviceController.CardDetectResult.NOT_ICC;
				break;
			case NO_CARD:
				result = DeviceController.CardDetectResult.NO_CARD;
				break;
			case TAP_CARD_DETECTED:
				result = DeviceController.CardDetectResult.TAP_CARD_DETECTED;
				break;
			case USE_ICC_CARD:
				result = DeviceController.CardDetectResult.USE_ICC_CARD;
				break;
			default:
				break;
			}
		}
		// decodeData is forwarded as the library gave it, even when result is null.
		delegate.checkCardResult(result, decodeData);
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> data) {
		delegate.deviceInfo(data);
	}

	@Override
	public void onReturnEmvCardBalance(boolean isSuccess, String result) {
		delegate.emvCardBalance(isSuccess, result);
	}

	@Override
	public void onReturnEmvCardDataResult(boolean isSuccess, String result) {
		delegate.emvCardData(isSuccess, result);
	}

	@Override
	public void onReturnEmvCardNumber(String result) {
		delegate.emvCardNumber(result);
	}

	@Override
	public void onReturnEmvLoadLog(String[] log) {
		// not supported method
	}

	@Override
	public void onReturnEmvReport(String result) {
		delegate.emvReport(result);
	}

	@Override
	public void onReturnEmvReportList(Hashtable<String, String> result) {
		delegate.emvReportList(result);
	}

	@Override
	public void onReturnEmvTransactionLog(String[] log) {
		// not supported method
	}

	@Override
	public void onReturnEncryptDataResult(boolean isSuccess,
			Hashtable<String, String> result) {
		delegate.encryptDataResult(isSuccess, result);
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> result) {
		delegate.encryptPinResult(result);
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> result) {
		delegate.ksn(result);
	}

	@Override
	public void onReturnNfcDataResult(
			com.bbpos.emvswipe.EmvSwipeController.NfcDataExchangeStatus status,
			String data, int length) {
		// not supported method
	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
		delegate.powerOffIcc(isSuccess);
	}

	@Override
	public void onReturnPowerOffNfcResult(boolean isSuccess) {
		// not supported method
	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
			String atr, int atrLength) {
		// Packs power-on data under "ksn", "atr" and "atrLength"; since Hashtable rejects null
		// values, a null ksn or atr throws NullPointerException before the delegate is called.
		Hashtable<String, String> atr_info = new Hashtable<String, String>();
		atr_info.put("ksn", ksn);
		atr_info.put("atr", atr);
		atr_info.put("atrLength", String.valueOf(atrLength));
		delegate.powerOnIcc(isSuccess, atr_info);
	}

	@Override
	public void onReturnPowerOnNfcResult(boolean isSuccess, String data, int length) {
		// not supported method
	}

	@Override
	public void onReturnReadTerminalSettingResult(
			com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus terminalSettingStatus,
			String result) {
		// The status conversion is delegated to EmvTypeConverter; result text is forwarded
		// unchanged.
		delegate.readTerminalSetting(EmvTypeConverter.fromTerminalSettingStatus(terminalSettingStatus), result);
	}

	@Override
	public void onReturnReversalData(String tlv) {
		delegate.reversalData(tlv);
	}

	@Override
	public void onReturnStartEmvResult(
			com.bbpos.emvswipe.EmvSwipeController.StartEmvResult result,
			String message) {
		// not supported method
	}

	@Override
	public void onReturnTransactionLog(String log) {
		// not supported method
	}

	@Override
	public void onReturnTransactionResult(
			com.bbpos.emvswipe.EmvSwipeController.TransactionResult result) {
		// Both transaction-result overloads end in the same delegate call.
		delegate.transactionResult(EmvTypeConverter.fromTransactionResult(result));
	}

	@Override
	public void onReturnTransactionResult(
			com.bbpos.emvswipe.EmvSwipeController.TransactionResult result,
			Hashtable<String, String> decodeData) {
		// decodeData is dropped, so the delegate gets only the converted result, exactly as from
		// the single-argument overload.
		delegate.transactionResult(EmvTypeConverter.fromTransactionResult(result));
	}

	@Override
	public void onReturnUpdateCAPKResult(boolean isSuccess) {
		delegate.updateCapkResult(isSuccess);
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(
			com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus result) {
		// Uses the same status conversion as the read-setting callback above.
		delegate.updateTerminalSetting(EmvTypeConverter.fromTerminalSettingStatus(result));
	}

	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> result) {
		// The Integer-keyed map is handed over unchanged, unlike the string-keyed Hashtables built
		// elsewhere.
		delegate.viposBatchExchangeApdu(result);
	}

	@Override
	public void onReturnViposExchangeApduResult(String result) {
		delegate.viposExchangeApdu(result);
	}

	@Override
	public void onReversalDataDetected() {
		// not supported method
	}

	@Override
	public void onWaitingForCard(
			com.bbpos.emvswipe.EmvSwipeController.CheckCardMode checkCardMode) {
		// Null input or an unlisted mode reaches waitingForCard as null.
		DeviceController.CheckCardMode mode = null;
		if (checkCardMode != null) {
			switch (checkCardMode) {
			case INSERT:
				mode = DeviceController.CheckCardMode.INSERT;
				break;
			case SWIPE:
				mode = DeviceController.CheckCardMode.SWIPE;
				break;
			case SWIPE_OR_INSERT:
				mode = DeviceController.CheckCardMode.SWIPE_OR_INSERT;
				break;
			case TAP:
				mode = DeviceController.CheckCardMode.TAP;
				break;
			default:
				break;
			}
		}
		delegate.waitingForCard(mode);
	}
}
