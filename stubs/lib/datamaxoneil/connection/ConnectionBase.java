// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.*, a vendor jar no registry serves): a
// link to a printer. No printer is attached here, so what is written goes to
// com.alrerix.stubs.PrinterRecorder under the printer's address.
package datamaxoneil.connection;

import com.alrerix.stubs.PrinterRecorder;

import java.io.IOException;

public class ConnectionBase {

    private final String address;
    private boolean open;

    ConnectionBase(String address) {
        this.address = address;
    }

    public void open() throws IOException {
        if (!PrinterRecorder.reachable(address)) {
            throw new IOException("Unable to connect to " + address);
        }
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean getIsOpen() {
        return open;
    }

    public void write(byte[] data) throws IOException {
        if (!open) {
            throw new IOException("Connection is not open");
        }
        PrinterRecorder.append(address, data);
    }
}
