/*
 * Wraps a CommandQueue. isEnabled and isDisabled send command 14 with argument 1 or 0 and succeed
 * unless the send returns -1; getStatus returns the queue's read value.
 */
package com.bbpos.emv;

import android.content.Context;
import android.os.Handler;

final class StatusChecker {
	private CommandQueue channel;

	static {
		"0123456789ABCDEF".toCharArray();
	}

	protected StatusChecker(Context context, ReaderConfig config) {
		Handler handler = new Handler();
		setState(0);
		channel = new CommandQueue();
	}

	private synchronized void setState(int state) {
	}

	protected final boolean isEnabled() {
		return channel.send(14, 1) != -1;
	}

	protected final boolean isDisabled() {
		return channel.send(14, 0) != -1;
	}

	protected final int getStatus() {
		return channel.read();
	}
}
