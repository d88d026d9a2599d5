/*
 * Turns a stream of 16-bit signed samples, fed one at a time through processSample, into bits that
 * are handed to a TrackDecoder. Each call stores the sample in 64-slot ring buffers and runs the
 * filter and level-slicing branch chosen by the DecodeMode. It then looks for alternating level
 * changes ten samples behind the newest sample and measures the intervals between them. Those
 * intervals drive the decoder's IDLE, PREAMBLE and DATA states: a run of roughly half-period
 * intervals is accepted as preamble, and in DATA the buffered intervals are matched to patterns
 * and emitted through pushBit. processSample returns the decoder's frameReady flag, after which
 * getDecodedData returns the frame.
 */
package com.bbpos.emv;

final class SwipeDecoder {
	/**
	 * Number of slots in each peak ring; updateThresholds divides by RISING_PEAK_COUNT for both
	 * arrays, and resetState clears both with the same loop, so the two counts must stay equal.
	 */
	private static final int RISING_PEAK_COUNT = 24;
	private static final int FALLING_PEAK_COUNT = 24;
	/**
	 * The preamble average always divides by this count, so it only reaches the true mean once
	 * this many intervals have been recorded since clearHistory.
	 */
	private static final int PERIOD_HISTORY_COUNT = 48;
	private static final int EDGE_BUFFER_COUNT = 20;
	/**
	 * Size of every sample ring; several wrap steps use the literals 63 and 64, so those must
	 * follow any change here.
	 */
	private static final int BUFFER_SIZE = 64;
	/**
	 * Fixed slicing level used before any peaks are averaged, and permanently in
	 * NexusOneWithOldSwiper mode, LENGTH mode, or when flag bit 8 is set.
	 */
	private static final int THRESHOLD_DEFAULT = 300;
	/**
	 * Number of filtered samples that NORMAL mode keeps filtering after a preamble is first
	 * detected, even if the state falls back to IDLE.
	 */
	private static final int BIT_HOLDOFF_DEFAULT = 150;
	
	/**
	 * Read back from the TrackDecoder through getMode; LENGTH turns off peak tracking and adaptive
	 * thresholds.
	 */
	enum StopReason {
		SILENCE,
		LENGTH
	}

	/**
	 * Selects which branch of processSample filters and slices each sample.
	 */
	enum DecodeMode {
		NORMAL,
		MOTOROLA,
		NexusOneWithOldSwiper,
		DiffNew2K,
		DiffNew4K,
	}

	/**
	 * Direction of the level change seen at historyIndex on the current sample; NO_EDGE when the
	 * level did not change.
	 */
	enum EdgeState {
		NO_EDGE,
		RAISING,
		FALLING
	}
	
	private DecodeMode mode;
	
	/**
	 * Bit mask tested in processSample and updateThresholds with the values 0x01, 0x02, 0x04,
	 * 0x08, 0x10 and 0x20.
	 */
	private int flags;
	private TrackDecoder decoder;
	/**
	 * Compared against 6000 and 5000 to pick the filter coefficient set and which glitch rules
	 * apply.
	 */
	private int sampleRate;
	  	
	/**
	 * Filtered values at or above upperThreshold slice to 32767, values at or below lowerThreshold
	 * slice to -32768, and values in between keep the previous level, which gives hysteresis.
	 */
	private int upperThreshold;
	private int lowerThreshold;
	/**
	 * Rings of the maxima before falling edges and the minima before rising edges, averaged by
	 * updateThresholds.
	 */
	private double[] risingPeaks;
	private double[] fallingPeaks;
	private int risingPeakIndex;
	private int fallingPeakIndex;						
	/**
	 * Ring of preamble edge intervals; an out-of-range interval is stored as 9999 so it pulls
	 * averagePeriod far outside the accepted window.
	 */
	private int[] periodHistory;
	private int periodIndex;
	private int periodSum;
	/**
	 * periodSum divided by PERIOD_HISTORY_COUNT, kept as a running mean by subtracting the slot
	 * about to be overwritten.
	 */
	private double averagePeriod;
	/**
	 * Samples since the last alternating edge; exceeding decoder.sixPeriod drops the decoder back
	 * to IDLE.
	 */
	private int samplesSinceEdge;
	private EdgeState currentEdge;
	/**
	 * Direction of the last counted edge; it only changes when an edge is counted, so a new edge
	 * counts only if it reverses this direction.
	 */
	private EdgeState previousEdge;
	private int edgeInterval;
	/**
	 * Interval before edgeInterval; the value 99999 makes any sum with it fall outside every band,
	 * so detection needs two real intervals.
	 */
	private int lastInterval;
	private long sampleCount;
	private long lastEdgeTime;
	/**
	 * Ring of DATA-state edge intervals, written at dataHead and consumed from dataTail by
	 * pushBit.
	 */
	private int[] edgeTimes;
	/**
	 * Slot receiving the newest sample in all 64-slot rings.
	 */
	private int writeIndex = 0;
	/**
	 * Slot examined for edges; it always trails writeIndex by ten slots, giving the mode branches
	 * room to rewrite recent levels before they are read.
	 */
	private int historyIndex;
	/**
	 * Intervals accepted since PREAMBLE began; DATA can only be entered after 48.
	 */
	private int preambleCount;
	private double[] sampleBuffer;
	private int[] levelBuffer;
	private double[] filteredBuffer;
	/**
	 * In NexusOneWithOldSwiper mode this holds the raw samples after glitch correction and feeds
	 * the filter with a three-sample delay.
	 */
	private double[] nexusFiltered;
	/**
	 * DiffNew modes: signed difference of the filter output, its magnitude, the local-maximum
	 * marks, the marked signed differences, and the pulses that set the level.
	 */
	private int[] diffValues;
	private int[] diffAbs;
	private int[] diffFlags;
	private int[] diffEdges;
	private int[] diffPulses;
	/**
	 * Samples left before the MOTOROLA branch searches for the next peak; it searches every sample
	 * while this is zero.
	 */
	private int motorolaCounter;
	private long lastMotorolaTime;
	/**
	 * lagN always holds the slot N samples behind writeIndex; all eleven are shifted by one at the
	 * end of each processSample call.
	 */
	private int lag1;
	private int lag2;
	private int lag3;
	private int lag4;
	private int lag5;
	private int lag6;
	private int lag7;
	private int lag8;
	private int bitHoldoff;
	private int lag9;
	private int lag10;
	private int lag11;
	private int previousHistoryIndex;
	/**
	 * Samples left before the DiffNew branches may mark another difference peak.
	 */
	private int cooldown;
	/**
	 * Sign-carrying value, slot and sample time of the last DiffNew pulse, used to drop an earlier
	 * same-sign pulse when a second one follows within 30 samples.
	 */
	private int lastPulseSign;
	private int lastPulseIndex;
	private long lastPulseTime;
	private long timeSinceLastPulse;
	/**
	 * Bit values are 0 or 1, with 2 meaning no known bit; pushBit derives the next bit from
	 * lastBitValue.
	 */
	private byte bitValue;
	private byte lastBitValue;
	/**
	 * Slots of the four oldest unconsumed intervals in edgeTimes, starting at dataTail.
	 */
	private int edgeIndex0;
	private int edgeIndex1;
	private int edgeIndex2;
	private int edgeIndex3;
	/**
	 * dataHead is where the next interval is written, dataTail the oldest unconsumed interval, and
	 * dataSpan the distance between them modulo EDGE_BUFFER_COUNT.
	 */
	private int dataHead;
	private int dataTail;
	private int dataSpan;

	public SwipeDecoder(StopReason reason, int slurThreshold, int clippingThreshold, 
			DecodeMode decodeMode, CalibrationPoint[] calibrationPoints, int swiperFlags) 
	{
		mode = decodeMode;
		// The TrackDecoder gets the given rate and calibration points, while slurThreshold is kept
		// here as sampleRate and selects the filter and glitch rules below.
		decoder = new TrackDecoder(reason, slurThreshold, clippingThreshold, calibrationPoints);
		sampleRate = slurThreshold;
		flags = swiperFlags;
		risingPeaks = new double[RISING_PEAK_COUNT];
		fallingPeaks = new double[FALLING_PEAK_COUNT];
		periodHistory = new int[PERIOD_HISTORY_COUNT];
		edgeTimes = new int[EDGE_BUFFER_COUNT];

		// The decoder is reset before the ring positions are set up, so the state checks in
		// processSample start from the decoder's reset state.
		decoder.reset();
		writeIndex = 0;
		// With historyIndex at 0, this gives ringOffset(0, 10, 64) = 54, placing edge detection
		// ten slots behind writeIndex.
		historyIndex = ringOffset(historyIndex, 10, BUFFER_SIZE);
		sampleCount = 0;
		samplesSinceEdge = 0;
		currentEdge = EdgeState.NO_EDGE;
		edgeInterval = 99999;
		lastEdgeTime = 0;
		previousEdge = EdgeState.NO_EDGE;
		lastInterval = 99999;
		preambleCount = 0;
		// Neither bit is known until the preamble ends; lastBitValue is set to 1 when DATA is
		// entered.
		bitValue = 2;
		lastBitValue = 2;
		sampleBuffer = new double[BUFFER_SIZE];
		levelBuffer = new int[BUFFER_SIZE];
		filteredBuffer = new double[BUFFER_SIZE];
		nexusFiltered = new double[BUFFER_SIZE];
		diffValues = new int[BUFFER_SIZE];
		diffAbs = new int[BUFFER_SIZE];
		diffFlags = new int[BUFFER_SIZE];
		diffEdges = new int[BUFFER_SIZE];
		diffPulses = new int[BUFFER_SIZE];
		// The counter reaches zero after seven samples, so the first MOTOROLA peak search happens
		// on the eighth sample.
		motorolaCounter = 7;
		lastMotorolaTime = 0;

		resetState(true);
		clearHistory();
		// With writeIndex 0 these wrap to the end of the ring, for example lag1 = 63 and lag11 =
		// 53.
		lag1 = ringOffset(writeIndex, 1, BUFFER_SIZE);
		lag2 = ringOffset(writeIndex, 2, BUFFER_SIZE);
		lag3 = ringOffset(writeIndex, 3, BUFFER_SIZE);
		lag4 = ringOffset(writeIndex, 4, BUFFER_SIZE);
		lag5 = ringOffset(writeIndex, 5, BUFFER_SIZE);
		lag6 = ringOffset(writeIndex, 6, BUFFER_SIZE);
		lag7 = ringOffset(writeIndex, 7, BUFFER_SIZE);
		lag8 = ringOffset(writeIndex, 8, BUFFER_SIZE);
		lag9 = ringOffset(writeIndex, 9, BUFFER_SIZE);
		lag10 = ringOffset(writeIndex, 10, BUFFER_SIZE);
		lag11 = ringOffset(writeIndex, 11, BUFFER_SIZE);
		previousHistoryIndex = ringOffset(historyIndex, 1, BUFFER_SIZE);
		bitHoldoff = 0;
		cooldown = 8;
		lastPulseSign = 0;
		lastPulseIndex = 0;
		lastPulseTime = 0;
		timeSinceLastPulse = 0;
		edgeIndex0 = dataTail;
		edgeIndex1 = nextIndex(edgeIndex0, EDGE_BUFFER_COUNT);
		edgeIndex2 = nextIndex(edgeIndex1, EDGE_BUFFER_COUNT);
		edgeIndex3 = nextIndex(edgeIndex2, EDGE_BUFFER_COUNT);
		dataSpan = 0;
	}
	
	/**
	 * A partial reset only restores the default thresholds and rewinds both peak indexes, so the
	 * old peaks remain in the averages; a full reset also zeroes every stored peak.
	 */
	private void resetState(boolean fullReset) {
		upperThreshold = THRESHOLD_DEFAULT;
		lowerThreshold = -THRESHOLD_DEFAULT;
		risingPeakIndex = 0;
		fallingPeakIndex = 0;
		
		if (fullReset) {
			for (int i = 0; i < RISING_PEAK_COUNT; i++) {
				risingPeaks[i] = 0;
				fallingPeaks[i] = 0;
			}			
		}
	}

	/**
	 * Averages the peak rings into slicing thresholds, with unfilled slots counting as zero. For
	 * example, with 21 rising peaks of 4000 and three zero slots, the sum 84000 divided by 24 is
	 * 3500, which is halved to 1750, or quartered to 875 when flag bit 4 is set; falling peaks are
	 * negative, so lowerThreshold ends up negative.
	 */
	private void updateThresholds() {

		if (mode == DecodeMode.NexusOneWithOldSwiper || decoder.getMode() == StopReason.LENGTH || (flags & 8) == 8) {
			upperThreshold = THRESHOLD_DEFAULT;
			lowerThreshold = -THRESHOLD_DEFAULT;
			
		} else {
			upperThreshold = 0;
			lowerThreshold = 0;
			
			for (int i = 0; i < RISING_PEAK_COUNT; i++) {
				// Each peak is truncated to an int before it is summed.
				upperThreshold += (int) risingPeaks[i];
				lowerThreshold += (int) fallingPeaks[i];
			}
			
			if ((flags & 4) == 4) {
				upperThreshold = upperThreshold / RISING_PEAK_COUNT / 4;
				lowerThreshold = lowerThreshold / RISING_PEAK_COUNT / 4;			
			} else {
				upperThreshold = upperThreshold / RISING_PEAK_COUNT / 2;
				lowerThreshold = lowerThreshold / RISING_PEAK_COUNT / 2;				
			}			
		}
	}

	/**
	 * Empties the preamble interval history so the average starts again from zero.
	 */
	private void clearHistory() {
		for (int i = 0; i < PERIOD_HISTORY_COUNT; i++) {
			periodHistory[i] = 0;
		}
		
		periodIndex = 0;
		periodSum = 0;
		averagePeriod = 0;
	}

	/**
	 * Called once per counted edge in PREAMBLE and DATA. It scans the last samplesPerBit filtered
	 * values ending at historyIndex, storing the minimum when the level rose and the maximum when
	 * it fell. Nothing is recorded in NexusOneWithOldSwiper mode or when the decoder reports
	 * LENGTH.
	 */
	private void trackEdgePeaks() {	
		
		if (mode != DecodeMode.NexusOneWithOldSwiper && decoder.getMode() != StopReason.LENGTH) {
			
			if (currentEdge == EdgeState.RAISING) {
				double minPeak = 32767;
				int sampleIndex = historyIndex;
				
				for (int i = 0; i < (int)decoder.getSamplesPerBit(); i++) {
					if (filteredBuffer[sampleIndex] < minPeak) {
						minPeak = filteredBuffer[sampleIndex];
					}
					
					sampleIndex--;
					if (sampleIndex < 0) {
						// Wraps to the last slot of the 64-slot ring when scanning backwards past
						// slot 0.
						sampleIndex = 63;
					}
				}
			
				fallingPeaks[fallingPeakIndex] = minPeak;
				fallingPeakIndex = nextIndex(fallingPeakIndex, FALLING_PEAK_COUNT);

			} else if (currentEdge == EdgeState.FALLING) {
				double maxPeak = -32768;
				int sampleIndex = historyIndex;

				for (int i = 0; i < (int)decoder.getSamplesPerBit(); i++) {
					if (filteredBuffer[sampleIndex] > maxPeak) {
						maxPeak = filteredBuffer[sampleIndex];
					}

					sampleIndex--;
					if (sampleIndex < 0) {
						sampleIndex = 63;
					}
				}
			
				risingPeaks[risingPeakIndex] = maxPeak;
				risingPeakIndex = nextIndex(risingPeakIndex, RISING_PEAK_COUNT);
			}
			
		}
	}
	
	/**
	 * Processes one sample and returns the decoder's frameReady flag. The order matters: filtering
	 * and slicing write levelBuffer up to five slots behind writeIndex, edge detection then reads
	 * ten slots behind, and the lag indexes and write position advance only at the end. The caller
	 * must supply samples at the rate the filters and the decoder's periods assume.
	 */
	final boolean processSample(short val) {
		sampleBuffer[writeIndex] = val;

		if (mode == DecodeMode.NORMAL) {
			// With flag 0x02 set, every sample is filtered; otherwise raw samples pass through
			// while the decoder is IDLE and no holdoff remains, or always when flag bit 1 is set.
			if ((flags & 0x02) == 0x02) {
				if ((flags & 0x0020) == 0x0020) {
					// Order-8 recursive filter combining the current and eight previous raw
					// samples with the eight previous outputs; flag 0x20 selects this coefficient
					// set over the rate-based ones.
					filteredBuffer[writeIndex] = (double)(sampleBuffer[writeIndex] * 0.000012254131636585) +
							(sampleBuffer[lag1] * 0.00009803305309268) +
							(sampleBuffer[lag2] * 0.00034311568582438) +
							(sampleBuffer[lag3] * 0.00068623137164876) +
							(sampleBuffer[lag4] * 0.00085778921456095) +
							(sampleBuffer[lag5] * 0.00068623137164876) +
							(sampleBuffer[lag6] * 0.00034311568582438) +
							(sampleBuffer[lag7] * 0.00009803305309268) +
							(sampleBuffer[lag8] * 0.000012254131636585) + 
							(filteredBuffer[lag1] * 5.082691067292929) - 
							(filteredBuffer[lag2] * 11.671939441545106) + 
							(filteredBuffer[lag3] * 15.716031988819847) - 
							(filteredBuffer[lag4] * 13.515543856388458) + 
							(filteredBuffer[lag5] * 7.579335682826081) - 
							(filteredBuffer[lag6] * 2.700585579498258) + 
							(filteredBuffer[lag7] * 0.557983022920296) - 
							(filteredBuffer[lag8] * 0.051109942126294);

				} else if (this.sampleRate < 6000){	
					filteredBuffer[writeIndex] = (double)(sampleBuffer[writeIndex] * 0.00122130219055) +
							(sampleBuffer[lag1] * 0.009770417524403) + 
							(sampleBuffer[lag2] * 0.034196461335411) +
							(sampleBuffer[lag3] * 0.068392922670821) +
							(sampleBuffer[lag4] * 0.085491153338527) +
							(sampleBuffer[lag5] * 0.068392922670821) +
							(sampleBuffer[lag6] * 0.034196461335411) +
							(sampleBuffer[lag7] * 0.009770417524403) +
							(sampleBuffer[lag8] * 0.00122130219055) +
							(filteredBuffer[lag1] * 2.18280371723522) -
							(filteredBuffer[lag2] * 2.990304913083172) +
							(filteredBuffer[lag3] * 2.530910169286827) -
							(filteredBuffer[lag4] * 1.500195796490402) +
							(filteredBuffer[lag5] * 0.60090342497911) -
							(filteredBuffer[lag6] * 0.160374894400523) +
							(filteredBuffer[lag7] * 0.02545031672786) -
							(filteredBuffer[lag8] * 0.001845385035817);			
				} else {		 
					 filteredBuffer[writeIndex] = (sampleBuffer[writeIndex] * 0.015790482894183) + 
							 (sampleBuffer[lag1] * 0.126323863153463) + 
							 (sampleBuffer[lag2] * 0.442133521037121) +
							 (sampleBuffer[lag3] * 0.884267042074242) +
							 (sampleBuffer[lag4] * 1.105333802592802) + 
							 (sampleBuffer[lag5] * 0.884267042074242) + 
							 (sampleBuffer[lag6] * 0.442133521037121) + 
							 (sampleBuffer[lag7] * 0.126323863153463) +
							 (sampleBuffer[lag8] * 0.015790482894183) -
							 (filteredBuffer[lag1] * 0.703089537654633) -
							 (filteredBuffer[lag2] * 1.260523059873258) - 
							 (filteredBuffer[lag3] * 0.553059169732008) - 
							 (filteredBuffer[lag4] * 0.392799319753115) - 
							 (filteredBuffer[lag5] * 0.09882634346948) -
							 (filteredBuffer[lag6] * 0.030423827492119) - 
							 (filteredBuffer[lag7] * 0.003366207326548) -
							 (filteredBuffer[lag8] * 0.000276155609659);
			    }
				
			} else if ((decoder.getState() == TrackDecoder.DecodeState.IDLE && this.bitHoldoff == 0)
					|| (flags & 1) == 1) {
				// During passthrough the raw value is stored as filter output, so it becomes the
				// feedback history when filtering resumes.
				filteredBuffer[writeIndex] = sampleBuffer[writeIndex];

			} else {
				if ((flags & 0x0020) == 0x0020) {
					filteredBuffer[writeIndex] = (sampleBuffer[writeIndex] * 0.000012254131636585) + 
							(sampleBuffer[lag1] * 0.00009803305309268) +
							(sampleBuffer[lag2] * 0.00034311568582438) +
							(sampleBuffer[lag3] * 0.00068623137164876) +
							(sampleBuffer[lag4] * 0.00085778921456095) +
							(sampleBuffer[lag5] * 0.00068623137164876) +
							(sampleBuffer[lag6] * 0.00034311568582438) +
							(sampleBuffer[lag7] * 0.00009803305309268) +
							(sampleBuffer[lag8] * 0.000012254131636585) +
							(filteredBuffer[lag1] * 5.082691067292929) - 
							(filteredBuffer[lag2] * 11.671939441545106) + 
							(filteredBuffer[lag3] * 15.716031988819847) - 
							(filteredBuffer[lag4] * 13.515543856388458) + 
							(filteredBuffer[lag5] * 7.579335682826081) - 
							(filteredBuffer[lag6] * 2.700585579498258) + 
							(filteredBuffer[lag7] * 0.557983022920296) - 
							(filteredBuffer[lag8] * 0.051109942126294);

				} else if (this.sampleRate < 6000) {
					filteredBuffer[writeIndex] = (double)(sampleBuffer[writeIndex] * 0.00122130219055) +
							(sampleBuffer[lag1] * 0.009770417524403) +
							(sampleBuffer[lag2] * 0.034196461335411) +
							(sampleBuffer[lag3] * 0.068392922670821) +
							(sampleBuffer[lag4] * 0.085491153338527) +
							(sampleBuffer[lag5] * 0.068392922670821) +
							(sampleBuffer[lag6] * 0.034196461335411) +
							(sampleBuffer[lag7] * 0.009770417524403) +
							(sampleBuffer[lag8] * 0.00122130219055) +
							(filteredBuffer[lag1] * 2.18280371723522) - 
							(filteredBuffer[lag2] * 2.990304913083172) +
							(filteredBuffer[lag3] * 2.530910169286827) - 
							(filteredBuffer[lag4] * 1.500195796490402) +
							(filteredBuffer[lag5] * 0.60090342497911) - 
							(filteredBuffer[lag6] * 0.160374894400523) +
							(filteredBuffer[lag7] * 0.02545031672786) -
							(filteredBuffer[lag8] * 0.001845385035817);			
				} else {		
					filteredBuffer[writeIndex] = (sampleBuffer[writeIndex] * 0.015790482894183) +
							(sampleBuffer[lag1] * 0.126323863153463) + 
							(sampleBuffer[lag2] * 0.442133521037121) +
							(sampleBuffer[lag3] * 0.884267042074242) +
							(sampleBuffer[lag4] * 1.105333802592802) +
							(sampleBuffer[lag5] * 0.884267042074242) +
							(sampleBuffer[lag6] * 0.442133521037121) +
							(sampleBuffer[lag7] * 0.126323863153463) +
							(sampleBuffer[lag8] * 0.015790482894183) -
							(filteredBuffer[lag1] * 0.703089537654633) - 
							(filteredBuffer[lag2] * 1.260523059873258) -
							(filteredBuffer[lag3] * 0.553059169732008) - 
							(filteredBuffer[lag4] * 0.392799319753115) -
							(filteredBuffer[lag5] * 0.09882634346948) - 
							(filteredBuffer[lag6] * 0.030423827492119) -
							(filteredBuffer[lag7] * 0.003366207326548) -
							(filteredBuffer[lag8] * 0.000276155609659);
				}
				// The holdoff only counts down on filtered samples, so it extends filtering for
				// 150 of them after a preamble starts.
				if (bitHoldoff > 0) {
					bitHoldoff--;
				}
			}

			// Slices to one of two full-scale levels; a value between the thresholds copies the
			// previous level. If the thresholds are both 0, a value of exactly 0 slices high
			// because this test comes first.
			if (filteredBuffer[writeIndex] >= upperThreshold) {
				levelBuffer[writeIndex] = 32767;

			} else if (filteredBuffer[writeIndex] <= lowerThreshold) {
				levelBuffer[writeIndex] = -32768;

			} else {
				levelBuffer[writeIndex] = levelBuffer[lag1];
			}

			// Removes a one-sample level spike: low, high, low becomes low, low, low at lag1, and
			// the reverse, unless flag 0x10 is set.
			if (sampleRate < 6000 && ((flags & 0x0010) != 0x0010)) {
				if ((levelBuffer[lag2] <= -32768) && (levelBuffer[lag1] >= 32767) && (levelBuffer[writeIndex] <= (-32768))) {
					levelBuffer[lag1] = -32768;

				} else if ((levelBuffer[lag2] >= 32767) && (levelBuffer[lag1] <= -32768) && (levelBuffer[writeIndex] >= 32767)) {
					levelBuffer[lag1] = 32767;
				}
			}

			// Below 5000 a two-sample spike is also flattened, for example low, high, high, low
			// becomes four lows.
			if (sampleRate < 5000) {
				if ((levelBuffer[lag3] <= (-32768)) && (levelBuffer[lag2] >= 32767) && (levelBuffer[lag1] >= 32767) && (levelBuffer[writeIndex] <= (-32768))) {
					levelBuffer[lag1] = -32768;
					levelBuffer[lag2] = -32768;

				} else if ((levelBuffer[lag3] >= 32767) && (levelBuffer[lag2] <= -32768) && (levelBuffer[lag1] <= -32768) && (levelBuffer[writeIndex] >= 32767)) {
					levelBuffer[lag1] = 32767;
					levelBuffer[lag2] = 32767;
				}								
			}			
			
		} else if (mode == DecodeMode.MOTOROLA) {
			// The MOTOROLA branch slices raw samples directly, toggling the level at strong
			// positive peaks instead of comparing against thresholds.
			filteredBuffer[writeIndex] = sampleBuffer[writeIndex];

			if (motorolaCounter == 0) {
				// lag5 counts as a peak when it is at least 7000 and no smaller than every other
				// sample from writeIndex back to lag10, an eleven-sample window centred on it.
				if (filteredBuffer[lag5] >= filteredBuffer[lag10] && filteredBuffer[lag5] >= filteredBuffer[lag9] &&
						filteredBuffer[lag5] >= filteredBuffer[lag8] && filteredBuffer[lag5] >= filteredBuffer[lag7] &&
						filteredBuffer[lag5] >= filteredBuffer[lag6] && filteredBuffer[lag5] >= filteredBuffer[writeIndex] &&
						filteredBuffer[lag5] >= filteredBuffer[lag1] && filteredBuffer[lag5] >= filteredBuffer[lag2] &&
						filteredBuffer[lag5] >= filteredBuffer[lag3] && filteredBuffer[lag5] >= filteredBuffer[lag4] &&
						(filteredBuffer[lag5] >= 7000) && (filteredBuffer[lag5] > 0 || filteredBuffer[ringOffset(writeIndex, 4, BUFFER_SIZE)] > 0)) {

					// A peak 15 to 17 samples after the last toggle leaves the level unchanged,
					// and the counter is not reloaded, so the search continues on the next sample.
					if (sampleCount - lastMotorolaTime > 14 && sampleCount - lastMotorolaTime < 18) {
						levelBuffer[lag5] = levelBuffer[ringOffset(writeIndex, 6, BUFFER_SIZE)];

					} else {
						// The new level at lag5 is the opposite of the level one slot earlier, so
						// each accepted peak flips the level.
						if (levelBuffer[ringOffset(writeIndex, 6, BUFFER_SIZE)] >= 0) {
							levelBuffer[lag5] = -32768;
							
						} else {
							levelBuffer[lag5] = 32767;
						}
						
						motorolaCounter = 7;
						lastMotorolaTime = sampleCount;
					}

				} else {
					levelBuffer[lag5] = levelBuffer[ringOffset(writeIndex, 6, BUFFER_SIZE)];
				}

			} else {
				// Without a search the level one slot back is carried forward, so levelBuffer
				// stays constant between toggles.
				levelBuffer[lag5] = levelBuffer[ringOffset(writeIndex, 6, BUFFER_SIZE)];
				if (motorolaCounter > 0) {
					motorolaCounter--;
				}
			}
			
		} else if (mode == DecodeMode.NexusOneWithOldSwiper) {
			nexusFiltered[writeIndex] = sampleBuffer[writeIndex];

			// Glitch removal runs on the raw samples here, so only runs at the exact clip values
			// 32767 and -32768 are flattened before filtering.
			if ((nexusFiltered[lag2] <= -32768) && (nexusFiltered[lag1] >= 32767) && (nexusFiltered[writeIndex] <= (-32768))) {
				nexusFiltered[lag1] = -32768;

			} else if ((nexusFiltered[lag2] >= 32767) && (nexusFiltered[lag1] <= -32768) && (nexusFiltered[writeIndex] >= 32767)) {
				nexusFiltered[lag1] = 32767;
			}
			
			if ((nexusFiltered[lag3] <= (-32768)) && (nexusFiltered[lag2] >= 32767) && (nexusFiltered[lag1] >= 32767) && (nexusFiltered[writeIndex] <= (-32768))) {
				nexusFiltered[lag1] = -32768;
				nexusFiltered[lag2] = -32768;

			} else if ((nexusFiltered[lag3] >= 32767) && (nexusFiltered[lag2] <= -32768) && (nexusFiltered[lag1] <= -32768) && (nexusFiltered[writeIndex] >= 32767)) {
				nexusFiltered[lag1] = 32767;
				nexusFiltered[lag2] = 32767;
			}

			// The filter is evaluated three slots back so that the corrections just applied to
			// lag1 and lag2 are in place before those samples become inputs. It uses the same
			// coefficients as the sub-6000 NORMAL filter.
			filteredBuffer[lag3] = (double)(nexusFiltered[lag3] * 0.00122130219055) +
					(nexusFiltered[lag4] * 0.009770417524403) +
					(nexusFiltered[lag5] * 0.034196461335411) +
					(nexusFiltered[lag6] * 0.068392922670821) +
					(nexusFiltered[lag7] * 0.085491153338527) +
					(nexusFiltered[lag8] * 0.068392922670821) +
					(nexusFiltered[lag9] * 0.034196461335411) +
					(nexusFiltered[lag10] * 0.009770417524403) +
					(nexusFiltered[lag11] * 0.00122130219055) +
					(filteredBuffer[lag4] * 2.18280371723522) -
					(filteredBuffer[lag5] * 2.990304913083172) + 
					(filteredBuffer[lag6] * 2.530910169286827) - (filteredBuffer[lag7] * 1.500195796490402) +
					(filteredBuffer[lag8] * 0.60090342497911) - (filteredBuffer[lag9] * 0.160374894400523) +
					(filteredBuffer[lag10] * 0.02545031672786) - (filteredBuffer[lag11] * 0.001845385035817);				

			// Slicing and the one- and two-sample spike rules repeat here, shifted three slots
			// back to follow the delayed filter output.
			if (filteredBuffer[lag3] >= upperThreshold) {
				levelBuffer[lag3] = 32767;

			} else if (filteredBuffer[lag3] <= lowerThreshold) {
				levelBuffer[lag3] = -32768;

			} else {
				levelBuffer[lag3] = levelBuffer[lag4];
			}

			if ((levelBuffer[lag5] <= -32768) && (levelBuffer[lag4] >= 32767) && (levelBuffer[lag3] <= (-32768))) {
				levelBuffer[lag4] = -32768;

			} else if ((levelBuffer[lag5] >= 32767) && (levelBuffer[lag4] <= -32768) && (levelBuffer[lag3] >= 32767)) {
				levelBuffer[lag4] = 32767;
			}

			if ((levelBuffer[lag6] <= -32768) && (levelBuffer[lag5] >= 32767) && (levelBuffer[lag4] >= 32767) && (levelBuffer[lag3] <= -32768)) {
				levelBuffer[lag4] = -32768;
				levelBuffer[lag5] = -32768;

			} else if ((levelBuffer[lag6] >= 32767) && (levelBuffer[lag5] <= -32768) && (levelBuffer[lag4] <= -32768) && (levelBuffer[lag3] >= 32767)) {
				levelBuffer[lag4] = 32767;
				levelBuffer[lag5] = 32767;
			}					
			
		} else if (mode == DecodeMode.DiffNew2K) {
			
			// DiffNew2K filters the samples, then turns the difference of the output over two
			// samples into sparse signed pulses that set the level.
			filteredBuffer[writeIndex] = (double)(sampleBuffer[writeIndex] * 0.000056153572214) +
					(sampleBuffer[lag1] * 0.00044922857771) +
					(sampleBuffer[lag2] * 0.001572300021984) +
					(sampleBuffer[lag3] * 0.003144600043967) +
					(sampleBuffer[lag4] * 0.003930750054959) +
					(sampleBuffer[lag5] * 0.003144600043967) +
					(sampleBuffer[lag6] * 0.001572300021984) +
					(sampleBuffer[lag7] * 0.00044922857771) +
					(sampleBuffer[lag8] * 0.000056153572214) +
					(filteredBuffer[lag1] * 4.355808286466951) -
					(filteredBuffer[lag2] * 8.818291617321238) +
					(filteredBuffer[lag3] * 10.652441899879769) -
					(filteredBuffer[lag4] * 8.326165573036315) +
					(filteredBuffer[lag5] * 4.286901445233071) -
					(filteredBuffer[lag6] * 1.414001912920507) +
					(filteredBuffer[lag7] * 0.272318832763285) -
					(filteredBuffer[lag8] * 0.023386675551722);
				
			diffValues[writeIndex] = (int)(filteredBuffer[writeIndex] - filteredBuffer[lag2]);
			diffAbs[writeIndex] = Math.abs(diffValues[writeIndex]);
			// Bandpass, find difference magnitude maxima and NMS
			diffFlags[lag5] = 0;
									
			// A peak is marked at lag5 when its magnitude is at least 100 and no smaller than its
			// neighbours at lag1, lag2, writeIndex, lag8, lag9 and lag10, with cooldown clear.
			if (cooldown == 0 && diffAbs[lag5] >= 100 && (diffAbs[lag5] - diffAbs[lag8]) >= 0 && (diffAbs[lag5] - diffAbs[lag9]) >= 0 && 
						(diffAbs[lag5] - diffAbs[lag10]) >= 0 && (diffAbs[lag5] - diffAbs[lag2]) >= 0 && (diffAbs[lag5] - diffAbs[lag1]) >= 0 && 
						(diffAbs[lag5] - diffAbs[writeIndex]) >= 0) {
				diffFlags[lag5] = 1;
				cooldown = 8;
			} 
			
			// The cooldown is set to 8 and then immediately decremented, so the next mark can be
			// made at the earliest eight samples later.
			if (cooldown > 0) {
				cooldown--;
			}
			
			diffEdges[lag5] = diffFlags[lag5] * diffValues[lag5];
			// Clears the slot that lag5 will reach 26 samples from now, so a stale pulse from a
			// previous pass through the ring never survives.
			diffPulses[ringOffset(writeIndex, 31, BUFFER_SIZE)] = 0;
			timeSinceLastPulse = sampleCount - lastPulseTime;
		
			if (diffEdges[lag5] > 0) {
				// Positive pulse
				diffPulses[lag5] = diffEdges[lag5];	
				
				// A second pulse of the same sign within 30 samples zeroes the earlier one, so the
				// earlier one only affects the level if it was already read 25 samples after being
				// written.
				if (lastPulseSign > 0 && timeSinceLastPulse <= 30) {
					diffPulses[lastPulseIndex] = 0;
				}
				
				lastPulseSign = diffPulses[lag5];
				lastPulseIndex = lag5;
				lastPulseTime = sampleCount;
			
			} else if (diffEdges[lag5] < 0) {
				// Negative pulse
				diffPulses[lag5] = diffEdges[lag5];	
				
				if (lastPulseSign < 0 && timeSinceLastPulse <= 30) {
					diffPulses[lastPulseIndex] = 0;
				}
					
				lastPulseSign = diffPulses[lag5];	
				lastPulseIndex = lag5;
				lastPulseTime = sampleCount;						
			}
			
			// Uses the gap measured before this sample's pulse was recorded.
			if (timeSinceLastPulse > 30) {
				lastPulseSign = 0;
			}
		 
			// Pulses are read 25 samples after being written at lag5; a positive pulse sets the
			// level high, a negative one low, and no pulse keeps the previous level.
			if (diffPulses[ringOffset(writeIndex, 30, BUFFER_SIZE)] > 0) {
				levelBuffer[writeIndex] = 32767;
			
			} else if (diffPulses[ringOffset(writeIndex, 30, BUFFER_SIZE)] < 0){
				levelBuffer[writeIndex] = -32768;
			
			} else {
				levelBuffer[writeIndex] = levelBuffer[lag1];
			}
			
		} else if (mode == DecodeMode.DiffNew4K) {
			
			// DiffNew4K follows the DiffNew2K steps with its own coefficients, a three-sample
			// difference, a shorter neighbour check and a four-sample cooldown.
			filteredBuffer[writeIndex] = (double)(sampleBuffer[writeIndex] * 0.000189134728832) +
					(sampleBuffer[lag1] * 0.00151307783066) +
					(sampleBuffer[lag2] * 0.005295772407309) +
					(sampleBuffer[lag3] * 0.010591544814617) +
					(sampleBuffer[lag4] * 0.013239431018271) +
					(sampleBuffer[lag5] * 0.010591544814617) +
					(sampleBuffer[lag6] * 0.005295772407309) +
					(sampleBuffer[lag7] * 0.00151307783066) +
					(sampleBuffer[lag8] * 0.000189134728832) +
					(filteredBuffer[lag1] * 3.630227895916819) -
					(filteredBuffer[lag2] * 6.428098786417692) +
					(filteredBuffer[lag3] * 6.942983628806667) -
					(filteredBuffer[lag4] * 4.932067023910494) +
					(filteredBuffer[lag5] * 2.335152309910459) -
					(filteredBuffer[lag6] * 0.715004275771348) +
					(filteredBuffer[lag7] * 0.128800362342363) -
					(filteredBuffer[lag8] * 0.01041260145788);
				
			diffValues[writeIndex] = (int)(filteredBuffer[writeIndex] - filteredBuffer[lag3]);
			diffAbs[writeIndex] = Math.abs(diffValues[writeIndex]);
			// Bandpass, find difference magnitude maxima and NMS
			diffFlags[lag5] = 0;

			if (cooldown == 0 && diffAbs[lag5] >= 100 && (diffAbs[lag5] - diffAbs[lag7]) >= 0 && 
					(diffAbs[lag5] - diffAbs[lag8]) >= 0 && (diffAbs[lag5] - diffAbs[lag3]) >= 0 && (diffAbs[lag5] - diffAbs[lag2]) >= 0) {
				diffFlags[lag5] = 1;
				cooldown = 4;
			} 
			
			if (cooldown > 0) {
				cooldown--;
			}
			
			diffEdges[lag5] = diffFlags[lag5] * diffValues[lag5];
			diffPulses[ringOffset(writeIndex, 31, BUFFER_SIZE)] = 0;
			timeSinceLastPulse = sampleCount - lastPulseTime;
		
			if (diffEdges[lag5] > 0) {
				// Positive pulse
				diffPulses[lag5] = diffEdges[lag5];	
				
				if (lastPulseSign > 0 && timeSinceLastPulse <= 30) {
					diffPulses[lastPulseIndex] = 0;
				}
				
				lastPulseSign = diffPulses[lag5];	
				lastPulseIndex = lag5;
				lastPulseTime = sampleCount;		
			
			} else if (diffEdges[lag5] < 0) {
				// Negative pulse
				diffPulses[lag5] = diffEdges[lag5];	
				
				if (lastPulseSign < 0 && timeSinceLastPulse <= 30) {
					diffPulses[lastPulseIndex] = 0;
				}
					
				lastPulseSign = diffPulses[lag5];	
				lastPulseIndex = lag5;
				lastPulseTime = sampleCount;						
			}
			
			if (timeSinceLastPulse > 30) {
				lastPulseSign = 0;
			}
		
			if (diffPulses[ringOffset(writeIndex, 30, BUFFER_SIZE)] > 0) {
				levelBuffer[writeIndex] = 32767;
			
			} else if (diffPulses[ringOffset(writeIndex, 30, BUFFER_SIZE)] < 0){
				levelBuffer[writeIndex] = -32768;
			
			} else {
				levelBuffer[writeIndex] = levelBuffer[lag1];
			}
		}
		
		// Because only two levels exist, any change between successive history slots is a full
		// swing in one direction.
		if (levelBuffer[historyIndex] > levelBuffer[previousHistoryIndex]) {
			currentEdge = EdgeState.RAISING;
			
		} else if (levelBuffer[historyIndex] < levelBuffer[previousHistoryIndex]) {
			currentEdge = EdgeState.FALLING;
			
		} else {
			currentEdge = EdgeState.NO_EDGE;
		}
		
		// Only an edge that reverses the previous counted edge is timed; edges seen while
		// previousEdge is NO_EDGE are handled below.
		if ((currentEdge == EdgeState.RAISING && previousEdge == EdgeState.FALLING) ||
				(currentEdge == EdgeState.FALLING && previousEdge == EdgeState.RAISING)) {
			edgeInterval = (int)(sampleCount - lastEdgeTime);
			samplesSinceEdge = 0;

			stateHandling:
			if (decoder.getState() == TrackDecoder.DecodeState.IDLE) {
				int doubleInterval = edgeInterval + lastInterval;

				if (isInUpperBand(doubleInterval) && isInLowerBand(edgeInterval)
						&& isInLowerBand(lastInterval)) {							
					decoder.setState(TrackDecoder.DecodeState.PREAMBLE);
					preambleCount = 0;
					resetState(true);
					clearHistory();
					bitHoldoff = BIT_HOLDOFF_DEFAULT;
					
				} else {
					// Anything else keeps the peak history and returns the thresholds to their
					// defaults.
					resetState(false);
				}				
				
			} else if (decoder.getState() == TrackDecoder.DecodeState.PREAMBLE) {
				int doubleInterval = edgeInterval + lastInterval;
				
				// The exit from the preamble is a half-period interval followed by a full one,
				// summing to 1.25 to 1.75 periods, after at least 48 preamble intervals with an
				// average of 0.4 to 0.6 periods.
				if (doubleInterval >= decoder.getOnePointTwoFivePeriod() && doubleInterval <= decoder.getOnePointSevenFivePeriod()) {
					if (isInUpperBand(edgeInterval) && isInLowerBand(lastInterval)) { 
						if (preambleCount >= 48) { 			
							if (averagePeriod >= decoder.getFourTenthsPeriod() && averagePeriod <= decoder.getSixTenthsPeriod()) { 
								lastBitValue = 1;
								decoder.setState(TrackDecoder.DecodeState.DATA);

								// Thresholds are refreshed from the preamble peaks, and the
								// interval ring is emptied before the first data edge.
								updateThresholds();

								for (int i = 0; i < EDGE_BUFFER_COUNT; i++) {
									edgeTimes[i] = 0;
								}
								
								dataHead = 0;
								dataTail = 0;
		
								break stateHandling;
							}
						}
					}
				}
						
				// When the exit test does not pass, a pair of intervals summing to about one
				// period extends the preamble; any other pair returns to IDLE.
				if (isInUpperBand(doubleInterval)) {
					preambleCount++;
					trackEdgePeaks();

					// The index hits 21 after 21 recorded maxima and then again every 24, so the
					// thresholds are refreshed periodically.
					if (risingPeakIndex == 21) {
						updateThresholds();
					}

					int sample = edgeInterval;
					// For samplesPerBit 10 this gives 3 to 6, then the high bound is raised to at
					// least 12, so intervals 3 to 12 are kept and others become 9999.
					int lowThreshold = (int)(decoder.getSamplesPerBit() * 0.7 / 2);
					int highThreshold = (int)(decoder.getSamplesPerBit() * 1.3 / 2);
					
					int samplesPerBit = (int)decoder.getSamplesPerBit();
					
					int safeLowThreshold = samplesPerBit - 2;
					int safeHighThreshold = samplesPerBit + 2;

 					if (lowThreshold > safeLowThreshold) {
						lowThreshold = safeLowThreshold;
					}
					
 					if (highThreshold < safeHighThreshold) {
						highThreshold = safeHighThreshold;
					}

 					if (sample < lowThreshold || sample > highThreshold) {
						sample = 9999;
					}

 					// Replacing a 9999 entry shifts the average by about 208 for as long as it
 					// stays in the 48-entry window.
 					periodSum -= periodHistory[this.periodIndex];
 					periodSum += sample;
					periodHistory[this.periodIndex] = sample;
					averagePeriod = (double)periodSum / (double)PERIOD_HISTORY_COUNT;
					periodIndex = nextIndex(periodIndex, PERIOD_HISTORY_COUNT);

				} else {
					decoder.setState(TrackDecoder.DecodeState.IDLE);
					resetState(false);
				}

			} else if (decoder.getState() == TrackDecoder.DecodeState.DATA) {
				// Each data edge adds one interval; decoding waits until the span from dataTail to
				// the newly written dataHead is at least five, that is six stored intervals.
				edgeTimes[dataHead] = edgeInterval;
				edgeIndex0 = dataTail;
				edgeIndex1 = nextIndex(edgeIndex0, EDGE_BUFFER_COUNT);
				edgeIndex2 = nextIndex(edgeIndex1, EDGE_BUFFER_COUNT);
				edgeIndex3 = nextIndex(edgeIndex2, EDGE_BUFFER_COUNT);

				if (dataHead < dataTail) {
					dataSpan = EDGE_BUFFER_COUNT + dataHead - dataTail;
				} else {
					dataSpan = dataHead - dataTail;
				}
				
				// Patterns are tried in order from the oldest intervals, longest first, consuming
				// two, three or four intervals; the later fallback tests consume fewer, and no
				// match returns to IDLE.
				if (dataSpan >= 5) {
					if (isInOuterBand(edgeTimes[edgeIndex0] + edgeTimes[edgeIndex1] + edgeTimes[edgeIndex2] +
							edgeTimes[edgeIndex3])) { 
						pushBit(0);
						pushBit(0);

					} else if (isInOuterBand(edgeTimes[edgeIndex0] + edgeTimes[edgeIndex1] + edgeTimes[edgeIndex2]) && 
							isWithinRatio(edgeTimes[edgeIndex0], 0.2, 0.8) && isWithinRatio(edgeTimes[edgeIndex1], 0.2, 0.8) && 
							isWithinRatio(edgeTimes[edgeIndex2], 0.7, 1.3)) { 
						pushBit(0);
						pushBit(1);

					} else if (isInOuterBand(edgeTimes[edgeIndex0] + edgeTimes[edgeIndex1] + edgeTimes[edgeIndex2]) && 
							isWithinRatio(edgeTimes[edgeIndex0], 0.7, 1.3) && isWithinRatio(edgeTimes[edgeIndex1], 0.2, 0.8) && 
							isWithinRatio(edgeTimes[edgeIndex2], 0.2, 0.8)) { 
						pushBit(1);
						pushBit(0);

					} else if (isInOuterBand(edgeTimes[edgeIndex0] + edgeTimes[edgeIndex1]) &&
							isWithinRatio(edgeTimes[edgeIndex0], 0.7, 1.3) && isWithinRatio(edgeTimes[edgeIndex1], 0.7, 1.3)) { 						
						pushBit(1);
						pushBit(1);

					} else if (isInUpperBand(edgeTimes[edgeIndex0] + edgeTimes[edgeIndex1])) { 
						pushBit(0);

					} else if (isInUpperBand(edgeTimes[edgeIndex0])) { 
						pushBit(1);

					} else if (isWithinRatio(edgeTimes[edgeIndex0], 0.75, 2.0)) { 
						pushBit(1);

					} else if (isInUpperBand(edgeTimes[edgeIndex1] + edgeTimes[edgeIndex2])) { 
						pushBit(1);
						pushBit(0);

					} else if (isWithinRatio(edgeTimes[edgeIndex1], 0.75, 2.0)) { 
						pushBit(1);
						pushBit(1);

					} else {
						decoder.setState(TrackDecoder.DecodeState.IDLE);
						resetState(false);
					}
				}

				dataHead = nextIndex(dataHead, EDGE_BUFFER_COUNT);
				trackEdgePeaks();

				if (risingPeakIndex == 21) {
					updateThresholds();
				}
			}
			
			// Only counted edges update these, so an interval always spans two reversing edges.
			lastEdgeTime = sampleCount;
			previousEdge = currentEdge;
			lastInterval = edgeInterval;
		
		} else if (currentEdge != EdgeState.NO_EDGE && previousEdge == EdgeState.NO_EDGE) {
			lastEdgeTime = sampleCount;
			previousEdge = currentEdge;
			lastInterval = 99999;
			decoder.setState(TrackDecoder.DecodeState.IDLE);
			resetState(false);
		}
		
		samplesSinceEdge++;
		
		// More than decoder.sixPeriod samples without a counted edge ends any preamble or data in
		// progress.
		if (samplesSinceEdge > decoder.sixPeriod) {
			samplesSinceEdge = 0;
			decoder.setState(TrackDecoder.DecodeState.IDLE);
			resetState(false);
		}
		
		// Shifts each lag one slot later, so every lagN stays N slots behind writeIndex after it
		// advances.
		this.lag11 = this.lag10;
		this.lag10 = this.lag9;
		this.lag9 = this.lag8;
		this.lag8 = this.lag7;
		this.lag7 = this.lag6;		
		this.lag6 = this.lag5;	
		this.lag5 = this.lag4;
		this.lag4 = this.lag3;
		this.lag3 = this.lag2;
		this.lag2 = this.lag1;
		this.lag1 = writeIndex;
		
		if (writeIndex < 63) {
			writeIndex++;
		} else {
			writeIndex = 0;
		}

		previousHistoryIndex = historyIndex;
		historyIndex++;
		
		if (historyIndex >= 64) {
			historyIndex = 0;
		}
		
		sampleCount++;

		return decoder.frameReady;
	}
	
	/**
	 * Returns whatever frame the TrackDecoder holds, normally read after processSample has
	 * returned true.
	 */
	final byte[] getDecodedData() {
		return decoder.getFrame();
	}
	
	/**
	 * Reports the decoder's bitValue field.
	 */
	final boolean isComplete() {
		return decoder.bitValue;
	}

	/**
	 * Subtracts an offset and wraps into 0 to bufferSize - 1, including for negatives:
	 * ringOffset(0, 10, 64) = 54.
	 */
	private static int ringOffset(int value, int offset, int bufferSize) {
		return (((value - offset) % bufferSize) + bufferSize) % bufferSize;
	}

	/**
	 * Steps an index forward by one, wrapping to 0 at bufferSize.
	 */
	private static int nextIndex(int value, int bufferSize) {
		value++;
		if (value >= bufferSize) {
			value = 0;
		}

		return value;
	}

	/**
	 * Tests an interval against a multiple range of samplesPerBit; for samplesPerBit 10, 0.2 to
	 * 0.8 accepts 2 through 8.
	 */
	private boolean isWithinRatio(double value, double min, double max) {
		return (value >= decoder.getSamplesPerBit() * min && value <= decoder.getSamplesPerBit() * max);
	}

	/**
	 * Roughly one bit period, from the three-quarter to the one-and-a-quarter period value.
	 */
	private boolean isInUpperBand(double value) {
		return (value >= decoder.getThreeQuarterPeriod() && value <= decoder.getOnePointTwoFivePeriod());
	}

	/**
	 * Roughly half a period; it shares its upper bound with isInUpperBand, so a value exactly at
	 * three quarters passes both.
	 */
	private boolean isInLowerBand(double value) {
		return (value >= decoder.getQuarterPeriod() && value <= decoder.getThreeQuarterPeriod());
	}

	/**
	 * Roughly two bit periods, from 1.75 to 2.25 periods.
	 */
	private boolean isInOuterBand(double value) {
		return (value >= decoder.getOnePointSevenFivePeriod() && value <= decoder.getTwoPointTwoFivePeriod());
	}

	/**
	 * Emits one bit to the decoder and consumes intervals. An argument of 0 repeats lastBitValue
	 * and consumes two intervals; 1 flips lastBitValue, or keeps 2 if no bit is known, and
	 * consumes one; any other value does nothing.
	 */
	private void pushBit(int secondaryBit) {
		if (secondaryBit == 0) {
			bitValue = lastBitValue;
			decoder.processBit(bitValue);	
			// A zero bit consumes two edge intervals
			dataTail = nextIndex(nextIndex(dataTail, EDGE_BUFFER_COUNT), EDGE_BUFFER_COUNT);
		
		} else if (secondaryBit == 1) {
			if (lastBitValue == 0) {
				bitValue = 1;
				
			} else if (lastBitValue == 1) {
				bitValue = 0;
				
			} else {
				bitValue = 2;
			}
			
			decoder.processBit(bitValue);
			lastBitValue = bitValue;
			dataTail = nextIndex(dataTail, EDGE_BUFFER_COUNT);
		}
	}
}
