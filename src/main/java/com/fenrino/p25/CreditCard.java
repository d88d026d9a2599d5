/*
 * Holds an Activity and a card listener, and can send one fixed hex command to the reader through
 * bluP25.
 */
package com.fenrino.p25;

import android.app.Activity;

import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.bb.util.StringUtil;
import com.fenrino.p25.event.CardListener;

public class CreditCard {
	private Activity activity;
	private BlueToothP25 bluP25;
	private CardListener cardListener;
	public CreditCard(Activity activity) {
		this.activity = activity;
	}

	public void setCardListener(CardListener cardListener) {
		this.cardListener = cardListener;
	}

	private void sendReader() {
		// The spaced hex string is converted to bytes and sent as a single socket message.
		byte[] bs = StringUtil
				.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
		bluP25.sendSocketMsg(bs);
	}
}
