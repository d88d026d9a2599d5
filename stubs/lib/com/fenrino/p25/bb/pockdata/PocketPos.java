// Stand-in for com.fenrino.p25.bb.pockdata.PocketPos, a class of the P25 Bluetooth printer/reader
// library that is missing from the tree and served by no registry. Written from its callers:
// - frames look like the card-scan command the app sends, "C0 48 ... C1": 0xC0, a command byte,
//   the data, 0xC1;
// - print data carries its settings as ESC/POS commands: language is the character set (ESC R n,
//   the app passes 7, Spanish), alignment the ESC a value (the app passes '0'/'1'), the font the
//   print mode (ESC ! n) or, for the Zjiang printer, the size (GS ! n), and the byte the app always
//   passes as 0x1A the line spacing in dots (ESC 3 n); then the text.
package com.fenrino.p25.bb.pockdata;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PocketPos {

    private static final byte FRAME_START = (byte) 0xC0;
    private static final byte FRAME_END = (byte) 0xC1;

    /** 0xC0, the command, length bytes of the data from offset, 0xC1. */
    public static byte[] FramePack(byte command, byte[] data, int offset, int length) {
        byte[] frame = new byte[length + 3];
        frame[0] = FRAME_START;
        frame[1] = command;
        System.arraycopy(data, offset, frame, 2, length);
        frame[length + 2] = FRAME_END;
        return frame;
    }

    /** The characters [offset, offset + length) of the text with its language, font, alignment and line spacing. */
    public static byte[] convertPrintData(String text, int offset, int length, byte language, byte font,
                                          byte alignment, byte lineSpacing) {
        return printData(text, offset, length, language, new byte[]{0x1B, 0x21, font}, alignment, lineSpacing);
    }

    /** As convertPrintData, for the Zjiang printer, which takes a character size instead of a font. */
    public static byte[] convertPrintDataZijiang(String text, int offset, int length, byte language, byte size,
                                                 byte alignment, byte lineSpacing) {
        return printData(text, offset, length, language, new byte[]{0x1D, 0x21, size}, alignment, lineSpacing);
    }

    private static byte[] printData(String text, int offset, int length, byte language, byte[] fontCommand,
                                    byte alignment, byte lineSpacing) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, new byte[]{0x1B, 0x52, language});
        write(out, new byte[]{0x1B, 0x61, alignment});
        write(out, fontCommand);
        write(out, new byte[]{0x1B, 0x33, lineSpacing});
        write(out, text.substring(offset, offset + length).getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
