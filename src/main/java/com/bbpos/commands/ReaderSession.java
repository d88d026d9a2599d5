/*
 * Wraps a CommandChannel and asks it about reader state: isReady sends 0x0E with 0x01, and isBusy
 * sends 0x0E with 0x00. Each returns true for any reply except -1. getStatus reads the current
 * status from the same channel.
 */
package com.bbpos.commands;

import android.content.Context;
import android.os.Handler;

final class ReaderSession {

    static {
        "0123456789ABCDEF".toCharArray();
    }

    private CommandChannel channel;

    protected ReaderSession(Context context, TerminalConfig config) {
        new Handler();
        setMode(0x00);
        channel = new CommandChannel();
    }

    private synchronized void setMode(int mode) {

    }

    protected final boolean isReady() {
        int result = channel.send(0x0E, 0x01);
        if (result != -0x01) return true;
        else return false;
    }

    protected final boolean isBusy() {
        int result = channel.send(0x0E, 0x00);
        if (result != -0x01) return true;
        else return false;
    }

    protected final int getStatus() {
        return channel.receiveStatus();
    }

}
