/*
 * Models the fault code element of a SOAP 1.2 envelope as a complex XML type with a Value held as
 * a qualified name and an optional nested Subcode. The isSetSubcode and unsetSubcode accessors
 * exist for Subcode only, and addNewSubcode creates one in place. The static type handle is looked
 * up once from a named type system through this interface's class loader. Every Factory method
 * passes that handle to the context type loader, so each created or parsed object is bound to the
 * same schema type. Callers obtain an instance from Factory, then read or change Value and Subcode
 * through the accessors, using the x-prefixed pair to work with Value as a typed FaultcodeEnum
 * instead of a plain QName.
 */
package org.w3.x2003.x05.soapEnvelope;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML faultcode(@http://www.w3.org/2003/05/soap-envelope).
 *
 * This is a complex type.
 */
public interface Faultcode extends XmlObject
{
    /**
     * Resolved once, when the interface is initialised: resolveHandle maps the handle name to the
     * schema type inside the named type system. Every Factory method and every cast to Faultcode
     * depends on this field, so changing the type-system name or the handle string breaks all of
     * them at once.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(Faultcode.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s44892E7E1F5239AF940BE50AA2177698").resolveHandle("faultcode8ea8type");

    /**
     * Gets the "Value" element
     */
    javax.xml.namespace.QName getValue();

    /**
     * Gets (as xml) the "Value" element
     */
    org.w3.x2003.x05.soapEnvelope.FaultcodeEnum xgetValue();

    /**
     * Sets the "Value" element
     */
    void setValue(javax.xml.namespace.QName value);

    /**
     * Sets (as xml) the "Value" element
     */
    void xsetValue(org.w3.x2003.x05.soapEnvelope.FaultcodeEnum value);

    /**
     * Gets the "Subcode" element
     */
    org.w3.x2003.x05.soapEnvelope.Subcode getSubcode();

    /**
     * True if has "Subcode" element
     */
    boolean isSetSubcode();

    /**
     * Sets the "Subcode" element
     */
    void setSubcode(org.w3.x2003.x05.soapEnvelope.Subcode subcode);

    /**
     * Appends and returns a new empty "Subcode" element
     */
    org.w3.x2003.x05.soapEnvelope.Subcode addNewSubcode();

    /**
     * Unsets the "Subcode" element
     */
    void unsetSubcode();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates a new, empty Faultcode of this type that is not attached to any parsed document;
         * passing null options leaves every setting at the library default.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode newInstance() {
          // getContextTypeLoader works from the current thread's context class loader, so the
          // result depends on that loader being able to see this type system.
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        
        /**
         * Same as the no-argument form, except that the caller's options are forwarded to the
         * loader unchanged.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode newInstance(XmlOptions options) {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as XML bound to Faultcode.type; malformed XML raises XmlException,
          // and the cast relies on the loader building the result for this type.
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( xmlAsString, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * Options such as validation or namespace settings are forwarded to the parse unchanged.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( xmlAsString, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.File file) throws XmlException, java.io.IOException {
          // Reads and parses the whole file; a read failure raises IOException, and bad XML raises
          // XmlException.
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( file, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * File variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( file, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Fetches the document from the URL before parsing it, so network or access errors surface
         * as IOException.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * URL variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Takes raw bytes, so the XML parser works out the character encoding from the document
         * itself.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * InputStream variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Takes characters that are already decoded, so any encoding named in the XML declaration
         * does not change how the text is read.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * Reader variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Builds the object from StAX events; the signature declares only XmlException, so
         * failures while reading from this source surface as XmlException.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * StAX variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Parses from the library's own event stream; errors in that stream surface as its
         * XMLStreamException, separately from XmlException.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * XMLInputStream variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * Returns a wrapped stream instead of a Faultcode: events are checked against
         * Faultcode.type as the caller reads them, so nothing is validated until the returned
         * stream is consumed.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * Validating-stream variant that forwards the caller's options.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /** @param node the Node to use as the root of a DOM tree against which to parse */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(org.w3c.dom.Node node) throws XmlException {
          // Binds to an existing DOM tree rooted at node instead of reading serialized text.
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Faultcode.type, null );
        }
        /**
         * DOM variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultcode parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.Faultcode) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Faultcode.type, options );
        }
        
        /**
         * The private constructor keeps Factory from being instantiated, so its static methods are
         * the only way to use it.
         */
        private Factory() { } // No instance of this class allowed
    }
}
