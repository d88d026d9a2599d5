/*
 * A blocking pause helper for printing code that runs off the main thread.
 */
package com.alrerix.fensmovil.printer;

/**
 * Pauses the printing thread so a Zebra printer can take in what it was sent before the
 * connection is closed or its status is read.
 */
public class ZebraSleeper {

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the caller can still see it. The pause simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
