package com.alrerix.fensmovil.vista.mapas;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The route maps ask for each leg's road on AsyncTask's serial background thread and draw it on
 * the main thread. ocupar() holds that thread until the returned latch is counted down, so a test
 * sees the screen before any road is asked; esperar() waits until the thread has run all it holds
 * and then runs what it posted to the main thread.
 */
public final class HiloDeFondo {

    private HiloDeFondo() {
    }

    public static CountDownLatch ocupar() {
        CountDownLatch suelta = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                suelta.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return suelta;
    }

    public static void esperar() throws InterruptedException {
        CountDownLatch hecho = new CountDownLatch(1);
        AsyncTask.execute(hecho::countDown);
        assertTrue(hecho.await(30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }
}
