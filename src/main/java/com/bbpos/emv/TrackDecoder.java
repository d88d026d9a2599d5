/*
 * Packs incoming bits, most significant first, into bytes in one of two 2048-byte buffers, and
 * hands a finished frame over by swapping the buffers. A caller feeds bits through processBit and
 * moves the decoder between IDLE, PREAMBLE and DATA with setState. In SILENCE mode a frame
 * completes on leaving DATA for IDLE; in LENGTH mode it completes once enough bytes are collected.
 * Completion sets frameReady, and getFrame then returns a copy. The constructor also derives
 * timing thresholds as multiples of samples per bit, which the getters expose.
 */
package com.bbpos.emv;

final class TrackDecoder
{
  // Three possible states at any time.
  enum DecodeState {
    IDLE,
    PREAMBLE,
    DATA
  };

  // Member variables.
  private DecodeState state;
  /**
   * Chooses how a frame ends: SILENCE on the DATA to IDLE change in setState, LENGTH by byte count
   * in processBit.
   */
  private SwipeDecoder.StopReason mode;
  private int sampleRate;
  private int carrierFrequency;
  private double samplesPerBit;
  protected double sixPeriod;
  private double quarterPeriod;
  private double fourTenthsPeriod;
  private double sixTenthsPeriod;
  private double threeQuarterPeriod;
  private double onePointTwoFivePeriod;
  private double onePointSevenFivePeriod;
  private double twoPointTwoFivePeriod;
  /**
   * Cleared while the first byte is filled and set while the second is; cleared again on entering
   * DATA and by getFrame.
   */
  protected boolean bitValue;
  protected boolean frameReady = false;

  private byte []bufferA = new byte[2048];
  private byte []bufferB = new byte[2048];
  /**
   * currentBuffer receives bits; completedBuffer points at the other buffer after a swap and stays
   * null until the first frame completes.
   */
  private byte []currentBuffer = bufferA;
  private byte []completedBuffer = null;
  private int byteIndex = 0;
  private int frameLength = 0;
  private int preambleCount;
  private int leaderCount;
  /**
   * -128 is 0x80 as a byte, so the first bit of each byte lands in the most significant position.
   */
  private byte bitMask = -128;

  private CalibrationPoint []frameTypes;

  public TrackDecoder(SwipeDecoder.StopReason mode, int carrierFrequency, int sampleRate, CalibrationPoint []frameTypes) {
    this.state = DecodeState.IDLE;
    this.preambleCount = 0;
    this.leaderCount = 0;
    this.bitValue = false;
    this.frameTypes = frameTypes;

    this.mode = mode;
    // The rate starts at 44100 whatever is passed; only an argument of exactly 16000 replaces it
    // below, recomputing samplesPerBit and the thresholds. A carrierFrequency of zero gives
    // Infinity rather than an exception, since the division is in double.
    this.sampleRate = 44100;
    this.carrierFrequency = carrierFrequency;
    this.samplesPerBit = (double)this.sampleRate / (double)this.carrierFrequency;

    // Set the calibration point timing values to base values.
    updateThresholds();

    if (sampleRate == 16000) {
      this.sampleRate = sampleRate;
      this.samplesPerBit = (double)this.sampleRate / (double)this.carrierFrequency;
      updateThresholds();
    }

    reset();
  }

  final DecodeState getState() {
    return state;
  }

  final SwipeDecoder.StopReason getMode() {
    return mode;
  }

  /**
   * Gets the number of samples per bit
   *
   * @return double containing samples/bit.
   */
  final double getSamplesPerBit() {
    return samplesPerBit;
  }

  final double getQuarterPeriod() {
    return quarterPeriod;
  }

  final double getFourTenthsPeriod() {
    return fourTenthsPeriod;
  }

  final double getSixTenthsPeriod() {
    return sixTenthsPeriod;
  }

  final double getThreeQuarterPeriod() {
    return threeQuarterPeriod;
  }

  final double getOnePointTwoFivePeriod() {
    return onePointTwoFivePeriod;
  }

  final double getOnePointSevenFivePeriod() {
    return onePointSevenFivePeriod;
  }

  final double getTwoPointTwoFivePeriod() {
    return twoPointTwoFivePeriod;
  }

  /**
   * Allocates new buffers instead of clearing the old ones, so no frame is pending afterwards and
   * completedBuffer is null again.
   */
  final void reset() {
    this.state = DecodeState.IDLE;

    bufferA = new byte[2048];
    bufferB = new byte[2048];
    currentBuffer = bufferA;
    completedBuffer = null;

    byteIndex = 0;
    frameLength = 0;
    bitMask = -128;
    frameReady = false;
    preambleCount = 0;
    leaderCount = 0;

    bitValue = false;
  }

  /**
   * A bit value other than 0 or 1 leaves its position as it was, but the mask still advances past
   * it.
   */
  final void processBit(byte bit) {
    if(bit == 0) {
      currentBuffer[byteIndex] &= (byte)(~bitMask);
    }
    else if(bit == 1) { // 1
      currentBuffer[byteIndex] |= bitMask;
    }
    // The byte is promoted to int and shifted with its sign, so 0x80 becomes 0xC0; masking with
    // 0x7F leaves 0x40. After eight shifts the mask reaches 0, marking a full byte.
    bitMask >>= 1;
    bitMask &= 0x7F; // >> in Java is signed, so MSB carries. Clear this manually.

    if(byteIndex < 2) {
      if(byteIndex == 0) {
        bitValue = false;
      } else if(byteIndex == 1) {
        bitValue = true;
      }
    }

    if (bitMask == 0) {
      bitMask = -128;
      // byteIndex stops at 2047, so bytes beyond the buffer keep overwriting the last slot.
      if (byteIndex < 2048 - 1) {
        byteIndex++;
      }

      if (mode == SwipeDecoder.StopReason.SILENCE) {
      } else if (mode == SwipeDecoder.StopReason.LENGTH) {
        // Without frameTypes, LENGTH mode neither checks bytes nor completes a frame here.
        if (frameTypes == null) {
          return;
        }

        int value = (int)(currentBuffer[0] & 0xFF);
        int length = frameTypes.length;
        // The first byte is accepted only when it is zero and frameTypes is non-empty. The test
        // does not depend on the array entries, so any non-empty array behaves the same; otherwise
        // the decoder falls back to IDLE.
        if (byteIndex == 1) { // check 1st byte
          Boolean found = false;
          for (int i = 0; i < length; i++) {
            if (value == 0) {
              found = true;
              leaderCount = 0;
              break;
            }
          }

          if (!found) {
            // we're done here
            setState(DecodeState.IDLE);
          }

          return;
        }
        
        if (byteIndex == 4) { // check 4th byte
          for (int i = 0; i < length; i++) {
            if (value == 0) {
              preambleCount = 0;
              break;
            }
          }
          return;
        }

        if (byteIndex > 4) {
          // we don't want to quit till we have enough data
          if (byteIndex >= preambleCount + leaderCount) {
            setState(DecodeState.IDLE);

            // A frame still waiting for getFrame is kept, and the bytes just collected are not
            // swapped out.
            if (!frameReady) {
              // swap buffers
              if (currentBuffer == bufferA) {
                currentBuffer = bufferB;
                completedBuffer = bufferA;
              }
              else {
                currentBuffer = bufferA;
                completedBuffer = bufferB;
              }

              frameReady = true;
              byteIndex = 0;
              bitMask = -128;
              frameLength = preambleCount + leaderCount;
            }
          }
        }
      }
    } 
  }

  /**
   * Side effects run only on an actual change of state; setting the current state again does
   * nothing.
   */
  final void setState(DecodeState newState) {
    final DecodeState previousState = state;

    if(newState != state) {
      state = newState;
      if(state == DecodeState.IDLE) {
        if(mode == SwipeDecoder.StopReason.SILENCE) {
          if (previousState == DecodeState.DATA) {
            if (!frameReady) {
              // swap buffers
              if(currentBuffer == bufferA) {
                currentBuffer = bufferB;
                completedBuffer = bufferA;
              }
              else {
                currentBuffer = bufferA;
                completedBuffer = bufferB;
              }

              frameReady = true;
              // Counts only full bytes; bits of a partly filled byte are dropped, so 21 bits give
              // a 2-byte frame.
              frameLength = byteIndex;
              byteIndex = 0;
              bitMask = -128;
            }
          }
        } else if (mode == SwipeDecoder.StopReason.LENGTH) {
        }
          // Runs on every change to IDLE in either mode, so the next bits start a fresh byte at
          // index 0.
          byteIndex = 0;
          bitMask = -128;
      }
      else if(state == DecodeState.PREAMBLE) {
        // Entering PREAMBLE clears frameReady, so a frame not yet taken with getFrame can be
        // replaced by the next completed one.
        frameReady = false;
        leaderCount = 0;
        preambleCount = 0;
        byteIndex = 0;
        bitMask = -128;
      }
      else if(state == DecodeState.DATA) {
        bitValue = false; // 0 case
      }
    }

    if (previousState != state) {
      // Transitioning...

      if (previousState == DecodeState.IDLE) {
        if (state == DecodeState.PREAMBLE) {

        }
      }

      // ------------------------------------------------------------
      if (previousState == DecodeState.PREAMBLE) {
        if (state == DecodeState.DATA) {

        }
      }

      // ------------------------------------------------------------
      if (previousState == DecodeState.DATA) {
        if (state == DecodeState.IDLE) {

        }
      } 

      // ------------------------------------------------------------
      if (previousState == DecodeState.PREAMBLE) {
        if (state == DecodeState.IDLE) {

        }
      } 

    }
  }

  /**
   * Call only after frameReady is true. Before the first frame, completedBuffer is null and
   * System.arraycopy throws NullPointerException.
   */
  final byte[] getFrame() {
    byte []frame = new byte[frameLength];
    System.arraycopy(completedBuffer, 0, frame, 0, frameLength);
    frameReady = false;
    bitValue = false;

    return frame;
  }


  /**
   * With samplesPerBit 20, for example, the values are 120, 5, 8, 12, 15, 25, 35 and 45.
   */
  private void updateThresholds()
  {
    sixPeriod = (samplesPerBit * 6);
    quarterPeriod = samplesPerBit * 0.25;
    fourTenthsPeriod = samplesPerBit * 0.4;
    sixTenthsPeriod = samplesPerBit * 0.6;
    threeQuarterPeriod = samplesPerBit * 0.75;
    onePointTwoFivePeriod = samplesPerBit * 1.25;
    onePointSevenFivePeriod = samplesPerBit * 1.75;
    twoPointTwoFivePeriod = samplesPerBit * 2.25;
  }
}
