/*
 * Turns each outgoing buffer into a modulated tone and plays it as 8-bit stereo at 44100 Hz on a
 * new thread per write. Before taking the class-wide lock, the thread tells the listener how long
 * playback will last. Inside the lock it sets the music-stream volume, replaces the previous
 * AudioTrack, plays the tone and sleeps for that duration, so a later write waits until the
 * earlier tone's time is up. The muted flag raises the volume used.
 */
package com.bbpos.emv;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class TonePlayer extends DataSink {
    private static final Object LOCK = new Object();
    private DeviceController callback;
    private CommLink listener;
    private boolean muted;
    private AudioTrack track;

    protected TonePlayer(DeviceController c, CommLink l) {
        callback = c;
        listener = l;
    }

    @Override
    protected final void write(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                int k = AudioConfig.preambleLength, l = AudioConfig.postambleLength;
                // Uses the configured carrier when the listener asks for it, otherwise 3000 Hz.
                double f = (listener.useCarrierFrequency ? AudioConfig.carrierFrequency : 3000.0);
                // At an 11025 Hz carrier, preamble and postamble lengths are scaled by 3.675 and
                // rounded up, so 10 becomes 37.
                if (f == 11025) {
                    k = (int) Math.ceil(k * 3.675);
                    l = (int) Math.ceil(l * 3.675);
                }
                byte[] tone = AudioSource.modulate(data, f, false, k, l, AudioConfig.toneAmplitude);
                // 88200 bytes per second is 44100 frames × 2 channels × 1 byte; a tone of 88200
                // bytes gives 1000 + 30 = 1030 ms.
                int duration = (int) Math.ceil(tone.length * 1000.0 / 88200) + 30;
                listener.setPlaybackDuration(duration);
                synchronized (LOCK) {
                    AudioManager audioManager = (AudioManager) callback.getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Maximum volume minus the offset; when muted it is 4 steps higher, capped at
                    // the maximum (max 15, offset 5 gives 10, or 14 muted).
                    int v = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset;
                    if (muted) {
                        int m = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        v = Math.min(m, v + 4);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
                    // If the system did not apply the volume, an error is reported and the volume
                    // is set again with the system volume UI shown.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != v) {
                        callback.reportError(
                                DeviceController.CommandError.VOLUME_WARNING_NOT_ACCEPTED,
                                ""
                        );
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, AudioManager.FLAG_SHOW_UI);
                    }
                    if (track != null) {
                        try {
                            track.stop();
                            track.release();
                            track = null;
                        } catch (Exception e) {
                            // just ignore
                        }
                    }
                    int c = AudioFormat.CHANNEL_OUT_STEREO, e = AudioFormat.ENCODING_PCM_8BIT;
                    // MODE_STATIC needs the whole tone in the buffer before play, so the buffer is
                    // at least the tone's length.
                    int bufferSize = Math.max(
                            AudioTrack.getMinBufferSize(44100, c, e),
                            tone.length
                    );
                    track = new AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            44100,
                            c,
                            e,
                            bufferSize,
                            AudioTrack.MODE_STATIC
                    );
                    track.setStereoVolume(1f, 1f);
                    track.write(tone, 0, tone.length);
                    try {
                        track.play();
                    } catch (Exception e1) {
                        // just ignore
                    }
                    try {
                        // Sleeping while holding the lock keeps the next write from stopping this
                        // track before it has played out.
                        Thread.sleep(duration);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }).start();
    }

    protected final void toggleMute() {
        muted = !muted;
    }

    protected final void unmute() {
        muted = false;
    }
}
