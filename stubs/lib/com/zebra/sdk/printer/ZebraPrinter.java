// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): a printer
// reached through a connection, speaking one control language.
package com.zebra.sdk.printer;

public class ZebraPrinter {

    private final PrinterLanguage language;

    ZebraPrinter(PrinterLanguage language) {
        this.language = language;
    }

    public PrinterLanguage getPrinterControlLanguage() {
        return language;
    }
}
