/*
 * Writes each buffer whole and flushes at once; an IOException is printed, not rethrown.
 */
package com.bbpos.emv;

import java.io.IOException;
import java.io.OutputStream;

final class StreamDataSink extends DataSink {
    private OutputStream out;

    protected StreamDataSink(OutputStream o) {
        out = o;
    }

    @Override
    protected final void write(byte[] d) {
        try {
            out.write(d, 0, d.length);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
