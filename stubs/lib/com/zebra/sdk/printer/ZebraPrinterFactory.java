// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): makes the
// printer object for an open connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    public static ZebraPrinter getInstance(PrinterLanguage language, Connection connection) throws ConnectionException {
        if (connection == null || !connection.isConnected()) {
            throw new ConnectionException("The connection is not open");
        }
        return new ZebraPrinter(language);
    }

    /** The printer as a Link-OS printer: the same printer here, or null when there is none. */
    public static ZebraPrinter createLinkOsPrinter(ZebraPrinter printer) {
        // This never gives null for a printer, while the Zebra SDK returns null for a printer that
        // is not Link-OS.
        return printer;
    }
}
