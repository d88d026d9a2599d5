/*
 * Models the simple type that carries a fault code's Value: a qualified name whose schema type is
 * a restriction of XmlQName. Faultcode.xgetValue returns it and xsetValue accepts it, while
 * getValue and setValue work with plain QNames. Its type handle is resolved once from the same
 * named type system as Faultcode, through this interface's class loader. The Factory turns plain
 * Java objects, empty instances or parsed XML into instances of that type. Every Factory method
 * except newValue uses the context type loader to do this, while newValue asks the schema type
 * directly.
 */
package org.w3.x2003.x05.soapEnvelope;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML faultcodeenum(@http://www.w3.org/2003/05/soap-envelope).
 *
 * This is an atomic type that is a restriction of org.apache.xmlbeans.XmlQName.
 */
public interface FaultcodeEnum extends org.apache.xmlbeans.XmlQName
{
    /**
     * Uses the same type-system name as Faultcode but a different handle, so both types must come
     * from one type system that this class loader can see. Every Factory method and cast below
     * depends on this field.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(FaultcodeEnum.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s44892E7E1F5239AF940BE50AA2177698").resolveHandle("faultcodeenum4fc9type");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Unlike the other Factory methods, this one skips the context loader and asks the schema
         * type itself to turn obj, for example a QName, into a value of this type.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum newValue(java.lang.Object obj) {
          // The cast assumes that type.newValue returns an instance of this interface for this
          // type.
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) type.newValue( obj ); }
        
        /**
         * Creates a new, empty value of this type with default options; it holds no qualified name
         * until one is set.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum newInstance() {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        
        /**
         * Same as the no-argument form, except that the caller's options are passed to the loader
         * unchanged.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum newInstance(XmlOptions options) {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as XML bound to FaultcodeEnum.type; malformed XML raises
          // XmlException.
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( xmlAsString, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * String variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( xmlAsString, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.File file) throws XmlException, java.io.IOException {
          // Reads the whole file before parsing; a read failure raises IOException, and bad XML
          // raises XmlException.
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( file, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * File variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( file, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Fetches the document from the URL first, so connection or access failures surface as
         * IOException.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * URL variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Reads raw bytes, so the XML parser determines the character encoding from the document.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * InputStream variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Reads characters that are already decoded, so the encoding named in the XML declaration
         * has no effect on how the text is read.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * Reader variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Builds the value from StAX events; only XmlException is declared, so failures while
         * reading from this source surface as XmlException.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * StAX variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Parses from the library's own event stream, whose failures surface as its
         * XMLStreamException.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * XMLInputStream variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * Returns a wrapped stream rather than a value; events are checked against
         * FaultcodeEnum.type only as the caller reads them.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * Validating-stream variant that forwards the caller's options.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /** @param node the Node to use as the root of a DOM tree against which to parse */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(org.w3c.dom.Node node) throws XmlException {
          // Binds to an existing DOM tree rooted at node instead of serialized text.
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, null );
        }
        /**
         * DOM variant that forwards the caller's options.
         */
        public static org.w3.x2003.x05.soapEnvelope.FaultcodeEnum parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (org.w3.x2003.x05.soapEnvelope.FaultcodeEnum) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.FaultcodeEnum.type, options );
        }
        
        /**
         * The private constructor prevents instances, so the Factory's static methods are its only
         * entry points.
         */
        private Factory() { } // No instance of this class allowed
    }
}
