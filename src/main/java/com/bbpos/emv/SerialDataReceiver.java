/*
 * Polls an InputStream on a background thread and hands each chunk of available bytes to the
 * CommLink listener, logging it as hex. start launches the loop; stop sets a flag that the loop
 * checks before each poll.
 */
package com.bbpos.emv;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

class SerialDataReceiver extends DataChannel {
    private static final String TAG = "com.bbpos.z.q";
    private CommLink listener;
    private InputStream input;
    private boolean stopped = false;

    protected SerialDataReceiver(CommLink l, InputStream i) {
        listener = l;
        input = i;
    }

    @Override
    protected final void start() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                while (!stopped) {
                    try {
                        int i = input.available();
                        if (i > 0) {
                            // The buffer is sized from available(), so each chunk holds what was
                            // waiting at that moment.
                            byte[] b = new byte[i];
                            input.read(b);
                            String s = "receive data : " + Converters.getHexString(b);
                            Log.d(TAG, "[DataReceiverSerial] " + s);

                            listener.onDataReceived(b);
                        } else {
                            try {
                                // Sleeps 10 ms when nothing is waiting instead of polling
                                // continuously.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        // just ignore
                    }
                }
            }
        }).start();
    }

    @Override
    protected final void stop() {
        // Checked only at the top of the loop, so the thread finishes its current pass before it
        // exits.
        stopped = true;
    }
}
