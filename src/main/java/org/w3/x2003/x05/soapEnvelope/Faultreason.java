/*
 * Binds the SOAP 1.2 faultreason complex type to Java. Its content is an ordered, repeatable run
 * of Text children, each a Reasontext, and the list, array and indexed accessors below all read
 * and edit that same run. Indexes count from zero, as elsewhere in XmlBeans, so sizeOfTextArray()
 * gives the bound for getTextArray(int), setTextArray(int, ...) and removeText(int). For example,
 * with two Text children, addNewText() appends a third, which is then getTextArray(2). Instances
 * come from the nested Factory, whose methods pass the shared type constant to the context type
 * loader, which builds or parses the backing XML.
 */
package org.w3.x2003.x05.soapEnvelope;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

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
 * An XML faultreason(@http://www.w3.org/2003/05/soap-envelope).
 *
 * This is a complex type.
 */
public interface Faultreason extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized. The type system is found through
     * this interface's own class loader and the handle is looked up in it, so that type system
     * must be reachable from the same loader. Every Factory method passes this constant to tell
     * the loader which schema type to build, parse or validate against.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(Faultreason.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s44892E7E1F5239AF940BE50AA2177698").resolveHandle("faultreason7dbftype");
    
    /**
     * Gets a List of "Text" elements
     */
    List<org.w3.x2003.x05.soapEnvelope.Reasontext> getTextList();
    
    /**
     * Gets array of all "Text" elements
     */
    org.w3.x2003.x05.soapEnvelope.Reasontext[] getTextArray();
    
    /**
     * Gets ith "Text" element
     */
    org.w3.x2003.x05.soapEnvelope.Reasontext getTextArray(int i);
    
    /**
     * Returns number of "Text" element
     */
    int sizeOfTextArray();
    
    /**
     * Sets array of all "Text" element
     */
    void setTextArray(org.w3.x2003.x05.soapEnvelope.Reasontext[] textArray);
    
    /**
     * Sets ith "Text" element
     */
    void setTextArray(int i, org.w3.x2003.x05.soapEnvelope.Reasontext text);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "Text" element
     */
    org.w3.x2003.x05.soapEnvelope.Reasontext insertNewText(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "Text" element
     */
    org.w3.x2003.x05.soapEnvelope.Reasontext addNewText();
    
    /**
     * Removes the ith "Text" element
     */
    void removeText(int i);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Builds an empty faultreason with no Text children. It uses the type loader tied to the
         * current thread's context class loader, and the null argument means default options.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultreason newInstance() {
          return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
        
        /**
         * Passes caller-supplied XmlOptions through to the loader. With null it behaves exactly
         * like the no-argument overload, since that overload passes null itself.
         */
        public static org.w3.x2003.x05.soapEnvelope.Faultreason newInstance(XmlOptions options) {
          return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().newInstance( org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
        
        /**
         * Wraps an existing XMLInputStream so that events read from the returned stream are
         * checked against this type. The null options mean the checks run with defaults.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          /**
           * Options variant of the validating wrapper. With null options it matches the overload
           * above.
           */
          public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
          {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Parses XML markup held in the string itself, not a file name or URL, and casts the
           * loader's result to this interface. Syntax errors are reported as XmlException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(java.lang.String s) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(java.lang.String s, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( s, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Reads and parses the given file. I/O failures come back as IOException, separately
           * from XmlException for bad XML.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(File f) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(File f, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( f, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Fetches the content from the URL before parsing, so network or protocol errors appear
           * as IOException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(java.net.URL u) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(java.net.URL u, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( u, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Parses raw bytes, leaving character decoding to the XML parser, for example through
           * the document's encoding declaration.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(InputStream is) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( is, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Parses characters that are already decoded, so an encoding declaration in the text
           * does not change how they are read.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(Reader r) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( r, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Builds the faultreason from a StAX reader. The signature declares only XmlException,
           * not XMLStreamException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(XMLStreamReader sr) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( sr, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Parses a DOM node, such as an element taken from an existing org.w3c.dom tree, into
           * this type.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(Node node) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(Node node, XmlOptions options) throws XmlException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( node, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          /**
           * Counterpart of parse(XMLStreamReader) for the XmlBeans XMLInputStream event API, which
           * also declares XMLStreamException.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Faultreason.type, null );       }
          
          /**
           * Each parse overload comes in a pair, and the second form only adds XmlOptions. Passing
           * null gives the same call as the shorter form.
           */
          public static org.w3.x2003.x05.soapEnvelope.Faultreason parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.w3.x2003.x05.soapEnvelope.Faultreason) XmlBeans.getContextTypeLoader().parse( xis, org.w3.x2003.x05.soapEnvelope.Faultreason.type, options );       }
          
          private Factory() { } // No instance of this class allowed
        }
    }
