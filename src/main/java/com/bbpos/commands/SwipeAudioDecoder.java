/*
 * Turns a stream of 16-bit audio samples into bits. processSample filters each sample in a way set
 * by FilterMode, squares it into a two-level signal held in 64-slot ring buffers, and times the
 * gaps between alternating edges of that signal. A state machine whose state lives in
 * SignalDecoder moves from IDLE to PREAMBLE when two short edge intervals appear. It moves on to
 * DATA once at least 48 preamble intervals with a fitting average are followed by a longer one,
 * and falls back to IDLE on an interval that fits no pattern or a long run without edges. In DATA,
 * groups of stored intervals are matched against period ranges from SignalDecoder and passed as
 * bits through emitBit; callers feed samples in order, then read isDone and getDecodedData.
 */
package com.bbpos.commands;

/**
 * All sample buffers are 64-slot rings indexed by writeIndex, and each sampleDelayK field holds
 * the slot written K samples ago, so the filters read history without computing offsets.
 */
final class SwipeAudioDecoder {
    /**
     * Read position in the 20-slot edgeIntervals ring: the oldest DATA interval not yet turned
     * into a bit. emitBit moves it one slot for a type-1 bit and two slots for a type-0 bit.
     */
    private int bitPosition;
    /**
     * Slot in edgeIntervals where the next DATA interval is stored; it runs ahead of bitPosition.
     */
    private int dataWriteIndex;
    /**
     * Number of samples processed so far, used as the clock for edge times, MOTOROLA toggle
     * spacing and pulse ages.
     */
    private long sampleCount;
    /**
     * Bit handed to SignalDecoder; 2 marks a value not yet known, and toggling keeps it at 2 until
     * lastBit is set to 1 when DATA starts.
     */
    private byte currentBit;
    private byte lastBit;
    /**
     * Lengths in samples of the newest and the previous interval between alternating edges.
     */
    private int lastInterval;
    private int currentInterval;
    /**
     * sampleCount at the most recently counted edge.
     */
    private long lastEdgeTime;
    /**
     * Preamble intervals accepted since PREAMBLE began. DATA can only start once this reaches 48,
     * which also means the 48-slot averaging window has been filled.
     */
    private int preambleCount;
    /**
     * Samples since the last alternating edge; going past signalDecoder.idleLimit drops the
     * decoder to IDLE.
     */
    private int idleCounter;
    /**
     * Mean of the 48-slot intervals window, kept up to date by adding each new value to
     * intervalSum and subtracting the one it overwrites.
     */
    private double averageInterval;
    private int intervalIndex;
    private int intervalSum;
    /**
     * Two-level signal (32767 or -32768, and 0 before the first write) from which edges are read.
     */
    private int[] quantized;
    private int writeIndex = 0;
    private int sampleRate;
    /**
     * Four consecutive edgeIntervals slots starting at bitPosition, recomputed before each DATA
     * decode.
     */
    private int pairIndex1;
    private int pairIndex2;
    private int pairIndex3;
    private int pairIndex4;
    /**
     * Number of stored intervals from bitPosition up to the slot just written, counted around the
     * 20-slot ring.
     */
    private int edgeDistance;
    /**
     * Next write slots in the two 24-entry peak histories; updateThresholds runs when
     * risingHistoryIndex reaches 21.
     */
    private int risingHistoryIndex;
    private int fallingHistoryIndex;
    /**
     * Ring slot ten samples behind writeIndex where edges are detected, so spike removal and
     * delayed writes, which reach up to five slots back, are final before an edge is read there.
     */
    private int historyStart;
    /**
     * Edge found at historyStart on this sample, and the last counted one; previousEdge is NO_EDGE
     * only until the first edge.
     */
    private Edge currentEdge;
    private Edge previousEdge;
    private double[] inputSamples;
    /**
     * Output of the active filter per slot, and the source that recordPeak scans.
     */
    private double[] filtered;
    /**
     * 20-slot ring of DATA interval lengths waiting to be classified.
     */
    private int[] edgeIntervals;
    /**
     * Holds the period ranges, the IDLE/PREAMBLE/DATA state and the bit output.
     */
    private SignalDecoder signalDecoder;
    /**
     * The sampleDelay fields shift by one slot at the end of every processSample call.
     */
    private int sampleDelay1;
    private int sampleDelay2;
    private int sampleDelay3;
    private int sampleDelay4;
    private int sampleDelay5;
    private int sampleDelay6;
    private int sampleDelay7;
    private int sampleDelay8;
    private int sampleDelay9;
    private int sampleDelay10;
    private int sampleDelay11;
    /**
     * Bit flags: 1 and 2 control when NORMAL mode filters, 4 and 8 change threshold scaling, 0x10
     * turns off single-sample spike removal, and 0x20 picks the first coefficient set.
     */
    private int options;
    /**
     * risingPeaks keeps the last 24 maxima, which are recorded on falling edges; fallingPeaks
     * keeps the minima, which are recorded on rising edges.
     */
    private double[] risingPeaks;
    private double[] fallingPeaks;
    /**
     * 48-slot window of preamble intervals behind averageInterval.
     */
    private int[] intervals;
    /**
     * Hysteresis limits used for quantizing in NORMAL and NexusOneWithOldSwiper modes only.
     */
    private int lowThreshold;
    private int highThreshold;
    /**
     * Slot one before historyStart; an edge is a difference between these two slots.
     */
    private int previousHistoryIndex;
    /**
     * Samples left during which NORMAL mode keeps filtering after a preamble starts, even while
     * the decoder is IDLE; it is set to 150 and counted down.
     */
    private int silenceCount;
    private FilterMode mode;
    /**
     * Samples for which MOTOROLA mode, after a toggle, copies the previous level without looking
     * for a peak.
     */
    private int motorolaHoldCount;
    private long lastMotorolaTime;
    /**
     * Raw samples after spike removal, which are the filter input in NexusOneWithOldSwiper mode.
     */
    private double[] nexusSamples;
    /**
     * Samples during which the DiffNew modes look for no new peak.
     */
    private int diffCooldown;
    /**
     * diffValues is the filtered value minus an older filtered value, and absDiff its magnitude.
     * diffFlags marks local peaks, diffSignal keeps the signed difference only at flagged slots,
     * and diffPulse holds the pulses that finally set the level.
     */
    private int[] diffValues;
    private int[] absDiff;
    private int[] diffFlags;
    private int[] diffSignal;
    private int[] diffPulse;
    /**
     * Sign, slot and time of the latest pulse, used to cancel an earlier pulse of the same sign
     * within 30 samples.
     */
    private int lastPulseValue;
    private int lastPulseIndex;
    private long timeSinceLastPulse;
    private long lastPulseTime;
    /**
     * Lag between writeIndex and historyStart.
     */
    private static final int TEN = 10;
    /**
     * Size of every sample ring.
     */
    private static final int SIXTY_FOUR = 64;
    /**
     * A MOTOROLA peak that comes 15 to 17 samples after the last toggle does not toggle again.
     */
    private static final int EIGHTEEN = 18;
    private static final int FOURTEEN = 14;

    /**
     * Chooses the processSample branch: NORMAL filters and applies thresholds, MOTOROLA toggles
     * the level on raw peaks, NexusOneWithOldSwiper removes spikes before filtering, and the
     * DiffNew modes toggle on peaks of a filtered difference.
     */
    enum FilterMode {
        NORMAL,
        MOTOROLA,
        NexusOneWithOldSwiper,
        DiffNew2K,
        DiffNew4K
    }

    /**
     * Direction of the quantized change found at historyStart.
     */
    enum Edge {
        NO_EDGE,
        RAISING,
        FALLING
    }

    /**
     * Passed to SignalDecoder; LENGTH also fixes the thresholds at ±300 and turns off peak
     * recording here.
     */
    enum StopCondition {
        SILENCE,
        LENGTH
    }

    /**
     * Restores the fixed ±300 thresholds and restarts both peak histories from slot 0. With full
     * set, the 24 stored peaks are also zeroed; otherwise the old peaks stay until new ones
     * overwrite them. It is called with false on every fall back to IDLE and with true when a
     * preamble begins.
     */
    private void resetThresholds(boolean full) {
        highThreshold = 300;
        lowThreshold = -300;
        risingHistoryIndex = 0;
        fallingHistoryIndex = 0;
        if (full) {
            for (int i = 0; i < 24; ++i) {
                risingPeaks[i] = 0.;
                fallingPeaks[i] = 0.;
            }
        }
    }

    /**
     * Sets the thresholds from the mean of the 24 stored maxima and minima, halved, or quartered
     * with option 4. For example, maxima all 2000 and minima all -2000 give 48000/24/2 = 1000 and
     * -1000. Integer division truncates toward zero at each step. NexusOneWithOldSwiper mode, a
     * LENGTH stop condition or option 8 keep the thresholds at ±300 instead.
     */
    private void updateThresholds() {
        if (mode == FilterMode.NexusOneWithOldSwiper || signalDecoder.stopCondition() == StopCondition.LENGTH
                || (options & 8) == 8) {
            highThreshold = 300;
            lowThreshold = -300;
            return;
        }
        highThreshold = 0;
        lowThreshold = 0;
        // Slots not written since a full reset still hold 0 and pull the mean toward 0.
        for (int i = 0; i < 24; ++i) {
            highThreshold += (int) risingPeaks[i];
            lowThreshold += (int) fallingPeaks[i];
        }
        if ((options & 4) == 4) {
            highThreshold = (highThreshold / 24) / 4;
            lowThreshold = (lowThreshold / 24) / 4;
        } else {
            highThreshold = (highThreshold / 24) / 2;
            lowThreshold = (lowThreshold / 24) / 2;
        }
    }

    /**
     * Empties the 48-slot preamble window so averageInterval only reflects the current preamble.
     */
    private void resetIntervals() {
        for (int i = 0; i < 48; ++i) {
            intervals[i] = 0;
        }
        intervalIndex = 0;
        intervalSum = 0;
        averageInterval = 0.;
    }

    // Records the extreme filtered value over the last period, walking backwards from the edge.
    private void recordPeak() {
        // These are two of the cases in which updateThresholds ignores the peaks.
        if (mode == FilterMode.NexusOneWithOldSwiper || signalDecoder.stopCondition() == StopCondition.LENGTH) {
            return;
        }
        int j;
        // A rising edge ends a low stretch, so its minimum goes into fallingPeaks; a falling edge
        // stores the preceding maximum in risingPeaks. The scan covers expectedPeriod samples
        // starting at historyStart.
        if (currentEdge == Edge.RAISING) {
            // The search starts at the opposite end of the 16-bit range.
            double varMin = 32767.;
            j = historyStart;
            for (int i = 0; i < (int) signalDecoder.expectedPeriod(); ++i) {
                if (filtered[j] < varMin) {
                    varMin = filtered[j];
                }
                j = circularOffset(j, 1, SIXTY_FOUR);
            }
            fallingPeaks[fallingHistoryIndex] = varMin;
            fallingHistoryIndex = nextIndex(fallingHistoryIndex, 24);
        } else if (currentEdge == Edge.FALLING) {
            double varMax = -32768.;
            j = historyStart;
            for (int i = 0; i < (int) signalDecoder.expectedPeriod(); ++i) {
                if (filtered[j] > varMax) {
                    varMax = filtered[j];
                }
                j = circularOffset(j, 1, SIXTY_FOUR);
            }
            risingPeaks[risingHistoryIndex] = varMax;
            risingHistoryIndex = nextIndex(risingHistoryIndex, 24);
        }
    }

    /**
     * Sets every ring and counter to its start state. stop, rate, maxBits and signalConfig go to
     * SignalDecoder, and rate also picks the NORMAL coefficients and spike-removal passes.
     */
    public SwipeAudioDecoder(StopCondition stop, int rate, int maxBits, FilterMode filterMode, SignalConfig[] signalConfig, int optionFlags) {
        mode = filterMode;
        signalDecoder = new SignalDecoder(stop, rate, maxBits, signalConfig);
        sampleRate = rate;
        options = optionFlags;
        risingPeaks = new double[24];
        fallingPeaks = new double[24];
        intervals = new int[48];
        edgeIntervals = new int[20];
        signalDecoder.reset();
        writeIndex = 0;
        // With historyStart at 0 this gives 54, ten slots behind writeIndex 0; the two advance
        // together, so the lag never changes.
        historyStart = circularOffset(historyStart, TEN, SIXTY_FOUR);
        sampleCount = 0;
        idleCounter = 0;
        currentEdge = Edge.NO_EDGE;
        currentInterval = 99999;
        lastEdgeTime = 0;
        previousEdge = Edge.NO_EDGE;
        lastInterval = 99999;
        preambleCount = 0;
        currentBit = 2;
        lastBit = 2;
        inputSamples = new double[SIXTY_FOUR];
        quantized = new int[SIXTY_FOUR];
        filtered = new double[SIXTY_FOUR];
        nexusSamples = new double[SIXTY_FOUR];
        diffValues = new int[SIXTY_FOUR];
        absDiff = new int[SIXTY_FOUR];
        diffFlags = new int[SIXTY_FOUR];
        diffSignal = new int[SIXTY_FOUR];
        diffPulse = new int[SIXTY_FOUR];
        // MOTOROLA mode looks for no peak during the first 7 samples.
        motorolaHoldCount = 7;
        lastMotorolaTime = 0;
        resetThresholds(true);
        resetIntervals();
        // With writeIndex at 0 these are slots 63 down to 53, so sampleDelayK is K slots behind
        // writeIndex from the start.
        sampleDelay1 = circularOffset(writeIndex, 1, SIXTY_FOUR);
        sampleDelay2 = circularOffset(writeIndex, 2, SIXTY_FOUR);
        sampleDelay3 = circularOffset(writeIndex, 3, SIXTY_FOUR);
        sampleDelay4 = circularOffset(writeIndex, 4, SIXTY_FOUR);
        sampleDelay5 = circularOffset(writeIndex, 5, SIXTY_FOUR);
        sampleDelay6 = circularOffset(writeIndex, 6, SIXTY_FOUR);
        sampleDelay7 = circularOffset(writeIndex, 7, SIXTY_FOUR);
        sampleDelay8 = circularOffset(writeIndex, 8, SIXTY_FOUR);
        sampleDelay9 = circularOffset(writeIndex, 9, SIXTY_FOUR);
        sampleDelay10 = circularOffset(writeIndex, 10, SIXTY_FOUR);
        sampleDelay11 = circularOffset(writeIndex, 11, SIXTY_FOUR);
        // Slot 53, just before historyStart.
        previousHistoryIndex = circularOffset(historyStart, 1, SIXTY_FOUR);
        silenceCount = 0;
        // The DiffNew modes skip the peak search for the first 8 samples, while the older slots
        // still hold start values.
        diffCooldown = 8;
        lastPulseValue = 0;
        lastPulseIndex = 0;
        lastPulseTime = 0;
        timeSinceLastPulse = 0;
        // Chains nextIndex so that pairIndex1 to pairIndex4 are bitPosition and the next three
        // slots of the 20-slot ring (0, 1, 2 and 3 here).
        pairIndex4 = nextIndex(pairIndex3 = nextIndex(pairIndex2 = nextIndex(pairIndex1 = bitPosition, 20), 20), 20);
        edgeDistance = 0;
    }

    /**
     * Handles one sample and returns signalDecoder.bitReady. The steps run in this order: store
     * and filter or quantize by mode, detect an edge ten samples back, run the state machine on
     * alternating edges, check the idle limit, then shift all ring indices. Every step reads slots
     * through the indices as they stand before the shift at the end.
     */
    final boolean processSample(short sample) {
        inputSamples[writeIndex] = sample;
        // NORMAL mode: option 2 forces filtering. Otherwise filtering runs only while decoding or
        // while silenceCount is nonzero, and only if option 1 is clear.
        if (mode == FilterMode.NORMAL) {
            if ((options & 2) == 2) {
                // 8th-order IIR filter over the current and the last eight input samples
                if ((options & 0x20) == 32) {
                    filtered[writeIndex] = 1.2254131636585e-05 * inputSamples[writeIndex]
                            + 9.803305309268e-05 * inputSamples[sampleDelay1]
                            + 0.00034311568582438 * inputSamples[sampleDelay2]
                            + 0.00068623137164876 * inputSamples[sampleDelay3]
                            + 0.00085778921456095 * inputSamples[sampleDelay4]
                            + 0.00068623137164876 * inputSamples[sampleDelay5]
                            + 0.00034311568582438 * inputSamples[sampleDelay6]
                            + 9.803305309268e-05 * inputSamples[sampleDelay7]
                            + 1.2254131636585e-05 * inputSamples[sampleDelay8]
                            - (-5.082691067292929 * filtered[sampleDelay1]
                            + 11.671939441545106 * filtered[sampleDelay2]
                            - 15.716031988819847 * filtered[sampleDelay3]
                            + 13.515543856388458 * filtered[sampleDelay4]
                            - 7.579335682826081 * filtered[sampleDelay5]
                            + 2.700585579498258 * filtered[sampleDelay6]
                            - 0.557983022920296 * filtered[sampleDelay7]
                            + 0.051109942126294 * filtered[sampleDelay8]);
                } else if (sampleRate < 6000) {
                    // Used when option 0x20 is clear and sampleRate is under 6000; otherwise the
                    // third set applies.
                    filtered[writeIndex] = 0.00122130219055 * inputSamples[writeIndex]
                            + 0.009770417524403 * inputSamples[sampleDelay1]
                            + 0.034196461335411 * inputSamples[sampleDelay2]
                            + 0.068392922670821 * inputSamples[sampleDelay3]
                            + 0.085491153338527 * inputSamples[sampleDelay4]
                            + 0.068392922670821 * inputSamples[sampleDelay5]
                            + 0.034196461335411 * inputSamples[sampleDelay6]
                            + 0.009770417524403 * inputSamples[sampleDelay7]
                            + 0.00122130219055 * inputSamples[sampleDelay8]
                            - (-2.18280371723522 * filtered[sampleDelay1]
                            + 2.990304913083172 * filtered[sampleDelay2]
                            - 2.530910169286827 * filtered[sampleDelay3]
                            + 1.500195796490402 * filtered[sampleDelay4]
                            - 0.60090342497911 * filtered[sampleDelay5]
                            + 0.160374894400523 * filtered[sampleDelay6]
                            - 0.02545031672786 * filtered[sampleDelay7]
                            + 0.001845385035817 * filtered[sampleDelay8]);
                } else {
                    filtered[writeIndex] = 0.015790482894183 * inputSamples[writeIndex]
                            + 0.126323863153463 * inputSamples[sampleDelay1]
                            + 0.442133521037121 * inputSamples[sampleDelay2]
                            + 0.884267042074242 * inputSamples[sampleDelay3]
                            + 1.105333802592802 * inputSamples[sampleDelay4]
                            + 0.884267042074242 * inputSamples[sampleDelay5]
                            + 0.442133521037121 * inputSamples[sampleDelay6]
                            + 0.126323863153463 * inputSamples[sampleDelay7]
                            + 0.015790482894183 * inputSamples[sampleDelay8]
                            - (0.703089537654633 * filtered[sampleDelay1]
                            + 1.260523059873258 * filtered[sampleDelay2]
                            + 0.553059169732008 * filtered[sampleDelay3]
                            + 0.392799319753115 * filtered[sampleDelay4]
                            + 0.09882634346948 * filtered[sampleDelay5]
                            + 0.030423827492119 * filtered[sampleDelay6]
                            + 0.003366207326548 * filtered[sampleDelay7]
                            + 0.000276155609659 * filtered[sampleDelay8]);
                }
            } else if ((signalDecoder.state() != SignalDecoder.DecoderState.IDLE || silenceCount != 0)
                    && (options & 1) != 1) {
                // The same three coefficient sets as above, chosen the same way.
                if ((options & 0x20) == 32) {
                    filtered[writeIndex] = 1.2254131636585e-05 * inputSamples[writeIndex]
                            + 9.803305309268e-05 * inputSamples[sampleDelay1]
                            + 0.00034311568582438 * inputSamples[sampleDelay2]
                            + 0.00068623137164876 * inputSamples[sampleDelay3]
                            + 0.00085778921456095 * inputSamples[sampleDelay4]
                            + 0.00068623137164876 * inputSamples[sampleDelay5]
                            + 0.00034311568582438 * inputSamples[sampleDelay6]
                            + 9.803305309268e-05 * inputSamples[sampleDelay7]
                            + 1.2254131636585e-05 * inputSamples[sampleDelay8]
                            - (-5.082691067292929 * filtered[sampleDelay1]
                            + 11.671939441545106 * filtered[sampleDelay2]
                            - 15.716031988819847 * filtered[sampleDelay3]
                            + 13.515543856388458 * filtered[sampleDelay4]
                            - 7.579335682826081 * filtered[sampleDelay5]
                            + 2.700585579498258 * filtered[sampleDelay6]
                            - 0.557983022920296 * filtered[sampleDelay7]
                            + 0.051109942126294 * filtered[sampleDelay8]);
                } else if (sampleRate < 6000) {
                    filtered[writeIndex] = 0.00122130219055 * inputSamples[writeIndex]
                            + 0.009770417524403 * inputSamples[sampleDelay1]
                            + 0.034196461335411 * inputSamples[sampleDelay2]
                            + 0.068392922670821 * inputSamples[sampleDelay3]
                            + 0.085491153338527 * inputSamples[sampleDelay4]
                            + 0.068392922670821 * inputSamples[sampleDelay5]
                            + 0.034196461335411 * inputSamples[sampleDelay6]
                            + 0.009770417524403 * inputSamples[sampleDelay7]
                            + 0.00122130219055 * inputSamples[sampleDelay8]
                            - (-2.18280371723522 * filtered[sampleDelay1]
                            + 2.990304913083172 * filtered[sampleDelay2]
                            - 2.530910169286827 * filtered[sampleDelay3]
                            + 1.500195796490402 * filtered[sampleDelay4]
                            - 0.60090342497911 * filtered[sampleDelay5]
                            + 0.160374894400523 * filtered[sampleDelay6]
                            - 0.02545031672786 * filtered[sampleDelay7]
                            + 0.001845385035817 * filtered[sampleDelay8]);
                } else {
                    filtered[writeIndex] = 0.015790482894183 * inputSamples[writeIndex]
                            + 0.126323863153463 * inputSamples[sampleDelay1]
                            + 0.442133521037121 * inputSamples[sampleDelay2]
                            + 0.884267042074242 * inputSamples[sampleDelay3]
                            + 1.105333802592802 * inputSamples[sampleDelay4]
                            + 0.884267042074242 * inputSamples[sampleDelay5]
                            + 0.442133521037121 * inputSamples[sampleDelay6]
                            + 0.126323863153463 * inputSamples[sampleDelay7]
                            + 0.015790482894183 * inputSamples[sampleDelay8]
                            - (0.703089537654633 * filtered[sampleDelay1]
                            + 1.260523059873258 * filtered[sampleDelay2]
                            + 0.553059169732008 * filtered[sampleDelay3]
                            + 0.392799319753115 * filtered[sampleDelay4]
                            + 0.09882634346948 * filtered[sampleDelay5]
                            + 0.030423827492119 * filtered[sampleDelay6]
                            + 0.003366207326548 * filtered[sampleDelay7]
                            + 0.000276155609659 * filtered[sampleDelay8]);
                }
                // Counted down only while this branch filters. It reaches 0 after 150 filtered
                // samples from a preamble start, after which an IDLE decoder gets raw samples
                // again.
                if (silenceCount > 0) {
                    silenceCount--;
                }
            } else {
                // Unfiltered path: filtered equals the raw sample, so the thresholds and
                // recordPeak see raw values.
                filtered[writeIndex] = inputSamples[writeIndex];
            }
            // Hysteresis: between the thresholds the previous level is held. For example, with
            // ±300 a value of 150 after 32767 stays 32767, and only -300 or lower switches to
            // -32768.
            if (filtered[writeIndex] >= highThreshold) {
                quantized[writeIndex] = 32767;
            } else if (filtered[writeIndex] <= lowThreshold) {
                quantized[writeIndex] = -32768;
            } else {
                quantized[writeIndex] = quantized[sampleDelay1];
            }
            // Remove single-sample spikes
            if (sampleRate < 6000) {
                // Option 0x10 turns this pass off; the two-sample pass below still runs under
                // 5000.
                if ((options & 0x10) != 16) {
                    // A high slot between two lows is pulled low, and the reverse, which rewrites
                    // the slot one sample back.
                    if (quantized[sampleDelay2] <= -32768
                            && quantized[sampleDelay1] >= 32767
                            && quantized[writeIndex] <= -32768) {
                        quantized[sampleDelay1] = -32768;
                    } else if (quantized[sampleDelay2] >= 32767
                            && quantized[sampleDelay1] <= -32768
                            && quantized[writeIndex] >= 32767) {
                        quantized[sampleDelay1] = 32767;
                    }
                }
            }
            // Remove two-sample spikes
            if (sampleRate < 5000) {
                // Patterns low-high-high-low and high-low-low-high lose their middle pair. Under
                // 5000 this runs after the single-sample pass, unless option 0x10 is set.
                if (quantized[sampleDelay3] <= -32768
                        && quantized[sampleDelay2] >= 32767
                        && quantized[sampleDelay1] >= 32767
                        && quantized[writeIndex] <= -32768) {
                    quantized[sampleDelay1] = -32768;
                    quantized[sampleDelay2] = -32768;
                } else if (quantized[sampleDelay3] >= 32767
                        && quantized[sampleDelay2] <= -32768
                        && quantized[sampleDelay1] <= -32768
                        && quantized[writeIndex] >= 32767) {
                    quantized[sampleDelay1] = 32767;
                    quantized[sampleDelay2] = 32767;
                }
            }
        } else if (mode == FilterMode.MOTOROLA) {
            // MOTOROLA mode keeps raw samples and decides the level for the slot five samples
            // back, where five later and five earlier samples are known.
            filtered[writeIndex] = inputSamples[writeIndex];
            // After a toggle motorolaHoldCount is 7, so the next 7 samples copy the level without
            // checking for a peak.
            if (motorolaHoldCount == 0) {
                // A local maximum above 7000 flips the level
                if (filtered[sampleDelay5] >= filtered[sampleDelay10]
                        && filtered[sampleDelay5] >= filtered[sampleDelay9]
                        && filtered[sampleDelay5] >= filtered[sampleDelay8]
                        && filtered[sampleDelay5] >= filtered[sampleDelay7]
                        && filtered[sampleDelay5] >= filtered[sampleDelay6]
                        && filtered[sampleDelay5] >= filtered[writeIndex]
                        && filtered[sampleDelay5] >= filtered[sampleDelay1]
                        && filtered[sampleDelay5] >= filtered[sampleDelay2]
                        && filtered[sampleDelay5] >= filtered[sampleDelay3]
                        && filtered[sampleDelay5] >= filtered[sampleDelay4]
                        && filtered[sampleDelay5] >= 7000
                        && (filtered[sampleDelay5] > 0 || filtered[circularOffset(writeIndex, 4, SIXTY_FOUR)] > 0)) {
                    // A peak 15 to 17 samples after the previous toggle does not toggle. For
                    // example, after a toggle at 100, a peak at 116 (gap 16) keeps the level,
                    // while a peak at 118 toggles it.
                    if ((sampleCount - lastMotorolaTime) <= FOURTEEN || (sampleCount - lastMotorolaTime) >= EIGHTEEN) {
                        // Slot six back is the level just before the slot being set, so a toggle
                        // inverts it; a 0 there, from before any write, counts as high and gives
                        // -32768.
                        if (quantized[circularOffset(writeIndex, 6, SIXTY_FOUR)] >= 0) {
                            quantized[sampleDelay5] = -32768;
                        } else {
                            quantized[sampleDelay5] = 32767;
                        }
                        motorolaHoldCount = 7;
                        lastMotorolaTime = sampleCount;
                    } else {
                        // Otherwise the level carries forward by one slot.
                        quantized[sampleDelay5] = quantized[circularOffset(writeIndex, 6, SIXTY_FOUR)];
                    }
                } else {
                    quantized[sampleDelay5] = quantized[circularOffset(writeIndex, 6, SIXTY_FOUR)];
                }
            } else {
                quantized[sampleDelay5] = quantized[circularOffset(writeIndex, 6, SIXTY_FOUR)];
                if (motorolaHoldCount > 0) {
                    motorolaHoldCount--;
                }
            }
        } else if (mode == FilterMode.NexusOneWithOldSwiper) {
            // Spike removal here works on raw samples before filtering. Only full-scale short
            // values match, so it clears one- and two-sample spikes between the extremes.
            nexusSamples[writeIndex] = inputSamples[writeIndex];
            if (nexusSamples[sampleDelay2] <= -32768 && nexusSamples[sampleDelay1] >= 32767 && nexusSamples[writeIndex] <= -32768) {
                nexusSamples[sampleDelay1] = -32768;
            } else if (nexusSamples[sampleDelay2] >= 32767 && nexusSamples[sampleDelay1] <= -32768 && nexusSamples[writeIndex] >= 32767) {
                nexusSamples[sampleDelay1] = 32767;
            }
            if (nexusSamples[sampleDelay3] <= -32768 && nexusSamples[sampleDelay2] >= 32767 && nexusSamples[sampleDelay1] >= 32767 && nexusSamples[writeIndex] <= -32768) {
                nexusSamples[sampleDelay1] = -32768;
                nexusSamples[sampleDelay2] = -32768;
            } else if (nexusSamples[sampleDelay3] >= 32767 && nexusSamples[sampleDelay2] <= -32768 && nexusSamples[sampleDelay1] <= -32768 && nexusSamples[writeIndex] >= 32767) {
                nexusSamples[sampleDelay1] = 32767;
                nexusSamples[sampleDelay2] = 32767;
            }
            // Filter runs three samples behind so the spike removal above has settled
            filtered[sampleDelay3] = 0.00122130219055 * nexusSamples[sampleDelay3]
                    + 0.009770417524403 * nexusSamples[sampleDelay4]
                    + 0.034196461335411 * nexusSamples[sampleDelay5]
                    + 0.068392922670821 * nexusSamples[sampleDelay6]
                    + 0.085491153338527 * nexusSamples[sampleDelay7]
                    + 0.068392922670821 * nexusSamples[sampleDelay8]
                    + 0.034196461335411 * nexusSamples[sampleDelay9]
                    + 0.009770417524403 * nexusSamples[sampleDelay10]
                    + 0.00122130219055 * nexusSamples[sampleDelay11]
                    - (-2.18280371723522 * filtered[sampleDelay4]
                    + 2.990304913083172 * filtered[sampleDelay5]
                    - 2.530910169286827 * filtered[sampleDelay6]
                    + 1.500195796490402 * filtered[sampleDelay7]
                    - 0.60090342497911 * filtered[sampleDelay8]
                    + 0.160374894400523 * filtered[sampleDelay9]
                    - 0.02545031672786 * filtered[sampleDelay10]
                    + 0.001845385035817 * filtered[sampleDelay11]);
            // Thresholds stay at ±300 in this mode, because neither resetThresholds nor
            // updateThresholds sets anything else here.
            if (filtered[sampleDelay3] >= highThreshold) {
                quantized[sampleDelay3] = 32767;
            } else if (filtered[sampleDelay3] <= lowThreshold) {
                quantized[sampleDelay3] = -32768;
            } else {
                quantized[sampleDelay3] = quantized[sampleDelay4];
            }
            // Quantized spike removal is shifted three slots back, like the filter.
            if (quantized[sampleDelay5] <= -32768
                    && quantized[sampleDelay4] >= 32767
                    && quantized[sampleDelay3] <= -32768) {
                quantized[sampleDelay4] = -32768;
            } else if (quantized[sampleDelay5] >= 32767
                    && quantized[sampleDelay4] <= -32768
                    && quantized[sampleDelay3] >= 32767) {
                quantized[sampleDelay4] = 32767;
            }
            if (quantized[sampleDelay6] <= -32768
                    && quantized[sampleDelay5] >= 32767
                    && quantized[sampleDelay4] >= 32767
                    && quantized[sampleDelay3] <= -32768) {
                quantized[sampleDelay4] = -32768;
                quantized[sampleDelay5] = -32768;
            } else if (quantized[sampleDelay6] >= 32767
                    && quantized[sampleDelay5] <= -32768
                    && quantized[sampleDelay4] <= -32768
                    && quantized[sampleDelay3] >= 32767) {
                quantized[sampleDelay4] = 32767;
                quantized[sampleDelay5] = 32767;
            }
        } else if (mode == FilterMode.DiffNew2K) {
            // DiffNew2K: filter, then take the change over two samples and look for its local
            // peaks.
            filtered[writeIndex] = 5.6153572214e-05 * inputSamples[writeIndex]
                    + 0.00044922857771 * inputSamples[sampleDelay1]
                    + 0.001572300021984 * inputSamples[sampleDelay2]
                    + 0.003144600043967 * inputSamples[sampleDelay3]
                    + 0.003930750054959 * inputSamples[sampleDelay4]
                    + 0.003144600043967 * inputSamples[sampleDelay5]
                    + 0.001572300021984 * inputSamples[sampleDelay6]
                    + 0.00044922857771 * inputSamples[sampleDelay7]
                    + 5.6153572214e-05 * inputSamples[sampleDelay8]
                    - (-4.355808286466951 * filtered[sampleDelay1]
                    + 8.818291617321238 * filtered[sampleDelay2]
                    - 10.652441899879769 * filtered[sampleDelay3]
                    + 8.326165573036315 * filtered[sampleDelay4]
                    - 4.286901445233071 * filtered[sampleDelay5]
                    + 1.414001912920507 * filtered[sampleDelay6]
                    - 0.272318832763285 * filtered[sampleDelay7]
                    + 0.023386675551722 * filtered[sampleDelay8]);
            // The sign of this difference shows whether the filtered signal is rising or falling.
            diffValues[writeIndex] = (int) (filtered[writeIndex] - filtered[sampleDelay2]);
            absDiff[writeIndex] = Math.abs(diffValues[writeIndex]);
            // Peaks are judged at slot five back, so both older and newer differences are known.
            diffFlags[sampleDelay5] = 0;
            // A peak needs a magnitude of at least 100 and must be no smaller than the differences
            // 8, 9 and 10 slots back (three to five older) and 2, 1 and 0 slots back (three to
            // five newer); ties count as peaks.
            if (diffCooldown == 0) {
                if (absDiff[sampleDelay5] >= 100) {
                    if (absDiff[sampleDelay5] - absDiff[sampleDelay8] >= 0) {
                        if (absDiff[sampleDelay5] - absDiff[sampleDelay9] >= 0) {
                            if (absDiff[sampleDelay5] - absDiff[sampleDelay10] >= 0) {
                                if (absDiff[sampleDelay5] - absDiff[sampleDelay2] >= 0) {
                                    if (absDiff[sampleDelay5] - absDiff[sampleDelay1] >= 0) {
                                        if (absDiff[sampleDelay5] - absDiff[writeIndex] >= 0) {
                                            diffFlags[sampleDelay5] = 1;
                                            // 8 is decremented right away below, so the next 7
                                            // samples skip the search.
                                            diffCooldown = 8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (diffCooldown > 0) {
                diffCooldown--;
            }
            // Zero except at peaks, where it keeps the signed difference.
            diffSignal[sampleDelay5] = diffFlags[sampleDelay5] * diffValues[sampleDelay5];
            // Clears the slot read as the pulse tap on the previous sample, so each pulse sets the
            // level once and an old pulse does not come back when the 64-slot ring wraps.
            diffPulse[circularOffset(writeIndex, 31, SIXTY_FOUR)] = 0;
            // Age of the last pulse, measured before this sample may replace it.
            timeSinceLastPulse = sampleCount - lastPulseTime;
            // A pulse of the same sign within 30 samples replaces the previous one
            if (diffSignal[sampleDelay5] > 0) {
                diffPulse[sampleDelay5] = diffSignal[sampleDelay5];
                if (lastPulseValue > 0) {
                    if (timeSinceLastPulse <= 30) {
                        diffPulse[lastPulseIndex] = 0;
                    }
                }
                lastPulseValue = diffPulse[sampleDelay5];
                lastPulseIndex = sampleDelay5;
                lastPulseTime = sampleCount;
            } else if (diffSignal[sampleDelay5] < 0) {
                diffPulse[sampleDelay5] = diffSignal[sampleDelay5];
                if (lastPulseValue < 0) {
                    if (timeSinceLastPulse <= 30) {
                        diffPulse[lastPulseIndex] = 0;
                    }
                }
                lastPulseValue = diffPulse[sampleDelay5];
                lastPulseIndex = sampleDelay5;
                lastPulseTime = sampleCount;
            }
            // After 30 samples the last pulse can no longer be cancelled, so the next pulse of
            // either sign starts fresh.
            if (timeSinceLastPulse > 30) {
                lastPulseValue = 0;
            }
            // Pulses are written at slot 5 and read at slot 30, 25 samples later, which gives a
            // later pulse of the same sign time to cancel an earlier one. For example, with
            // positive pulses at counts 100 and 120, the second cancels the first before its read
            // at 125, so only the pulse from 120 sets the level, at 145.
            if (diffPulse[circularOffset(writeIndex, 30, SIXTY_FOUR)] > 0) {
                quantized[writeIndex] = 32767;
            } else if (diffPulse[circularOffset(writeIndex, 30, SIXTY_FOUR)] < 0) {
                quantized[writeIndex] = -32768;
            } else {
                quantized[writeIndex] = quantized[sampleDelay1];
            }
        } else if (mode == FilterMode.DiffNew4K) {
            // DiffNew4K uses the same scheme as DiffNew2K with its own coefficient set, a
            // three-sample change, a narrower peak comparison (slots 7, 8, 3 and 2 back) and a
            // cooldown of 4.
            filtered[writeIndex] = 0.000189134728832 * inputSamples[writeIndex]
                    + 0.00151307783066 * inputSamples[sampleDelay1]
                    + 0.005295772407309 * inputSamples[sampleDelay2]
                    + 0.010591544814617 * inputSamples[sampleDelay3]
                    + 0.013239431018271 * inputSamples[sampleDelay4]
                    + 0.010591544814617 * inputSamples[sampleDelay5]
                    + 0.005295772407309 * inputSamples[sampleDelay6]
                    + 0.00151307783066 * inputSamples[sampleDelay7]
                    + 0.000189134728832 * inputSamples[sampleDelay8]
                    - (-3.630227895916819 * filtered[sampleDelay1]
                    + 6.428098786417692 * filtered[sampleDelay2]
                    - 6.942983628806667 * filtered[sampleDelay3]
                    + 4.932067023910494 * filtered[sampleDelay4]
                    - 2.335152309910459 * filtered[sampleDelay5]
                    + 0.715004275771348 * filtered[sampleDelay6]
                    - 0.128800362342363 * filtered[sampleDelay7]
                    + 0.01041260145788 * filtered[sampleDelay8]);
            diffValues[writeIndex] = (int) (filtered[writeIndex] - filtered[sampleDelay3]);
            absDiff[writeIndex] = Math.abs(diffValues[writeIndex]);
            diffFlags[sampleDelay5] = 0;
            if (diffCooldown == 0) {
                if (absDiff[sampleDelay5] >= 100) {
                    if (absDiff[sampleDelay5] - absDiff[sampleDelay7] >= 0) {
                        if (absDiff[sampleDelay5] - absDiff[sampleDelay8] >= 0) {
                            if (absDiff[sampleDelay5] - absDiff[sampleDelay3] >= 0) {
                                if (absDiff[sampleDelay5] - absDiff[sampleDelay2] >= 0) {
                                    diffFlags[sampleDelay5] = 1;
                                    // Leaves 3 samples without a search after this peak.
                                    diffCooldown = 4;
                                }
                            }
                        }
                    }
                }
            }
            if (diffCooldown > 0) {
                diffCooldown--;
            }
            diffSignal[sampleDelay5] = diffFlags[sampleDelay5] * diffValues[sampleDelay5];
            // The pulse handling matches the DiffNew2K branch.
            diffPulse[circularOffset(writeIndex, 31, SIXTY_FOUR)] = 0;
            timeSinceLastPulse = sampleCount - lastPulseTime;
            if (diffSignal[sampleDelay5] > 0) {
                diffPulse[sampleDelay5] = diffSignal[sampleDelay5];
                if (lastPulseValue > 0) {
                    if (timeSinceLastPulse <= 30) {
                        diffPulse[lastPulseIndex] = 0;
                    }
                }
                lastPulseValue = diffPulse[sampleDelay5];
                lastPulseIndex = sampleDelay5;
                lastPulseTime = sampleCount;
            } else if (diffSignal[sampleDelay5] < 0) {
                diffPulse[sampleDelay5] = diffSignal[sampleDelay5];
                if (lastPulseValue < 0) {
                    if (timeSinceLastPulse <= 30) {
                        diffPulse[lastPulseIndex] = 0;
                    }
                }
                lastPulseValue = diffPulse[sampleDelay5];
                lastPulseIndex = sampleDelay5;
                lastPulseTime = sampleCount;
            }
            if (timeSinceLastPulse > 30) {
                lastPulseValue = 0;
            }
            if (diffPulse[circularOffset(writeIndex, 30, SIXTY_FOUR)] > 0) {
                quantized[writeIndex] = 32767;
            } else if (diffPulse[circularOffset(writeIndex, 30, SIXTY_FOUR)] < 0) {
                quantized[writeIndex] = -32768;
            } else {
                quantized[writeIndex] = quantized[sampleDelay1];
            }
        }
        // Edges are read ten samples behind the newest sample, where every branch has finished
        // rewriting the level.
        if (quantized[historyStart] > quantized[previousHistoryIndex]) {
            currentEdge = Edge.RAISING;
        } else if (quantized[historyStart] < quantized[previousHistoryIndex]) {
            currentEdge = Edge.FALLING;
        } else {
            currentEdge = Edge.NO_EDGE;
        }
        // Only an edge opposite to the last counted one is timed; a missing edge or one in the
        // same direction falls into this branch.
        if (!((currentEdge == Edge.RAISING && previousEdge == Edge.FALLING)
                || (currentEdge == Edge.FALLING && previousEdge == Edge.RAISING))) {
            // The very first edge only starts the clock. previousEdge never returns to NO_EDGE
            // afterward, so this runs once per instance.
            if (currentEdge != Edge.NO_EDGE && previousEdge == Edge.NO_EDGE) {
                lastEdgeTime = sampleCount;
                previousEdge = currentEdge;
                lastInterval = 99999;
                signalDecoder.setState(SignalDecoder.DecoderState.IDLE);
                resetThresholds(false);
            }
        } else {
            // Samples since the previous counted edge; idleCounter restarts because an edge
            // arrived.
            currentInterval = (int) (sampleCount - lastEdgeTime);
            idleCounter = 0;
            if (signalDecoder.state() == SignalDecoder.DecoderState.IDLE) {
                // A preamble starts on two intervals that each fall in the low range and together
                // fall in the short range.
                if (inShortRange(currentInterval + lastInterval)
                        && inLowRange(currentInterval)
                        && inLowRange(lastInterval)) {
                    signalDecoder.setState(SignalDecoder.DecoderState.PREAMBLE);
                    preambleCount = 0;
                    // A new preamble gets fresh peaks and an empty interval window, and
                    // silenceCount keeps NORMAL filtering on for 150 samples.
                    resetThresholds(true);
                    resetIntervals();
                    silenceCount = 150;
                } else {
                    resetThresholds(false);
                }
            } else if (signalDecoder.state() == SignalDecoder.DecoderState.PREAMBLE) {
                // True when the last two intervals together span from preambleMin to preambleMax.
                boolean qoiMatch = ((double) currentInterval + (double) lastInterval) >= signalDecoder.preambleMin()
                        && ((double) currentInterval + (double) lastInterval) <= signalDecoder.preambleMax();
                // DATA starts when a short interval follows a low-range one with a combined span
                // in the preamble window. It also needs at least 48 preamble intervals whose
                // average lies within dataMin to dataMax.
                if (qoiMatch && inShortRange(currentInterval) && inLowRange(lastInterval)
                        && preambleCount >= 48
                        && averageInterval >= signalDecoder.dataMin()
                        && averageInterval <= signalDecoder.dataMax()) {
                    // Reference bit for the first toggle in emitBit.
                    lastBit = 1;
                    signalDecoder.setState(SignalDecoder.DecoderState.DATA);
                    // Thresholds for DATA come from the peaks gathered during the preamble, unless
                    // they are fixed.
                    updateThresholds();
                    for (int i = 0; i < 20; ++i) {
                        edgeIntervals[i] = 0;
                    }
                    dataWriteIndex = 0;
                    bitPosition = 0;
                } else if (inShortRange(currentInterval + lastInterval)) {
                    preambleCount++;
                    recordPeak();
                    // Thresholds adapt once 21 maxima are stored since the last history reset, and
                    // again each time the 24-slot index comes back around to 21.
                    if (risingHistoryIndex == 21) {
                        updateThresholds();
                    }
                    // Intervals outside the expected half-period window count as 9999
                    int value = currentInterval;
                    // With expectedPeriod 30, 0.35 and 0.65 of it give 10 and 19. Because 19 is
                    // below 32, the accepted window becomes 10 to 32.
                    int maxShortLow = (int) ((signalDecoder.expectedPeriod() * 0.7) / 2.);
                    int maxShortHigh = (int) ((signalDecoder.expectedPeriod() * 1.3) / 2.);
                    int period = (int) signalDecoder.expectedPeriod();
                    if (maxShortLow > period - 2) {
                        maxShortLow = period - 2;
                    }
                    if (maxShortHigh < period + 2) {
                        maxShortHigh = period + 2;
                    }
                    if (value < maxShortLow || value > maxShortHigh) {
                        // A 9999 entry lifts the 48-slot average by about 208 (9999/48) until 48
                        // more intervals push it out.
                        value = 9999;
                    }
                    // Running sum: drop the value being overwritten and add the new one. The mean
                    // always divides by 48, so empty slots count as 0.
                    intervalSum -= intervals[intervalIndex];
                    intervalSum += value;
                    intervals[intervalIndex] = value;
                    averageInterval = (double) intervalSum / 48.;
                    intervalIndex = nextIndex(intervalIndex, 48);
                } else {
                    // Any other interval ends the preamble.
                    signalDecoder.setState(SignalDecoder.DecoderState.IDLE);
                    resetThresholds(false);
                }
            } else if (signalDecoder.state() == SignalDecoder.DecoderState.DATA) {
                // Each DATA interval is queued, and bits are decoded from the oldest unconsumed
                // ones.
                edgeIntervals[dataWriteIndex] = currentInterval;
                pairIndex4 = nextIndex(pairIndex3 = nextIndex(pairIndex2 = nextIndex(pairIndex1 = bitPosition, 20), 20), 20);
                // Distance around the 20-slot ring. For example, bitPosition 18 and dataWriteIndex
                // 3 give 3 + 20 - 18 = 5.
                if (dataWriteIndex < bitPosition) {
                    edgeDistance = dataWriteIndex + 20 - bitPosition;
                } else {
                    edgeDistance = dataWriteIndex - bitPosition;
                }
                // Decoding waits until six intervals are stored from bitPosition to the newest
                // (distance 5), so all four pair slots hold intervals measured in this DATA run.
                if (edgeDistance >= 5) {
                    // Patterns are tried in order and the first match wins. Type-0 bits consume
                    // two intervals and type-1 bits one, so four intervals spanning the high range
                    // give two type-0 bits and move bitPosition by 4.
                    if (inHighRange(edgeIntervals[pairIndex1] + edgeIntervals[pairIndex2] + edgeIntervals[pairIndex3] + edgeIntervals[pairIndex4])) {
                        emitBit(0);
                        emitBit(0);
                    } else if (inHighRange(edgeIntervals[pairIndex1] + edgeIntervals[pairIndex2] + edgeIntervals[pairIndex3])
                            && inPeriodRange(edgeIntervals[pairIndex1], 0.2, 0.8)
                            && inPeriodRange(edgeIntervals[pairIndex2], 0.2, 0.8)
                            && inPeriodRange(edgeIntervals[pairIndex3], 0.7, 1.3)) {
                        emitBit(0);
                        emitBit(1);
                    } else if (inHighRange(edgeIntervals[pairIndex1] + edgeIntervals[pairIndex2] + edgeIntervals[pairIndex3])
                            && inPeriodRange(edgeIntervals[pairIndex1], 0.7, 1.3)
                            && inPeriodRange(edgeIntervals[pairIndex2], 0.2, 0.8)
                            && inPeriodRange(edgeIntervals[pairIndex3], 0.2, 0.8)) {
                        emitBit(1);
                        emitBit(0);
                    } else if (inHighRange(edgeIntervals[pairIndex1] + edgeIntervals[pairIndex2])
                            && inPeriodRange(edgeIntervals[pairIndex1], 0.7, 1.3)
                            && inPeriodRange(edgeIntervals[pairIndex2], 0.7, 1.3)) {
                        // Two intervals that are each 0.7 to 1.3 periods give two type-1 bits and
                        // consume both intervals.
                        emitBit(1);
                        emitBit(1);
                    } else if (inShortRange(edgeIntervals[pairIndex1] + edgeIntervals[pairIndex2])) {
                        // Two intervals summing to the short range give one type-0 bit; a single
                        // short interval, or one of 0.75 to 2 periods, gives one type-1 bit.
                        emitBit(0);
                    } else if (inShortRange(edgeIntervals[pairIndex1])) {
                        emitBit(1);
                    } else if (inPeriodRange(edgeIntervals[pairIndex1], 0.75, 2.)) {
                        emitBit(1);
                    } else if (inShortRange(edgeIntervals[pairIndex2] + edgeIntervals[pairIndex3])) {
                        // The last two cases judge the second and third slots and take the first
                        // slot as a type-1 bit, consuming three intervals here and two in the next
                        // case.
                        emitBit(1);
                        emitBit(0);
                    } else if (inPeriodRange(edgeIntervals[pairIndex2], 0.75, 2.)) {
                        emitBit(1);
                        emitBit(1);
                    } else {
                        // No pattern fits, so the decoder drops back to IDLE; queued intervals are
                        // cleared when the next DATA run starts.
                        signalDecoder.setState(SignalDecoder.DecoderState.IDLE);
                        resetThresholds(false);
                    }
                }
                dataWriteIndex = nextIndex(dataWriteIndex, 20);
                // Peaks keep being recorded in DATA so the thresholds follow the signal.
                recordPeak();
                if (risingHistoryIndex == 21) {
                    updateThresholds();
                }
            }
            // These updates apply after every counted edge, whatever the state.
            lastEdgeTime = sampleCount;
            previousEdge = currentEdge;
            lastInterval = currentInterval;
        }
        // Fires after more than idleLimit samples without a counted edge; the sample that held an
        // edge counts as 1, since idleCounter was set to 0 above.
        if (++idleCounter > signalDecoder.idleLimit) {
            idleCounter = 0;
            signalDecoder.setState(SignalDecoder.DecoderState.IDLE);
            resetThresholds(false);
        }
        // Shift the delay indices so each again names the slot K samples behind the next
        // writeIndex.
        sampleDelay11 = sampleDelay10;
        sampleDelay10 = sampleDelay9;
        sampleDelay9 = sampleDelay8;
        sampleDelay8 = sampleDelay7;
        sampleDelay7 = sampleDelay6;
        sampleDelay6 = sampleDelay5;
        sampleDelay5 = sampleDelay4;
        sampleDelay4 = sampleDelay3;
        sampleDelay3 = sampleDelay2;
        sampleDelay2 = sampleDelay1;
        sampleDelay1 = writeIndex;
        if (writeIndex < 63) {
            writeIndex = writeIndex + 1;
        } else {
            writeIndex = 0;
        }
        // historyStart advances with writeIndex, keeping the ten-slot lag.
        previousHistoryIndex = historyStart;
        if (++historyStart >= 64) {
            historyStart = 0;
        }
        sampleCount++;
        // bitReady belongs to SignalDecoder; this method only reports it.
        return signalDecoder.bitReady;
    }

    final byte[] getDecodedData() {
        // Returns whatever SignalDecoder has assembled from the emitted bits.
        return signalDecoder.getDecodedBytes();
    }

    final boolean isDone() {
        return signalDecoder.done;
    }

    // Index `delta` steps before `value` in a circular buffer
    private static int circularOffset(int value, int delta, int size) {
        return ((value - delta) % size + size) % size;
    }

    /**
     * Inclusive bounds given as fractions of expectedPeriod; for example, 0.7 to 1.3 with period
     * 30 is 21 to 39.
     */
    private boolean inPeriodRange(double value, double min, double max) {
        return value >= signalDecoder.expectedPeriod() * min && value <= signalDecoder.expectedPeriod() * max;
    }

    /**
     * Runs from lowRangeMax to preambleMin inclusive. It shares lowRangeMax with inLowRange, so a
     * value equal to it passes both checks.
     */
    private boolean inShortRange(double value) {
        return value >= signalDecoder.lowRangeMax() && value <= signalDecoder.preambleMin();
    }

    private boolean inLowRange(double value) {
        return value >= signalDecoder.lowRangeMin() && value <= signalDecoder.lowRangeMax();
    }

    /**
     * Runs from preambleMax to highRangeMax inclusive.
     */
    private boolean inHighRange(double value) {
        return value >= signalDecoder.preambleMax() && value <= signalDecoder.highRangeMax();
    }

    /**
     * Type 0 repeats lastBit and consumes two stored intervals; type 1 flips lastBit (1 to 0, 0 to
     * 1, while 2 stays 2) and consumes one. For example, starting from lastBit 1, the types 1, 0,
     * 1 send 0, 0, 1.
     */
    private void emitBit(int type) {
        if (type == 0) {
            currentBit = lastBit;
        } else if (type == 1) {
            if (lastBit == 0) {
                currentBit = 1;
            } else if (lastBit == 1) {
                currentBit = 0;
            } else {
                currentBit = 2;
            }
            lastBit = currentBit;
        }
        signalDecoder.emitBit(currentBit);
        bitPosition = nextIndex(bitPosition, 20);
        if (type == 0) {
            bitPosition = nextIndex(bitPosition, 20);
        }
    }

    /**
     * Wraps to 0 at max; for example, nextIndex(19, 20) is 0.
     */
    private static int nextIndex(int current, int max) {
        int next = current + 1;
        return next >= max ? 0 : next;
    }
}
