/*
 * Sends packets to the device as audio and tracks at most one pending Command, re-sending it until
 * a matching response arrives or the retry limit is reached. send accepts a packet unless a
 * Command is already pending, then transmit records it, cancels any running ResponseTimer and
 * plays the packet's audio bytes on a new thread through PlaybackTask. handleResponse and reset
 * clear the pending state. retry and ResponseTimer both re-transmit the pending command, counting
 * attempts in retryCount and giving up once it reaches 4.
 */
package com.bbpos.audio2;

import android.media.AudioTrack;

import java.util.ArrayList;

final class AudioSender {
    protected static final byte[] markerBytes = new byte[]{(byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103, (byte) 0};
    AudioTrack audioTrack;
    /**
     * The Command awaiting a response, or null when none is pending; send checks it before
     * accepting another Command, transmit sets it and reset clears it.
     */
    Command currentCommand;
    /**
     * Re-transmissions of the current command: send sets it to 0, retry and ResponseTimer raise
     * it, and both give up at 4, so at most four re-sends follow the first send.
     */
    private int retryCount;
    /**
     * At most one timer is live; every path that replaces or drops it first sets cancelled on the
     * old one, so that timer's run ends without acting when it wakes.
     */
    ResponseTimer responseTimer;
    private boolean resendPending;

    /**
     * A Command is refused with false while another Command is pending; other packets are always
     * sent and never replace currentCommand. An accepted packet restarts the count at 0.
     */
    protected final boolean send(Packet command) {
        boolean sent;
        if (this.currentCommand != null && (command instanceof Command)) {
            sent = false;
        } else {
            if (command instanceof Command) {
                this.resendPending = false;
            }
            this.retryCount = 0;
            transmit(command);
            sent = true;
        }
        return sent;
    }

    /**
     * The timer is cancelled before playback so a timer started for an earlier transmission cannot
     * resend after this one. Playback runs on its own thread, so the caller returns without
     * waiting for the audio.
     */
    private void transmit(Packet command) {
        if (this.responseTimer != null) {
            this.responseTimer.cancelled = true;
            this.responseTimer = null;
        }
        if (command instanceof Command) {
            this.currentCommand = (Command) command;
        }
        final byte[] bytes = command.getAudioBytes();

        new Thread(new PlaybackTask(this, bytes)).start();

        ArrayList<Packet> arrayList = new ArrayList<Packet>();

        arrayList.add(command);
        if (arrayList.size() > 20) {
            arrayList.remove(0);
        }
    }

    // waits for the answer to a copy of the command marked for resending
    static void restartResponseTimer(AudioSender sender, Command command) {
        if (sender.responseTimer != null) {
            sender.responseTimer.cancelled = true;
            sender.responseTimer = null;
        }
        // The resend flag is set on the result of copy() rather than on command, and the new timer
        // keeps that flagged copy for any resend it makes.
        Command resend = (Command) command.copy();
        resend.setResendFlag((byte) 1);
        (sender.responseTimer = sender.new ResponseTimer(resend)).start();
    }


    /**
     * Returns -1 when no command is pending, so callers get a byte either way.
     */
    protected final byte currentCommandCode() {
        byte code;
        if (this.currentCommand != null) {
            code = this.currentCommand.getCommandCode();
        } else {
            code = (byte) -1;
        }
        return code;
    }

    protected final void reset() {
        this.currentCommand = null;
        if (this.responseTimer != null) {
            this.responseTimer.cancelled = true;
            this.responseTimer = null;
        }
    }

    /**
     * A matching command code clears the pending command and its timer; status code -15 clears
     * them whatever command is pending, or none.
     */
    protected final void handleResponse(Response response) {
        if ((this.currentCommand != null && response.getCommandCode() == this.currentCommand.getCommandCode()) || response.getStatusCode() == (byte) -15) {
            reset();
        }
    }

    /**
     * Does nothing without a pending command. The command is saved in a local before reset clears
     * the field, and transmit sets it back. reset leaves retryCount alone, so the count carries
     * over: with retryCount 3 it becomes 4 and the command is sent again, and the next retry takes
     * the error branch.
     */
    protected final void retry() {
        if (this.currentCommand != null) {
            if (this.responseTimer != null) {
                this.responseTimer.cancelled = true;
                this.responseTimer = null;
            }
            final Command command = this.currentCommand;
            reset();
            if (this.retryCount >= 4) {
                ((DeviceController) null).onError(DeviceController.ErrorType.CRC_ERROR, "");
            } else {
                int retryCount = this.retryCount + 1;
                this.retryCount = retryCount;
                transmit(command);
            }
        }
    }

    /**
     * Waits for a response to one command; unless cancelled in the meantime, it re-transmits that
     * command or reports failure once the retry limit is reached.
     */
    final class ResponseTimer extends Thread {
        private boolean cancelled = false;
        private AudioSender sender;
        private Command command;

        ResponseTimer(Command command) {
            this.sender = AudioSender.this;
            this.command = command;
        }

        @Override
        public final void run() {
            long timeout;

            // Data longer than 200 bytes gets 1500 ms, anything else 1000 ms: 201 bytes gives
            // 1500, exactly 200 or null data gives 1000.
            if (this.command.getData() != null && this.command.getData().length > 200) {
                timeout = 1500;
            } else {
                timeout = 1000;
            }
            try {
                // An interrupt only cuts the wait short; the cancelled check below still decides
                // what happens.
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!this.cancelled) {
                if (false) {
                    if (this.sender.retryCount > 0) {
                        this.sender.reset();
                    } else {
                        AudioSender audioSender = this.sender;
                        audioSender.retryCount = audioSender.retryCount + 1;
                        this.sender.transmit(this.command);
                    }
                } else if (this.sender.retryCount >= 4) {
                    // After four retries the outcome is reported by command code: 126 and 92 get
                    // their own false result, and any other code an error, CRC_ERROR if
                    // DeviceController.crcErrorOccurred is set, otherwise TIMEOUT.
                    if (this.sender.currentCommand.getCommandCode() == 126) {
                        ((DeviceController) null).onCommand7EResult(false);
                    } else if (this.sender.currentCommand.getCommandCode() == 92) {
                        ((DeviceController) null).onCommand5CResult(false);
                    } else if (DeviceController.crcErrorOccurred) {
                        ((DeviceController) null).onError(DeviceController.ErrorType.CRC_ERROR, "");
                    } else {
                        ((DeviceController) null).onError(DeviceController.ErrorType.TIMEOUT, "");
                    }
                    // Clearing the command after reporting lets send accept the next Command.
                    this.sender.reset();
                } else {
                    // transmit cancels and drops the sender's current timer, which is this one, so
                    // no further timer runs unless restartResponseTimer is called again.
                    AudioSender.this.retryCount = AudioSender.this.retryCount + 1;
                    this.sender.transmit(this.command);
                }
            }
        }
    }

}
