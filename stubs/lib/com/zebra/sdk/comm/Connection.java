// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk, a vendor jar no registry serves): a link to a
// printer.
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();

    void write(byte[] data) throws ConnectionException;
}
