/*
 * Checks, under Robolectric, that a Device of printer type 1 sends a whole job as one frame
 * captured by PrinterRecorder for its MAC: 0xC0 and 68, then the formatted text, the raw
 * GenericPrinter bytes and two line feeds built with Printer.printfont, then 0xC1. It also checks
 * the human-readable copy of the job that the Device keeps.
 */
package com.fenrino.p25.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.Printer;
import com.fenrino.p25.prints.GenericPrinter;
import com.fenrino.p25.prints.TextPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTest {

    private static final String MAC = "00:11:22:AA:BB:CC";

    @Test
    public void typeOnePrintSendsAllPiecesAndTrailingFeedsInOneFrame() throws Exception {
        // The recorder is static and keeps bytes across tests, so it is cleared first to make the
        // recorded bytes start with this job's frame.
        PrinterRecorder.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The trailing space in the address does not break the lookups, because PrinterRecorder
        // trims and upper-cases every address key.
        Device device = new Device("P25", MAC + " ", "-40", new DeviceManager(activity));
        device.setTipoImpresora(1);
        TextPrinter titulo = new TextPrinter();
        titulo.setText("TICKET");
        byte[] corte = {0x1B, 0x69};
        device.append(titulo);
        device.append(new GenericPrinter(corte));

        assertTrue(device.connect());
        device.print();

        ByteArrayOutputStream job = new ByteArrayOutputStream();
        job.write(titulo.getFormatContent());
        job.write(corte);
        job.write(Printer.printfont("\n\n", (byte) 1, (byte) 49, (byte) 26, (byte) 0));
        byte[] sent = PrinterRecorder.bytes(MAC);
        assertEquals((byte) 0xC0, sent[0]);
        assertEquals((byte) 68, sent[1]);
        assertEquals((byte) 0xC1, sent[sent.length - 1]);
        // Only the bytes from index 2 up to, but not including, the last one are compared, which
        // leaves out the frame's two leading bytes and its closing byte.
        assertArrayEquals(job.toByteArray(), java.util.Arrays.copyOfRange(sent, 2, sent.length - 1));
        assertEquals("TICKET\n" + new String(corte), new String(device.getLastHumanReadableContent()));
    }
}
