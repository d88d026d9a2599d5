// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): the printer
// control languages the app asks for.
package com.zebra.sdk.printer;

public enum PrinterLanguage {
    /**
     * Only LINE_PRINT is defined here; the Zebra SDK also has ZPL and CPCL.
     */
    LINE_PRINT
}
