/*
 * Converts DeviceController's CurrencyCharacter and TransactionType constants into the matching
 * com.bbpos.api.types enums. Each conversion takes the source constant's ordinal, looks it up in
 * an int table that gives it a fixed case number, and switches on that number to pick the target
 * constant. Each table is built on first use and then cached in a static field. A third table is
 * built the same way for CheckCardMode, but no converter here uses it.
 */
package com.bbpos.audio2;

import com.bbpos.api.types.CurrencyCharacter;
import com.bbpos.api.types.TransactionType;

final class EnumConverter {
    // DeviceController.CurrencyCharacter ordinals to switch cases
	private static int[] buildCurrencyIndexes() {
		// Later calls reuse the cached table. Concurrent first calls may each build one; the
		// contents are the same, and the last assignment to the field wins.
		int[] indexes = currencySymbolIndexes;
		if (indexes != null)
			return indexes;
		// Sized by the source enum's constant count, so every ordinal indexes safely. Any constant
		// not assigned below keeps 0, which no case in toCurrencySymbols handles, so it reaches
		// the default branch.
		indexes = new int[DeviceController.CurrencyCharacter.values().length];
		// Each assignment has its own try, so a NoSuchFieldError for a constant missing at run
		// time leaves only that slot at 0 and the remaining slots are still filled.
		try {
			indexes[DeviceController.CurrencyCharacter.A.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.B.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.C.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.D.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			// Case numbers do not follow the order of these assignments: the letters A to Z take 1
			// to 26 (n holds 14) and the symbols take 27 to 39. DIRHAM gets 32, which
			// toCurrencySymbols turns into CurrencyCharacter.DIRHAM.
			indexes[DeviceController.CurrencyCharacter.DIRHAM.ordinal()] = 32;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.DOLLAR.ordinal()] = 35;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.DOT.ordinal()] = 38;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.E.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.EURO.ordinal()] = 30;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.F.ordinal()] = 6;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.G.ordinal()] = 7;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.H.ordinal()] = 8;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.I.ordinal()] = 9;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.J.ordinal()] = 10;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.K.ordinal()] = 11;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.L.ordinal()] = 12;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.M.ordinal()] = 13;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.n.ordinal()] = 14;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.O.ordinal()] = 15;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.P.ordinal()] = 16;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.POUND.ordinal()] = 29;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.Q.ordinal()] = 17;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.R.ordinal()] = 18;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.RIYAL.ordinal()] = 33;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.RIYAL_2.ordinal()] = 34;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.RUPEE.ordinal()] = 27;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.S.ordinal()] = 19;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.SLASH_AND_DOT.ordinal()] = 37;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.SPACE.ordinal()] = 36;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.T.ordinal()] = 20;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.U.ordinal()] = 21;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.V.ordinal()] = 22;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.W.ordinal()] = 23;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.WON.ordinal()] = 31;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.X.ordinal()] = 24;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.Y.ordinal()] = 25;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.YEN.ordinal()] = 28;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.YUAN.ordinal()] = 39;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CurrencyCharacter.Z.ordinal()] = 26;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		// The field is set only after every slot has been tried, so this thread never publishes a
		// half-filled table.
		currencySymbolIndexes = indexes;
		return indexes;
	}


	/**
	 * Cache for the CheckCardMode table; unlike the other two caches it is package-private.
	 */
	static int[] swipeModeIndexes;

	// DeviceController.CheckCardMode ordinals to switch cases
	static int[] buildCheckCardModeIndexes() {
		// Same lazy pattern: SWIPE_OR_INSERT gets 1, SWIPE 2, INSERT 3 and TAP 4, and any other
		// constant stays 0.
		int[] indexes = swipeModeIndexes;
		if (indexes != null)
			return indexes;
		indexes = new int[DeviceController.CheckCardMode.values().length];
		try {
			indexes[DeviceController.CheckCardMode.INSERT.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CheckCardMode.SWIPE.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.CheckCardMode.TAP.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		swipeModeIndexes = indexes;
		return indexes;
	}

	// DeviceController.TransactionType ordinals to switch cases
	private static int[] buildTransactionTypeIndexes() {
		// Cached after the first build, like the currency table.
		int[] indexes = transactionTypeIndexes;
		if (indexes != null)
			return indexes;
		indexes = new int[DeviceController.TransactionType.values().length];
		try {
			// Case numbers follow the order of the switch in toTransactionType: GOODS 1, SERVICES
			// 2, CASHBACK 3, INQUIRY 4, TRANSFER 5, PAYMENT 6, REFUND 7.
			indexes[DeviceController.TransactionType.CASHBACK.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.GOODS.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.INQUIRY.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.PAYMENT.ordinal()] = 6;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.REFUND.ordinal()] = 7;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.SERVICES.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			indexes[DeviceController.TransactionType.TRANSFER.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		transactionTypeIndexes = indexes;
		return indexes;
	}
	
	/**
	 * Cache for buildTransactionTypeIndexes; null until its first call.
	 */
	private static int[] transactionTypeIndexes;
	/**
	 * Cache for buildCurrencyIndexes; null until its first call.
	 */
	private static int[] currencySymbolIndexes;

	/**
	 * A null array gives null and an empty array gives an empty array. Otherwise each element is
	 * converted into a new array of the same length. A null element fails at ordinal(), and an
	 * element whose table slot is 0 makes the method return null, discarding any elements already
	 * converted.
	 */
	protected static CurrencyCharacter[] toCurrencySymbols(DeviceController.CurrencyCharacter[] characters) {
		CurrencyCharacter[] arrayOfCurrencySymbol;
		if (characters == null) {
			arrayOfCurrencySymbol = null;
			return arrayOfCurrencySymbol;
		}
		arrayOfCurrencySymbol = new CurrencyCharacter[characters.length];
		// The loop has no condition; it ends only through the length check below or through the
		// default return.
		for (int i = 0; ; i++) {
			CurrencyCharacter currencySymbol;
			if (i >= characters.length)
				return arrayOfCurrencySymbol;
			// For {EURO, SPACE}, EURO's slot holds 30 and SPACE's holds 36, so the result is
			// {CurrencyCharacter.EURO, CurrencyCharacter.SPACE}.
			switch (buildCurrencyIndexes()[characters[i].ordinal()]) {
			// Reached only for a slot left at 0, and it abandons the whole array rather than
			// skipping the element.
			default:
				return null;
			case 1:
				currencySymbol = CurrencyCharacter.A;
				break;
			case 2:
				currencySymbol = CurrencyCharacter.B;
				break;
			case 3:
				currencySymbol = CurrencyCharacter.C;
				break;
			case 4:
				currencySymbol = CurrencyCharacter.D;
				break;
			case 5:
				currencySymbol = CurrencyCharacter.E;
				break;
			case 6:
				currencySymbol = CurrencyCharacter.F;
				break;
			case 7:
				currencySymbol = CurrencyCharacter.G;
				break;
			case 8:
				currencySymbol = CurrencyCharacter.H;
				break;
			case 9:
				currencySymbol = CurrencyCharacter.I;
				break;
			case 10:
				currencySymbol = CurrencyCharacter.J;
				break;
			case 11:
				currencySymbol = CurrencyCharacter.K;
				break;
			case 12:
				currencySymbol = CurrencyCharacter.L;
				break;
			case 13:
				currencySymbol = CurrencyCharacter.M;
				break;
			case 14:
				currencySymbol = CurrencyCharacter.n;
				break;
			case 15:
				currencySymbol = CurrencyCharacter.O;
				break;
			case 16:
				currencySymbol = CurrencyCharacter.P;
				break;
			case 17:
				currencySymbol = CurrencyCharacter.Q;
				break;
			case 18:
				currencySymbol = CurrencyCharacter.R;
				break;
			case 19:
				currencySymbol = CurrencyCharacter.S;
				break;
			case 20:
				currencySymbol = CurrencyCharacter.T;
				break;
			case 21:
				currencySymbol = CurrencyCharacter.U;
				break;
			case 22:
				currencySymbol = CurrencyCharacter.V;
				break;
			case 23:
				currencySymbol = CurrencyCharacter.W;
				break;
			case 24:
				currencySymbol = CurrencyCharacter.X;
				break;
			case 25:
				currencySymbol = CurrencyCharacter.Y;
				break;
			case 26:
				currencySymbol = CurrencyCharacter.Z;
				break;
			case 27:
				currencySymbol = CurrencyCharacter.RUPEE;
				break;
			case 28:
				currencySymbol = CurrencyCharacter.YEN;
				break;
			case 29:
				currencySymbol = CurrencyCharacter.POUND;
				break;
			case 30:
				currencySymbol = CurrencyCharacter.EURO;
				break;
			case 31:
				currencySymbol = CurrencyCharacter.WON;
				break;
			case 32:
				currencySymbol = CurrencyCharacter.DIRHAM;
				break;
			case 33:
				currencySymbol = CurrencyCharacter.RIYAL;
				break;
			case 34:
				currencySymbol = CurrencyCharacter.RIYAL_2;
				break;
			case 35:
				currencySymbol = CurrencyCharacter.DOLLAR;
				break;
			case 36:
				currencySymbol = CurrencyCharacter.SPACE;
				break;
			case 37:
				currencySymbol = CurrencyCharacter.SLASH_AND_DOT;
				break;
			case 38:
				currencySymbol = CurrencyCharacter.DOT;
				break;
			case 39:
				currencySymbol = CurrencyCharacter.YUAN;
				break;
			}
			// Stored at the same index, so output order matches input order.
			arrayOfCurrencySymbol[i] = currencySymbol;
		}
	}

	/**
	 * Null gives null. A constant whose slot is 0 also gives null, through the default branch,
	 * instead of throwing. PAYMENT holds 6, which maps to TransactionType.PAYMENT.
	 */
	protected static TransactionType toTransactionType(DeviceController.TransactionType transactionType) {
		TransactionType transType;
		if (transactionType == null) {
			transType = null;
			return transType;
		}
		switch (buildTransactionTypeIndexes()[transactionType.ordinal()]) {
		default:
			transType = null;
			break;
		case 1:
			transType = TransactionType.GOODS;
			break;
		case 2:
			transType = TransactionType.SERVICES;
			break;
		case 3:
			transType = TransactionType.CASHBACK;
			break;
		case 4:
			transType = TransactionType.INQUIRY;
			break;
		case 5:
			transType = TransactionType.TRANSFER;
			break;
		case 6:
			transType = TransactionType.PAYMENT;
			break;
		case 7:
			// The last case ends the switch, so it needs no break.
			transType = TransactionType.REFUND;
		}
		return transType;
	}
}
