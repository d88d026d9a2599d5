// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.*, a vendor jar no registry serves):
// makes the (closed) Bluetooth link to the printer at a MAC address.
package datamaxoneil.connection;

public class Connection_Bluetooth {

    private Connection_Bluetooth() {
    }

    public static ConnectionBase createClient(String mac) {
        return new ConnectionBase(mac);
    }
}
