/*
 * Plays one packet of audio bytes for an AudioSender and then arms its response timer. Each run
 * holds a lock shared by all instances, so packets from any sender play one after another. Inside
 * the lock it stops and releases the sender's previous AudioTrack, builds a new static track sized
 * for the packet, writes and plays it, then sleeps for the packet's play time plus a tail. Only
 * after leaving the lock does it restart the sender's response timer for the current command.
 */
package com.bbpos.audio2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class PlaybackTask implements Runnable {
	
	/**
	 * Static, so tasks from every sender share this one lock and their playback never overlaps.
	 */
	private static final Object lock = new Object();
	private final byte[] bytes;
	private AudioSender sender;

	PlaybackTask(AudioSender sender, byte[] bytes) {
		this.sender = sender;
		this.bytes = bytes;
	}

	@Override
	public final void run() {
		// playback is serialized on a shared lock
		synchronized (lock) {
			if (!false) {
				// The old track is stopped and released before a new one replaces it. Errors there
				// are swallowed, so a broken old track does not block the new packet.
				if (this.sender.audioTrack != null) {
					try {
						this.sender.audioTrack.stop();
						this.sender.audioTrack.release();
						this.sender.audioTrack = null;
					} catch (Exception e) {
					}
				}
				AudioSender audioSender = this.sender;
				// Android constants: 12 is stereo output, 3 is 8-bit PCM, and stream type 3 with
				// mode 0 is music in static mode. The buffer is at least the platform minimum and
				// always large enough to hold the whole packet.
				int max = Math.max(AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT), bytes.length);
				audioSender.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, max, AudioTrack.MODE_STATIC);
				this.sender.audioTrack.setStereoVolume(1.0f, 1.0f);
				// In static mode the data is written before play(), so the whole packet is in the
				// buffer when playback starts.
				this.sender.audioTrack.write(bytes, 0, bytes.length);
				this.sender.audioTrack.play();
			} else {
				try {
					this.sender.audioTrack.write(bytes, 0, bytes.length);
				} catch (Exception e2) {

				}
			}
			try {
				// 8-bit stereo uses 2 bytes per frame at 44100 Hz. For example, 8820 bytes gives
				// 100 ms of audio, followed by a 300 ms tail.
				Thread.sleep((long) ((int) Math.ceil((((double) bytes.length) * 1000.0d) / (((double) 44100) * 2.0d))));
				Thread.sleep(300);
			} catch (InterruptedException e3) {
				// An interrupt cuts the wait short. It is only printed, and the response timer
				// below still restarts.
				e3.printStackTrace();
			}
		}

		// The response timer is started only after playback time has passed, so the timeout does
		// not include transmission time.
		if (this.sender.currentCommand != null && (this.sender.currentCommand instanceof Command)) {
			AudioSender.restartResponseTimer(this.sender, this.sender.currentCommand);
		}
	}
}
