/*
 * Captures 16-bit mono audio at 44100 Hz on a background thread, demodulates it into frames, and
 * checks each frame's length and checksum before passing it on. start opens the AudioRecord and
 * launches the reader thread. That thread feeds every sample to the Demodulator, trims valid
 * frames to their declared size, and routes them to the listener as acks or as parsed packets.
 * stop clears the running flag, joins the thread and releases the recorder, and start and stop
 * serialize on one lock shared by all instances. A communication error is raised when three frames
 * in a row fail.
 */
package com.bbpos.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

final class AudioRecorder {
    protected static final byte[] TAG_BYTES = new byte[]{86, 105, -75, -121};
    /**
     * Set by the reader thread when a failed frame's hex starts with one of two fixed prefixes;
     * nothing in this class clears it.
     */
    protected boolean errorSeen;
    /**
     * Static, so start and stop on every instance share this one lock.
     */
    private static final Object lock = new Object();
    /**
     * Replaced by configure; it holds partial-frame state between reads.
     */
    private Demodulator decoder;
    /**
     * Buffer size for the AudioRecord: fifty times the platform minimum for the capture format,
     * computed once when the class loads.
     */
    private static final int bufferSize;
    /**
     * Volatile because the reader thread polls it without holding the lock; clearing it ends the
     * read loop after the current read returns.
     */
    private volatile boolean running = false;
    private Thread readerThread;
    private DeviceController listener;
    private AudioRecord audioRecord;

    static {
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 50;
    }

    /**
     * configure runs last so the decoder exists before start is called.
     */
    protected AudioRecorder(DeviceController listener) {
        this.listening = false;
        this.recordBuffer = new ByteArrayOutputStream();
        this.failureCount = 0;
        this.listener = listener;
        this.configure();
    }

    /**
     * Calling this again replaces the decoder, so any frame it was partway through is lost; the
     * decoder is built for 44100 Hz to match the capture rate.
     */
    protected final void configure() {
        Demodulator.Mode mode = Demodulator.Mode.SILENCE;
        this.decoder = new Demodulator(mode, AudioConfig.receiveBaudRate, 44100, AudioConfig.receiveThreshold, null, AudioConfig.receiveTolerance);
    }

    protected final boolean isRunning() {
        return this.running;
    }

    /**
     * Returns at once if already running. running is set before the device is opened and cleared
     * again if it never initializes; in that case no reader thread starts, and the caller can
     * check isRunning to find out.
     */
    protected final void start() {
        synchronized (lock) {
            if (this.running) {
                return;
            }

            this.running = true;

            // Stops any recorder left over from an earlier start; failures are ignored because the
            // field is replaced on the next line.
            try {
                if (this.audioRecord != null) {
                    this.audioRecord.stop();
                }
            } catch (Exception e) {
            }

            this.audioRecord = new AudioRecord(AudioConfig.audioSource, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // State 0 is uninitialized; wait up to 1.2 s in total for the device, then give up if
            // it is still uninitialized.
            if (this.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (this.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Still uninitialized after the waits, so the native resources are released and
            // running is left false.
            if (this.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                this.audioRecord.release();
                this.audioRecord = null;
                this.running = false;
                return;
            }
            this.audioRecord.startRecording();
        }

        AudioRecorder owner = this;
        // Reads 4096-byte chunks until running is cleared; each chunk is fully processed before
        // the flag is checked again.
        this.readerThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                byte[] buffer = new byte[4096];
                // skip the first samples after recording starts
                owner.silenceCountdown = 26460;

                while (true) {
                    while (true) {
                        while (true) {
                            while (owner.running) {
                                // read blocks until data arrives and can return a negative error
                                // code; a length that is not positive skips processing.
                                int readLength = owner.audioRecord.read(buffer, 0, 4096);
                                // The countdown is in bytes. 26460 bytes, at 2 bytes per sample
                                // and 44100 samples per second, is 0.3 s of audio, and the read
                                // that takes it to zero or below is dropped whole.
                                if (owner.silenceCountdown > 0) {
                                    owner.silenceCountdown -= readLength;
                                } else if (readLength > 0) {
                                    if (false) {
                                        owner.recordBuffer.write(buffer, 0, readLength);
                                    }

                                    // Samples are little-endian: bytes 0x34 then 0x12 give 0x1234.
                                    // The bound readLength - 1 drops an odd trailing byte.
                                    for (int bufferIndex = 0; bufferIndex < readLength - 1; bufferIndex += 2) {
                                        short sample = (short) ((buffer[bufferIndex] & 255) | (buffer[bufferIndex + 1] & 255) << 8);
                                        byte[] frameBytes = null;
                                        // feed returns true once a frame is complete, and
                                        // readFrame then hands it over.
                                        if (owner.decoder.feed(sample)) {
                                            frameBytes = owner.decoder.readFrame();
                                        }

                                        if (frameBytes != null) {
                                            ParseResult parseResult;
                                            // Four bytes is the smallest frame either layout below
                                            // can hold.
                                            if (frameBytes.length < 4) {
                                                parseResult = ParseResult.LENGTH_INCORRECT;
                                            } else {
                                                byte[] validatedFrame;
                                                byte[] verifiedData;
                                                int dataEnd;
                                                byte[] headerData;
                                                int dataLength;
                                                // A first byte of -15 marks a fixed four-byte frame
                                                // whose byte 3 is the checksum of bytes 0 to 2. On
                                                // success the frame is cut to those four bytes,
                                                // dropping anything after them.
                                                if (frameBytes[0] == -15) {
                                                    headerData = new byte[3];
                                                    System.arraycopy(frameBytes, 0, headerData, 0, 3);
                                                    if (Checksum.compute(headerData) != frameBytes[3]) {
                                                        parseResult = ParseResult.CRC_ERROR;
                                                    } else {
                                                        validatedFrame = new byte[4];
                                                        System.arraycopy(frameBytes, 0, validatedFrame, 0, 4);
                                                        parseResult = ParseResult.SUCCESS;
                                                        frameBytes = validatedFrame;
                                                    }
                                                } else {
                                                    if (frameBytes.length < 5) {
                                                        parseResult = ParseResult.LENGTH_INCORRECT;
                                                    } else {
                                                        // Other frames carry a big-endian data length in
                                                        // bytes 2 and 3 and total 4 header bytes, plus the
                                                        // data, plus one checksum byte. Example: a length of
                                                        // 0x00 0x03 needs at least 8 bytes; the checksum of
                                                        // bytes 0 to 6 is compared with byte 7, and the
                                                        // frame is cut to 8 bytes.
                                                        dataLength = (frameBytes[2] & 255) << 8 | frameBytes[3] & 255;
                                                        if (frameBytes.length >= 5 + dataLength) {
                                                            headerData = new byte[dataLength + 4];
                                                            System.arraycopy(frameBytes, 0, headerData, 0, headerData.length);
                                                            if (Checksum.compute(headerData) != frameBytes[headerData.length]) {
                                                                parseResult = ParseResult.CRC_ERROR;
                                                            } else {
                                                                verifiedData = new byte[dataLength + 5];
                                                                System.arraycopy(frameBytes, 0, verifiedData, 0, verifiedData.length);
                                                                parseResult = ParseResult.SUCCESS;
                                                                frameBytes = verifiedData;
                                                            }
                                                        } else if (frameBytes[0] == 81 && (frameBytes[1] & -128) != 0) {
                                                            dataEnd = dataLength - 1;
                                                            if (frameBytes.length < 5 + dataEnd) {
                                                                parseResult = ParseResult.LENGTH_INCORRECT;
                                                            } else {
                                                                headerData = new byte[dataEnd + 4];
                                                                System.arraycopy(frameBytes, 0, headerData, 0, headerData.length);
                                                                if (Checksum.compute(headerData) != frameBytes[headerData.length]) {
                                                                    parseResult = ParseResult.LENGTH_INCORRECT;
                                                                } else {
                                                                    verifiedData = new byte[dataEnd + 5];
                                                                    System.arraycopy(frameBytes, 0, verifiedData, 0, verifiedData.length);
                                                                    parseResult = ParseResult.SUCCESS;
                                                                    frameBytes = verifiedData;
                                                                }
                                                            }
                                                        } else {
                                                            parseResult = ParseResult.LENGTH_INCORRECT;
                                                        }
                                                    }
                                                }
                                            }

                                            // Successful frames are logged after trimming, failed
                                            // ones as received.
                                            String logEntry = "in: " + HexUtil.toHexString(frameBytes);
                                            if (parseResult == ParseResult.SUCCESS) {
                                                logEntry = logEntry + " (CRC Success)";
                                            } else {
                                                // substring(4) strips the "in: " prefix so only the
                                                // hex digits, in lower case, are matched.
                                                if (logEntry.substring(4).toLowerCase(Locale.ENGLISH).startsWith("4b0000fe") || logEntry.substring(4).toLowerCase(Locale.ENGLISH).startsWith("0212")) {
                                                    owner.errorSeen = true;
                                                }

                                                if (parseResult == ParseResult.CRC_ERROR) {
                                                    logEntry = logEntry + " (CRC Error)";
                                                } else if (parseResult == ParseResult.LENGTH_INCORRECT) {
                                                    logEntry = logEntry + " (Length Incorrect)";
                                                }
                                            }

                                            DebugLog.log(logEntry);
                                            // Called for every frame that came out of the decoder,
                                            // valid or not.
                                            owner.listener.onFrameReceived();
                                            if (parseResult == ParseResult.SUCCESS) {
                                                // A success resets the count, so only failures in a
                                                // row reach the error below.
                                                owner.failureCount = 0;
                                                if (frameBytes[0] == -15) {
                                                    (owner.listener).onAck(new AckPacket(frameBytes[1], frameBytes[2]));
                                                } else {
                                                    try {
                                                        // Recomputes the data length from bytes 2 and 3 and
                                                        // copies that many bytes from offset 4 as the
                                                        // payload. Any exception from the copy or from
                                                        // handlePacket is swallowed so the read loop keeps
                                                        // running.
                                                        int payloadLength = (frameBytes[2] & 255) << 8 | frameBytes[3] & 255;
                                                        byte[] payload = new byte[payloadLength];
                                                        System.arraycopy(frameBytes, 4, payload, 0, payloadLength);
                                                        DeviceController.handlePacket(new ReaderCallbacks(frameBytes[0], frameBytes[1], payload));
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            } else {
                                                ++owner.failureCount;
                                                // Fires only when the count equals exactly 3, so
                                                // further failures stay silent until a success
                                                // resets it.
                                                if (owner.failureCount == 3) {
                                                    owner.listener.onError(ReaderEvents.ErrorType.COMM_ERROR, "");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            return;
                        }
                    }
                }
            }
        });
        this.readerThread.start();
    }

    /**
     * Joins the reader thread before stopping the recorder, so the thread is no longer reading
     * when the AudioRecord is released, unless the join is interrupted. The join waits for the
     * read in progress to return. Holding the lock throughout keeps start from opening a new
     * recorder in the meantime.
     */
    protected final void stop() {
        synchronized (lock) {
            this.running = false;
            if (this.readerThread != null) {
                try {
                    this.readerThread.join();
                } catch (InterruptedException e) {
                }
            }

            if (this.audioRecord != null) {
                try {
                    this.audioRecord.stop();
                } catch (Exception e) {
                }

                this.audioRecord.release();
                this.audioRecord = null;
            }
        }
    }

    private boolean listening;
    /**
     * Bytes of audio still to discard after recording starts.
     */
    private int silenceCountdown;
    private ByteArrayOutputStream recordBuffer;
    /**
     * Count of failed frames in a row; reset to 0 by a successful frame.
     */
    protected int failureCount;

    /**
     * Outcome of checking one decoded frame.
     */
    enum ParseResult {
        SUCCESS, CRC_ERROR, LENGTH_INCORRECT
    }
}
