/*
 * Assembles demodulated bits into packets, most significant bit first, using two 2048-byte buffers
 * in turn. onBit writes into the current buffer. When a packet ends, the buffers swap and the
 * finished one becomes readable; isBufferReady then stays true until copyFrame takes a copy. A
 * packet ends through setState to IDLE in SILENCE mode, or by byte count in LENGTH mode. The
 * decoder also derives timing thresholds in samples from the baud and sample rates, which callers
 * read through the getters.
 */
package com.bbpos.audio;

final class FrameDecoder {
    protected static final byte[] PREFIX_BYTES = {-73, 65, -80, 68};
    private int baudRate;
    /**
     * Mask for the next bit within the current byte, from 128 down to 1.
     */
    private int bitMask;
    private byte[] buffer;
    private byte[] buffer0;
    private byte[] buffer1;
    /**
     * The finished buffer that copyFrame reads, while the other one keeps receiving bits.
     */
    private byte[] readyBuffer;
    /**
     * Count of complete bytes in the current buffer; the partly filled byte sits at this index.
     */
    private int byteIndex;
    private CustomCommand[] customCommand;
    private double fourTenthsSample;
    private DecoderState state;
    private int tone0;
    private double oneAndQuarterSample;
    private double oneAndThreeQuartersSample;
    private boolean hasCompletePacket;
    private Demodulator.Mode mode;
    private int sampleRate;
    private int tone1;
    private double sixSample;
    /**
     * Samples per bit, for example 44100 / 1000 baud = 44.1.
     */
    private double samplesPerBit;
    private double quarterSample;
    private double sixTenthsSample;
    private double threeQuartersSample;
    private double twoAndQuarterSample;
    /**
     * Number of bytes in readyBuffer that copyFrame returns.
     */
    private int packetLength;

    enum DecoderState {
        IDLE, PREAMBLE, DATA
    }

    /**
     * The sampleRate argument is used only when it is 16000; any other value leaves the rate at
     * 44100. Example: at 1200 baud, 44100 Hz gives 36.75 samples per bit and 16000 Hz gives about
     * 13.33.
     */
    public FrameDecoder(Demodulator.Mode mode, int baudRate, int sampleRate, CustomCommand[] customCommand) {
        this.state = DecoderState.IDLE;
        this.hasCompletePacket = false;
        this.buffer0 = new byte[2048];
        this.buffer1 = new byte[2048];
        this.buffer = this.buffer0;
        this.readyBuffer = null;
        this.byteIndex = 0;
        this.packetLength = 0;
        this.bitMask = 128;
        this.tone0 = 0;
        this.tone1 = 0;
        this.customCommand = customCommand;
        this.mode = mode;
        this.sampleRate = 44100;
        this.baudRate = baudRate;
        this.samplesPerBit = (double) this.sampleRate / this.baudRate;
        this.computeThresholds();

        if (sampleRate == 16000) {
            this.sampleRate = sampleRate;
            this.samplesPerBit = (double) this.sampleRate / this.baudRate;
            this.computeThresholds();
        }

        // reset allocates fresh buffers, replacing those set above.
        this.reset();
    }

    final DecoderState getState() {
        return this.state;
    }

    final Demodulator.Mode getMode() {
        return this.mode;
    }

    final double getSamplesPerBit() {
        return this.samplesPerBit;
    }

    final boolean isBufferReady() {
        return this.hasCompletePacket;
    }

    final int getBaudRate() {
        return this.baudRate;
    }

    final double getQuarterSample() {
        return this.quarterSample;
    }

    final double getFourTenthsSample() {
        return this.fourTenthsSample;
    }

    final double getSixTenthsSample() {
        return this.sixTenthsSample;
    }

    final double getThreeQuartersSample() {
        return this.threeQuartersSample;
    }

    final double getOneAndQuarterSample() {
        return this.oneAndQuarterSample;
    }

    final double getOneAndThreeQuartersSample() {
        return this.oneAndThreeQuartersSample;
    }

    final double getTwoAndQuarterSample() {
        return this.twoAndQuarterSample;
    }

    final double getSixSample() {
        return this.sixSample;
    }

    /**
     * Discards any partial or unread packet and allocates new buffers; mode, rates and thresholds
     * are kept.
     */
    final void reset() {
        this.state = DecoderState.IDLE;
        this.buffer0 = new byte[2048];
        this.buffer1 = new byte[2048];
        this.buffer = this.buffer0;
        this.readyBuffer = null;
        this.byteIndex = 0;
        this.packetLength = 0;
        this.bitMask = 128;
        this.hasCompletePacket = false;
        this.tone0 = 0;
        this.tone1 = 0;
    }

    /**
     * Stores one bit at bitMask; values other than 0 or 1 leave that bit as it was but still
     * advance. Example: bits 1,0,1,0,0,0,0,1 build 0xA1.
     */
    final void onBit(byte bit) {
        if (bit == 0) {
            this.buffer[this.byteIndex] = (byte) (~this.bitMask & this.buffer[this.byteIndex]);
        } else if (bit == 1) {
            this.buffer[this.byteIndex] = (byte) (this.bitMask | this.buffer[this.byteIndex]);
        }

        // After the eighth bit the mask reaches 0, so the byte is complete and the mask starts
        // again at 128.
        this.bitMask >>= 1;
        this.bitMask &= 127;
        if (this.bitMask == 0) {
            this.bitMask = 128;

            // byteIndex stops at 2047, so bytes beyond the buffer size overwrite the last byte
            // instead of running past the array.
            if (this.byteIndex < 2047) {
                ++this.byteIndex;
            }

            // The length-based completion below runs only in LENGTH mode with a custom command
            // table.
            if (this.mode != Demodulator.Mode.SILENCE && this.mode == Demodulator.Mode.LENGTH && this.customCommand != null) {
                int firstByte = this.buffer[0] & 255;

                Boolean matched;
                int count;
                if (this.byteIndex == 1) {
                    matched = false;
                    count = this.customCommand.length;

                    for (int index = 0; index < count; ++index) {
                        if (firstByte == 0) {
                            this.tone1 = 0;
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        this.setState(DecoderState.IDLE);
                    }
                } else {
                    if (this.byteIndex == 4) {
                        count = this.customCommand.length;

                        for (int index = 0; index < count; ++index) {
                            if (firstByte == 0) {
                                this.tone0 = 0;
                                return;
                            }
                        }

                        return;
                    }

                    // In LENGTH mode the packet ends here by byte count rather than through
                    // setState. If the previous packet is still unread, no swap happens and these
                    // bytes are not handed over.
                    if (this.byteIndex > 4 && this.byteIndex >= this.tone1 + this.tone0) {
                        this.setState(DecoderState.IDLE);
                        if (!this.hasCompletePacket) {
                            // hand the filled buffer over for reading and keep writing into the other one
                            if (this.buffer == this.buffer0) {
                                this.buffer = this.buffer1;
                                this.readyBuffer = this.buffer0;
                            } else {
                                this.buffer = this.buffer0;
                                this.readyBuffer = this.buffer1;
                            }

                            this.hasCompletePacket = true;
                            this.byteIndex = 0;
                            this.bitMask = 128;
                            this.packetLength = this.tone1 + this.tone0;
                        }
                    }
                }
            }

        }
    }

    /**
     * Acts only on a real change of state.
     */
    final void setState(DecoderState newState) {
        DecoderState prevState = this.state;
        if (newState != this.state) {
            this.state = newState;
            if (this.state == DecoderState.IDLE) {
                if (this.mode == Demodulator.Mode.SILENCE) {
                    // Only a change from DATA to IDLE in SILENCE mode ends a packet here, and only
                    // when the previous one has been read; otherwise the collected bytes are
                    // dropped by the reset below.
                    if (prevState == DecoderState.DATA && !this.hasCompletePacket) {
                        // hand the filled buffer over for reading and keep writing into the other one
                        if (this.buffer == this.buffer0) {
                            this.buffer = this.buffer1;
                            this.readyBuffer = this.buffer0;
                        } else {
                            this.buffer = this.buffer0;
                            this.readyBuffer = this.buffer1;
                        }

                        this.hasCompletePacket = true;
                        // packetLength counts complete bytes only, so the bits of an unfinished
                        // last byte are dropped.
                        this.packetLength = this.byteIndex;
                        this.byteIndex = 0;
                        this.bitMask = 128;
                    }
                } else if (this.mode == Demodulator.Mode.LENGTH) {
                }

                this.byteIndex = 0;
                this.bitMask = 128;
            } else if (this.state == DecoderState.PREAMBLE) {
                // Entering PREAMBLE clears the ready flag, so a packet not copied before the next
                // preamble can no longer be seen through isBufferReady.
                this.hasCompletePacket = false;
                this.tone1 = 0;
                this.tone0 = 0;
                this.byteIndex = 0;
                this.bitMask = 128;
            } else if (this.state == DecoderState.DATA) {
            }
        }

        if (prevState != this.state) {
            if (prevState == DecoderState.IDLE && this.state == DecoderState.PREAMBLE) {
            } else if (prevState == DecoderState.PREAMBLE && this.state == DecoderState.DATA) {
            } else if (prevState == DecoderState.DATA && this.state == DecoderState.IDLE) {
            } else if (prevState != DecoderState.PREAMBLE) {
                if (prevState == DecoderState.IDLE) {
                }
            }
        }

    }

    /**
     * Call only after isBufferReady returns true, because readyBuffer is null before any packet.
     * Returns a new array of packetLength bytes and clears the flag so the next packet can be
     * handed over.
     */
    final byte[] copyFrame() {
        byte[] packet = new byte[this.packetLength];
        System.arraycopy(this.readyBuffer, 0, packet, 0, this.packetLength);
        this.hasCompletePacket = false;
        return packet;
    }

    /**
     * Each threshold is a fixed multiple of samplesPerBit. Example: at 44.1 samples per bit,
     * quarterSample is 11.025 and sixSample is 264.6.
     */
    private void computeThresholds() {
        this.quarterSample = 0.25D * this.samplesPerBit;
        this.fourTenthsSample = 0.4D * this.samplesPerBit;
        this.sixTenthsSample = 0.6D * this.samplesPerBit;
        this.threeQuartersSample = 0.75D * this.samplesPerBit;
        this.oneAndQuarterSample = 1.25D * this.samplesPerBit;
        this.oneAndThreeQuartersSample = 1.75D * this.samplesPerBit;
        this.twoAndQuarterSample = 2.25D * this.samplesPerBit;
        this.sixSample = 6.0D * this.samplesPerBit;
    }
}
