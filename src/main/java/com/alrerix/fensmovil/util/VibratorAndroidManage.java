/*
 * Plays a one-shot Morse S.O.S. vibration, using the Vibrator given to the constructor or, when
 * that is null, the system vibrator service.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Avisos por vibracion del dispositivo.
 */
public class VibratorAndroidManage {

    /** S.O.S. en Morse: tres cortas, tres largas, tres cortas (pausa inicial 0). */
    private static final long[] PATRON_SOS = {0, 200, 200, 200, 200, 200, 500, 600, 200, 600, 200,
            600, 500, 200, 200, 200, 200, 200};

    private final Context context;
    private final Vibrator vibrator;

    public VibratorAndroidManage(Context context, Vibrator vibrator) {
        this.context = context;
        this.vibrator = vibrator;
    }

    /** Vibra una vez con el patron S.O.S., si el dispositivo tiene vibrador. */
    public void vibrateSOS() {
        // The fallback to the context's service means context must be non-null whenever no
        // vibrator was injected.
        Vibrator v = vibrator != null ? vibrator : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            // Even entries of the pattern are pauses and odd entries vibrations, in milliseconds;
            // repeat index -1 plays the pattern once.
            v.vibrate(PATRON_SOS, -1);
        }
    }
}
