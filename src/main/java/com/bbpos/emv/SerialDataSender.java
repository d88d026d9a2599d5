/*
 * Logs each outgoing buffer as hex and writes it to the output stream; an IOException is printed,
 * not passed to the caller.
 */
package com.bbpos.emv;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

class SerialDataSender extends DataSink {
    private static final String TAG = "com.bbpos.z.v";
    private OutputStream out;

    protected SerialDataSender(CommLink l, OutputStream o) {
        out = o;
    }

    @Override
    protected final void write(byte[] d) {
        try {
            String s = "send data : " + Converters.getHexString(d);
            Log.d(TAG, "[DataSenderSerial] " + s);

            out.write(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
