/*
 * Plays outgoing packets as audio, one at a time, and sends commands again when no answer comes in
 * time. Callers add packets through enqueue. A QueueConsumer thread, started by restart, removes
 * them in order under queueLock and plays them, either by writing into one streaming AudioTrack or
 * by building a static track per packet and sleeping until it has played. After each play with a
 * command outstanding, a ResponseWaiter thread sleeps; unless onResponse or clearLastCommand
 * cancels it, it re-queues a copy with the volume boost flipped, or reports an error once
 * retryCount reaches 4. currentCommand, retryCount and volumeBoost are shared by the caller,
 * consumer and waiter threads.
 */
package com.bbpos.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;

final class AudioSendQueue {
    protected static final byte[] MARKER_A = new byte[]{100, 100, 105, 110, 103, 0};
    protected static final byte[] MARKER_B = new byte[]{-60, 75, -122, 110};
    /**
     * The command awaiting a response; while it is set, enqueue refuses further commands.
     */
    private ReaderCallbacks currentCommand;
    private AudioTrack audioTrack;
    private QueueConsumer consumerThread;
    private Context context;
    private DeviceController listener;
    private ResponseWaiter waiterThread;
    /**
     * Flipped on each timeout retry, so successive attempts alternate between the base volume and
     * four steps louder.
     */
    private boolean volumeBoost;
    /**
     * Retries of the current command; reset by enqueue and compared with 4 by the waiter and by
     * retryLast.
     */
    private int retryCount;
    private final Object volumeLock = new Object();
    private final Object queueLock = new Object();
    private ArrayList<Packet> commandQueue = new ArrayList<>();
    private boolean responsePending = false;

    /**
     * One-shot timer for a single play of a command; setting cancelled makes it do nothing when it
     * wakes.
     */
    final class ResponseWaiter extends Thread {
        private AudioSendQueue owner;
        private boolean cancelled = false;
        private ReaderCallbacks command;

        ResponseWaiter(ReaderCallbacks command) {
            this.owner = AudioSendQueue.this;
            this.command = command;
        }

        @Override
        public final void run() {
            // Waits 1000 ms, or 1500 ms for commands carrying more than 200 data bytes.
            long sleepTime = 1000L;
            if (this.command.getData() != null && this.command.getData().length > 200) {
                sleepTime = 1500L;
            }

            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // cancelled is only checked after the sleep, so a cancelled waiter still sleeps its
            // full time but then does nothing.
            if (!this.cancelled) {
                if (false) {
                    if (this.owner.retryCount > 0) {
                        synchronized (DeviceController.responseLock) {
                            DeviceController.responseLock.notify();
                        }

                        this.owner.clearLastCommand();
                    } else {
                        this.owner.toggleVolumeBoost();
                        AudioSendQueue queue = this.owner;
                        queue.retryCount++;
                        this.owner.commandQueue.add(this.command);
                        synchronized (this.owner.queueLock) {
                            this.owner.queueLock.notify();
                        }
                    }
                } else if (this.owner.retryCount >= 4) {
                    if (DeviceController.crcErrorOccurred) {
                        this.owner.listener.onError(ReaderEvents.ErrorType.CRC_ERROR, "");
                    } else if (this.owner.currentCommand.getCommand() == 126) {
                        this.owner.listener.onResult(false);
                    } else {
                        if (this.owner.currentCommand.getCommand() == 80) {
                            synchronized (DeviceController.responseLock) {
                                DeviceController.responseLock.notify();
                            }
                        }

                        this.owner.listener.onError(ReaderEvents.ErrorType.TIMEOUT, "");
                    }

                    this.owner.clearLastCommand();
                } else {
                    // Re-queues the copy made by startWaiter, which carries the retry flag, and
                    // wakes the consumer.
                    this.owner.toggleVolumeBoost();
                    AudioSendQueue queue = this.owner;
                    queue.retryCount++;
                    synchronized (this.owner.queueLock) {
                        this.owner.commandQueue.add(this.command);
                        this.owner.queueLock.notify();
                    }
                }
            }

        }
    }

    /**
     * Drains commandQueue in first-in, first-out order until stopped is set.
     */
    final class QueueConsumer extends Thread {
        private AudioSendQueue owner;
        private boolean stopped = false;

        QueueConsumer() {
            super();
            this.owner = AudioSendQueue.this;
        }

        @Override
        public final void run() {
            while (true) {
                while (!this.stopped) {
                    synchronized (this.owner.queueLock) {
                        // Loops on the condition so a wakeup with an empty queue goes back to
                        // waiting; the notify from stopThreads ends the wait.
                        while (!this.stopped && this.owner.commandQueue.size() <= 0) {
                            try {
                                this.owner.queueLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    if (!this.stopped) {
                        AudioSendQueue queue = this.owner;
                        Packet next;
                        synchronized (this.owner.queueLock) {
                            // The lock is taken again only for the removal; playback runs without
                            // it, so enqueue is not blocked while a packet plays.
                            next = (Packet) this.owner.commandQueue.remove(0);
                        }
                        queue.playCommand(next);
                    }
                }

                return;
            }
        }
    }

    /**
     * In continuous mode a streaming track is started here so later writes play at once. Any
     * failure is swallowed, leaving audioTrack null or not started.
     */
    protected AudioSendQueue(DeviceController listener, Context context) {
        this.listener = listener;
        this.context = context;
        if (AudioConfig.continuousPlayback) {
            if (this.audioTrack != null) {
                try {
                    this.audioTrack.stop();
                    this.audioTrack.flush();
                    this.audioTrack.release();
                } catch (Exception e) {
                }
            }

            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);

            try {
                this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, minBufferSize, AudioTrack.MODE_STREAM);
                this.audioTrack.setStereoVolume(1.0F, 1.0F);
                this.audioTrack.play();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Releases the current track and, in continuous mode, opens and starts a new streaming one;
     * unlike the constructor, a failure while creating it is thrown to the caller.
     */
    protected final void resetAudioTrack() {
        if (this.audioTrack != null) {
            try {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            } catch (Exception e) {
            }
        }

        if (AudioConfig.continuousPlayback) {
            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, minBufferSize, AudioTrack.MODE_STREAM);
            this.audioTrack.setStereoVolume(1.0F, 1.0F);
            this.audioTrack.play();
        }

    }

    /**
     * A command is refused while another awaits its response, but packets that are not commands
     * are always queued. Each accepted item resets retryCount to 0.
     */
    protected final boolean enqueue(Packet item) {
        if (this.currentCommand != null && item instanceof ReaderCallbacks) {
            return false;
        } else {
            if (item instanceof ReaderCallbacks) {
                this.responsePending = false;
            }

            this.retryCount = 0;
            synchronized (this.queueLock) {
                this.commandQueue.add(item);
                this.queueLock.notify();
                return true;
            }
        }
    }

    /**
     * Runs on the consumer thread. Any pending waiter is cancelled first, so a timeout for the
     * previous play cannot re-queue once this play has started.
     */
    private void playCommand(Packet item) {
        if (this.waiterThread != null) {
            this.waiterThread.cancelled = true;
            this.waiterThread = null;
        }

        if (item instanceof ReaderCallbacks) {
            this.currentCommand = (ReaderCallbacks) item;
        }

        byte[] buffer = item.getAudioData();
        synchronized (this.volumeLock) {
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // Example: a maximum of 15 with an offset of 3 gives 12, or min(15, 16) = 15 when
            // boosted.
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset;
            if (this.volumeBoost) {
                volume = Math.min(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume + 4);
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            // If the system does not keep the requested level, a warning is reported and the level
            // is set again with the volume UI shown.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                this.listener.onError(ReaderEvents.ErrorType.VOLUME_WARNING_NOT_ACCEPTED, "");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            }

            if (!AudioConfig.continuousPlayback) {
                if (this.audioTrack != null) {
                    try {
                        this.audioTrack.stop();
                        this.audioTrack.release();
                        this.audioTrack = null;
                    } catch (Exception e) {
                    }
                }

                // A static track must hold the whole packet, so the buffer is at least as large as
                // the packet.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT), buffer.length);
                this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STATIC);
                this.audioTrack.setStereoVolume(1.0F, 1.0F);
                this.audioTrack.write(buffer, 0, buffer.length);

                try {
                    this.audioTrack.play();
                } catch (Exception e) {
                }

                // wait until the static track has played the whole buffer
                try {
                    // 8-bit stereo at 44100 Hz is 88200 bytes per second. Example: 4410 bytes last
                    // 50 ms, so the thread sleeps 80 ms with the 30 ms margin, holding volumeLock
                    // and keeping the next packet from starting.
                    double durationMs = (double) buffer.length * 1000.0D / 88200.0D;
                    Thread.sleep((int) Math.ceil(durationMs) + 30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // In streaming mode the packet is appended to the already playing track, and
                    // write errors are ignored.
                    this.audioTrack.write(buffer, 0, buffer.length);
                } catch (Exception e) {

                }
            }
        }

        // currentCommand can still hold an earlier command when item is a plain packet; in that
        // case the command's timeout starts again from now.
        if (this.currentCommand != null && this.currentCommand instanceof ReaderCallbacks) {
            this.startWaiter(this.currentCommand);
        }

    }

    /**
     * The waiter gets a copy, so setting the retry flag does not change the caller's command;
     * command 80 is copied without setting the flag.
     */
    private void startWaiter(ReaderCallbacks command) {
        if (this.waiterThread != null) {
            this.waiterThread.cancelled = true;
            this.waiterThread = null;
        }

        ReaderCallbacks retryCommand = (ReaderCallbacks) command.copy();
        if (retryCommand.getCommand() != 80) {
            retryCommand.setRetryFlag((byte) 1);
        }

        this.waiterThread = new ResponseWaiter(retryCommand);
        this.waiterThread.start();
    }

    protected final byte getLastCommandType() {
        // -1 means no command is outstanding.
        return this.currentCommand != null ? this.currentCommand.getCommand() : -1;
    }

    protected final void clearLastCommand() {
        this.currentCommand = null;
        if (this.waiterThread != null) {
            this.waiterThread.cancelled = true;
            this.waiterThread = null;
        }

    }

    protected final void onResponse(AckPacket response) {
        // Because && binds tighter than ||, a response code of -15 clears the command even when it
        // names another command, and even when none is outstanding. A -122 response also answers
        // command -121.
        if (this.currentCommand != null && (response.getCommand() == this.currentCommand.getCommand() || response.getCommand() == -122 && this.currentCommand.getCommand() == -121) || response.getCode() == -15) {
            this.clearLastCommand();
        }

    }

    /**
     * Re-queues the original command, not the flagged copy, and bypasses enqueue, so retryCount is
     * not reset; after four such retries a CRC error is reported instead. currentCommand is
     * cleared before the re-queue and set again when the consumer plays it.
     */
    protected final void retryLast() {
        if (this.currentCommand != null) {
            if (this.waiterThread != null) {
                this.waiterThread.cancelled = true;
                this.waiterThread = null;
            }

            ReaderCallbacks command = this.currentCommand;
            this.clearLastCommand();
            if (this.retryCount < 4) {
                ++this.retryCount;
                synchronized (this.queueLock) {
                    this.commandQueue.add(command);
                    this.queueLock.notify();
                }
            } else {
                this.listener.onError(ReaderEvents.ErrorType.CRC_ERROR, "");
            }
        }

    }

    /**
     * Stops any running consumer, starts a new one and, in continuous mode, replaces the streaming
     * track; nothing queued is played until this has been called.
     */
    protected final void restart() {
        this.stopThreads();
        this.consumerThread = new QueueConsumer();
        this.consumerThread.start();
        if (AudioConfig.continuousPlayback) {
            if (this.audioTrack != null) {
                try {
                    this.audioTrack.stop();
                    this.audioTrack.release();
                } catch (Exception e) {
                }
            }

            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, minBufferSize, AudioTrack.MODE_STREAM);
            this.audioTrack.setStereoVolume(1.0F, 1.0F);
            this.audioTrack.play();
        }

        if (this.currentCommand != null) {
            this.startWaiter(this.currentCommand);
        }

    }

    /**
     * Setting stopped and then notifying wakes a consumer blocked on the queue so it exits, while
     * one in the middle of a play finishes that packet first. Queued items stay in the list for
     * the next consumer.
     */
    protected final void stopThreads() {
        if (this.consumerThread != null) {
            this.consumerThread.stopped = true;
            synchronized (this.queueLock) {
                this.queueLock.notify();
            }

            this.consumerThread = null;
        }

        this.clearLastCommand();
    }

    /**
     * Not synchronized; the waiter calls it before each timeout retry.
     */
    protected final void toggleVolumeBoost() {
        this.volumeBoost = !this.volumeBoost;
    }
}
