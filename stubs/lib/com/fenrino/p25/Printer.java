// Stand-in for com.fenrino.p25.Printer, a class of the P25 Bluetooth printer/reader library that
// is missing from the tree and served by no registry. Written from its callers (Device,
// prints/TextPrinter): the print data for a text with its font, alignment, line spacing and
// language, in the form PocketPos builds it.
package com.fenrino.p25;

import com.fenrino.p25.bb.pockdata.PocketPos;

public class Printer {

    public static byte[] printfont(String text, byte font, byte alignment, byte lineSpacing, byte language) {
        return PocketPos.convertPrintData(text, 0, text.length(), language, font, alignment, lineSpacing);
    }
}
