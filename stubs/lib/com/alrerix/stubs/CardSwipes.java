// Shared part of the card-reader stand-ins in stubs/lib (the reader of the P25 printer). There is no
// card reader here, so a run or a test swipes a card by handing the tracks the reader would read to
// swipe(address, track1, track2), keyed by the reader's Bluetooth address; the stand-in of that
// reader takes them (next) while its receive loop is on and hands them to the app.
package com.alrerix.stubs;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CardSwipes {

    private static final Map<String, Deque<String[]>> PENDING = new HashMap<>();

    private CardSwipes() {
    }

    /** A card swiped on the reader at the address: its track 1 and track 2 as the reader reads them. */
    public static synchronized void swipe(String address, String track1, String track2) {
        String key = key(address);
        Deque<String[]> swipes = PENDING.get(key);
        if (swipes == null) {
            swipes = new ArrayDeque<>();
            PENDING.put(key, swipes);
        }
        swipes.add(new String[]{track1, track2});
    }

    /** The oldest swipe not yet read on the reader at the address, or null. */
    public static synchronized String[] next(String address) {
        Deque<String[]> swipes = PENDING.get(key(address));
        return swipes == null ? null : swipes.poll();
    }

    private static String key(String address) {
        return address == null ? "" : address.trim().toUpperCase(Locale.ROOT);
    }
}
