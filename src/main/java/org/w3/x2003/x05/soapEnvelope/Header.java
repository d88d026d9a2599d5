/*
 * Binds the SOAP 1.2 Header complex type to Java. Unlike faultreason, it declares no element
 * accessors of its own, so its child blocks are read and written through methods inherited from
 * XmlObject, such as newCursor() or selectPath(). Instances come from the nested Factory, or from
 * HeaderDocument through getHeader and addNewHeader. Every Factory method pairs its input with the
 * shared type constant and hands both to the context type loader.
 */
package org.w3.x2003.x05.soapEnvelope;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * An XML Header(@http://www.w3.org/2003/05/soap-envelope).
 *
 * This is a complex type.
 */
public interface Header extends XmlObject
{
    /**
     * Uses the same type system name as the other envelope types but a different handle. As a
     * result, Header and HeaderDocument resolve to distinct schema types even though both concern
     * the Header element. The lookup runs once, on first use of the interface.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(Header.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s44892E7E1F5239AF940BE50AA2177698").resolveHandle("headerc238type");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty Header with no child blocks, ready for content added through a cursor.
         * The null argument means default options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Header newInstance() {
          return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
        
        /**
         * Forwards the caller's options to the context loader. Passing null is equivalent to the
         * overload above.
         */
        public static org.w3.x2003.x05.soapEnvelope.Header newInstance(XmlOptions options) {
          return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
        
        /**
         * Returns a stream that checks the events from xis against the Header type as they are
         * read.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          /**
           * Same wrapper with caller options. A null value matches the previous overload.
           */
          public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
          {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Parses the XML markup in the string itself into a Header. Syntax errors are reported
           * as XmlException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(java.lang.String s) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(java.lang.String s, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Reads the file and parses its content as a Header. File-system failures surface as
           * IOException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(File f) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(File f, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Retrieves the content at the URL, then parses it. Retrieval failures are IOException,
           * while malformed XML is XmlException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(java.net.URL u) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Accepts undecoded bytes, so the XML parser determines the character encoding.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(InputStream is) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Accepts decoded characters, so the Reader's own decoding decides the text.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(Reader r) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Parses from a StAX reader. Only XmlException is declared for this source.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(XMLStreamReader sr) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Parses from an existing DOM node rather than from serialized text.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(Node node) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Header parse(Node node, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          /**
           * Parses from an XmlBeans XMLInputStream, whose read errors are declared as
           * XMLStreamException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Header.type, null );       }
          
          /**
           * Options form of the previous overload. Null options make it identical to that
           * overload.
           */
          public static org.w3.x2003.x05.soapEnvelope.Header parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.Header) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Header.type, options );       }
          
          private Factory() { } // No instance of this class allowed
        }
    }
