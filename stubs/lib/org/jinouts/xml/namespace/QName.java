/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.xml.namespace;

/** A qualified XML name: namespace and local part. */
public class QName {

    private final String namespaceURI;
    private final String localPart;

    public QName(String namespaceURI, String localPart) {
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        // A null localPart is kept here, unlike javax QName, which throws.
        this.localPart = localPart;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getLocalPart() {
        return localPart;
    }
}
