// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.*, a vendor jar no registry serves):
// line-print formatting parameters. The app only creates them with the printer's defaults.
package datamaxoneil.printer;

public class ParametersLP {

    public ParametersLP() {
    }
}
