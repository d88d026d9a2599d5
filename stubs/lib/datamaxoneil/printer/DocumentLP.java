// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.*, a vendor jar no registry serves): a
// line-print document built line by line, whose bytes are then written to the printer.
package datamaxoneil.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class DocumentLP {

    private final String escapeCharacter;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** The escape character starts printer commands inside the document ("!" in the app). */
    public DocumentLP(String escapeCharacter) {
        this.escapeCharacter = escapeCharacter;
    }

    /** Adds the text as one printed line. */
    public void writeText(String text) {
        byte[] line = (text + "\r\n").getBytes(StandardCharsets.UTF_8);
        data.write(line, 0, line.length);
    }

    public byte[] getDocumentData() {
        return data.toByteArray();
    }
}
