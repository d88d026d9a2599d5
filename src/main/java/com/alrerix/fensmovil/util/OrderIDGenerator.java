/*
 * Hands out notification ids from one clock-seeded atomic counter shared by all instances.
 */
package com.alrerix.fensmovil.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids para notificaciones, distintos entre si durante la vida del proceso.
 */
public class OrderIDGenerator {

    private static final AtomicInteger SIGUIENTE =
            new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    /** Un id positivo que no se repite en el proceso. */
    public int getRandomIDInt() {
        // Masking the sign bit keeps ids non-negative after overflow.
        return SIGUIENTE.incrementAndGet() & Integer.MAX_VALUE;
    }
}
