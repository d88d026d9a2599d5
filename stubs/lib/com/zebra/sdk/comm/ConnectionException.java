// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): the error a
// printer connection reports.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
