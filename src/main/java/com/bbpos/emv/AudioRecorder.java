/*
 * Records mono 16-bit PCM at 44100 Hz on a background thread and passes every sample to a
 * SwipeDecoder, reporting each decode result to the CommLink listener. start builds and starts the
 * AudioRecord under a class-wide lock and then launches the read loop, which runs while running is
 * true. stop clears that flag, waits for the loop thread to end and only then releases the
 * recorder. Between startCapture and stopCapture, the loop also copies raw bytes into a buffer
 * that the capture methods later turn into samples.
 */
package com.bbpos.emv;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

final class AudioRecorder extends DataChannel {
    private static final Object LOCK = new Object();
    private static final int bufferSize = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT) * 50;
    /**
     * Volatile because start and stop write it on the caller's thread while the read loop checks
     * it on every pass.
     */
    protected volatile boolean running = false;
    private boolean capturing = false;
    private ByteArrayOutputStream samples = new ByteArrayOutputStream();
    protected boolean paused = false;
    private AudioRecord recorder;
    private Thread thread;
    private CommLink listener;
    private SwipeDecoder detector;

    protected AudioRecorder(CommLink l) {
        listener = l;
        initDetector();
    }

    /**
     * Replaces the decoder with a new one built from AudioConfig settings; the constructor calls
     * it so the loop always has a decoder.
     */
    protected final void initDetector() {
        detector = new SwipeDecoder(
                SwipeDecoder.StopReason.SILENCE,
                AudioConfig.decoderThreshold,
                44100,
                AudioConfig.decoderWindow,
                null,
                AudioConfig.decoderTimeout
        );
    }

    @Override
    protected final void start() {
        // An already running recorder is left alone, so a repeated call creates no second recorder
        // or thread.
        if (running) return;
        synchronized (LOCK) {
            running = true;
            try {
                // Any earlier recorder is stopped before the field is overwritten by the new one.
                if (recorder != null) recorder.stop();
            } catch (Exception e) {
                // just ignore
            }
            recorder = new AudioRecord(
                    AudioConfig.audioSource,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            );
            // A new recorder can still be uninitialized right after construction; the code waits
            // 200 ms and then up to 1 s more before starting, and gives up if it is still
            // uninitialized after the last wait.
            if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure the flag is reset and no thread is started, so a later stop finds no
            // recorder to release.
            if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                recorder.release();
                recorder = null;
                running = false;
                return;
            }
            recorder.startRecording();
        }
        thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                // Shadows the class field; an even size keeps every read aligned to whole 2-byte
                // samples.
                int bufferSize = 4096; // Need an even number for 16-bit encoding
                byte[] buffer = new byte[bufferSize];
                int n;
                // Discards the first 300 ms: 44100 samples/s × 0.3 s × 2 bytes = 26460 bytes,
                // which takes seven 4096-byte reads (6 × 4096 = 24576 is still short).
                int pause_samples = 44100 * 300 / 1000 * 2; // 300ms

                while (running) {
                    // Read the next chunk of samples
                    n = recorder.read(buffer, 0, bufferSize);

                    // Ditch some samples first
                    if (pause_samples > 0) {
                        pause_samples -= n;
                        continue;
                    }

                    // A count of zero or less means nothing was read, so there is nothing to
                    // record or decode.
                    if (n <= 0) continue;

                    if (capturing) {
                        samples.write(buffer, 0, n);
                    }

                    // Give the decoder the chance to process the new samples
                    int i = 0;
                    short sample;
                    // Stops at n - 1 so the pair read below never reaches past the bytes actually
                    // read.
                    while (i < n - 1) {
                        // Little-endian: bytes 0x34 then 0x12 become the sample 0x1234.
                        sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] & 0xff) << 8);
                        // A true result means a message was decoded; the listener gets the success
                        // signal before the data.
                        if (detector.processSample(sample)) {
                            listener.onDecodeSuccess();
                            byte[] decodedData = detector.getDecodedData();
                            listener.onDataReceived(decodedData);
                        }
                        // Completion is checked after every sample, not only when data was
                        // decoded.
                        if (detector.isComplete()) {
                            listener.onDecodeFinished();
                        }
                        i += 2;
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    protected final void stop() {
        synchronized (LOCK) {
            // The flag is cleared before the join so the loop can exit, and the join comes before
            // release so no read runs on a released recorder.
            running = false;

            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // Ignore
                }
            }

            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    // just ignore
                }
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Start capturing audio samples to a buffer
     */
    protected final void startCapture() {
        // Drops anything left from an earlier capture.
        samples.reset();
        capturing = true;
    }

    /**
     * Stop capturing samples and return an array of the stored samples
     *
     * @return array of captured 16-bit audio samples
     */
    protected final short[] stopCapture() {
        capturing = false;
        byte[] bytes_pcm = samples.toByteArray();
        samples.reset();
        // Two bytes per sample, combined little-endian, so 8 captured bytes give 4 samples.
        short[] ret = new short[bytes_pcm.length / 2];
        int j = 0;
        for (int i = 0; i < bytes_pcm.length; i += 2) {
            ret[j++] = (short) ((bytes_pcm[i] & 0xff) | (bytes_pcm[i + 1] & 0xff) << 8);
        }
        return ret;
    }
}
