/*
 * Binds a document whose single root is the SOAP 1.2 Header element, as opposed to the Header
 * type, which covers only that element's content. getHeader reads the root, setHeader sets it from
 * a given Header, and addNewHeader creates an empty one to fill. A typical build is therefore
 * Factory.newInstance() followed by addNewHeader() and then edits to the returned Header. This
 * Factory is meant for input whose root is the Header element of the soap-envelope namespace.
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
 * A document containing one Header(@http://www.w3.org/2003/05/soap-envelope) element.
 *
 * This is a complex type.
 */
public interface HeaderDocument extends XmlObject
{
    /**
     * A separate handle in the same type system that Header uses, so the document type and the
     * element's content type resolve to different SchemaType objects. Factory calls pass this one,
     * so parsed or created objects are documents and their Header is reached through getHeader.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(HeaderDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s44892E7E1F5239AF940BE50AA2177698").resolveHandle("headera448doctype");
    
    /**
     * Gets the "Header" element
     */
    org.w3.x2003.x05.soapEnvelope.Header getHeader();
    
    /**
     * Sets the "Header" element
     */
    void setHeader(org.w3.x2003.x05.soapEnvelope.Header header);
    
    /**
     * Appends and returns a new empty "Header" element
     */
    org.w3.x2003.x05.soapEnvelope.Header addNewHeader();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty document with default options. Give it its Header root with
         * addNewHeader or setHeader before adding header content.
         */
        public static org.w3.x2003.x05.soapEnvelope.HeaderDocument newInstance() {
          return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
        
        /**
         * Same as above with caller options. Null gives the no-argument behavior.
         */
        public static org.w3.x2003.x05.soapEnvelope.HeaderDocument newInstance(XmlOptions options) {
          return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
        
        /**
         * Returns a stream that validates the events of xis against the document type rather than
         * the bare Header type.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          /**
           * Options form of the validating wrapper. Null options match the overload above.
           */
          public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
          {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses the string as a complete document. The Header element is then read with
           * getHeader().
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(java.lang.String s) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(java.lang.String s, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Loads and parses a file holding the document. IOException covers reading problems, and
           * XmlException covers parse problems.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(File f) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(File f, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Retrieves the document from a URL before parsing. Network or protocol failures are
           * IOException.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(java.net.URL u) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses a byte stream, with the encoding worked out by the XML parser.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(InputStream is) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses a character stream, so the encoding is whatever the Reader already applied.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(Reader r) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses from a StAX reader into a HeaderDocument. Only XmlException is declared.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(XMLStreamReader sr) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses from a DOM node into a HeaderDocument, for callers that already hold a DOM
           * tree.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(Node node) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(Node node, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          /**
           * Parses from an XmlBeans XMLInputStream. XMLStreamException is declared for failures of
           * that stream.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, null );       }
          
          /**
           * Options form of the previous overload. With null options it behaves the same.
           */
          public static org.w3.x2003.x05.soapEnvelope.HeaderDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.HeaderDocument) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.HeaderDocument.type, options );       }
          
          private Factory() { } // No instance of this class allowed
        }
    }
