package javax.wsdl.xml;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The WSDLReader interface defines the API for reading a WSDL
 * description of a service.
 */
public interface WSDLReader 
{

    /**
     * Pass the specified reference to a WSDL document to 
     * an implementation specific importer for reading. 
     * The document is parsed, and a definition that represents
     * the WSDL document is returned. The definition represents
     * the complete abstraction of the WSDL document and any documents
     * it imports.
     *
     * @param documentURI the URI of WSDL file. If an entity 
     *                    resolver is set, it is called
     *                    with the documentURI.
     * @return a definition representing the WSDL document at the
     *         documentURI location and any documents it imports.
     */
    
    Definition readWSDL(String documentURI) throws WSDLException;

    /**
     * Pass the specified reference to a WSDL document to 
     * an implementation specific importer for reading.  The document
     * is parsed, and a definition that represents the WSDL
     * document is returned.  The definition represents the complete
     * abstraction of the WSDL document and any documents it
     * imports.
     *
     * @param documentBaseURI Used to resolve relative URIs
     *                        specified in the WSDLLocationURI.
     * @param documentURI the URI of WSDL file. If an entity 
     *                    resolver is set in the WSDLLocator,
     *                    it is called with the documentURI.
     * @return a definition representing the WSDL document at the
     *         location specified and any documents it imports.
     */
    
    Definition readWSDL(String documentBaseURI, String documentURI) 
                                        throws WSDLException;


    /**
     * Pass the specified reference to a WSDL document (or fragment)
     * that is contained in an input source to 
     * an implementation specific importer for reading. 
     * The document is parsed, and a definition that represents
     * the WSDL document is returned. The definition represents
     * the complete abstraction of the WSDL document and any documents
     * it imports.
     *
     * @param documentBaseURI the base URI for the document being
     *              referenced.  This may be used to resolve
     *              relative 
     * @param source an InputSource wrapping the WSDL 
     *               document that is to be represented by the returned
     *               definition.
     * @return a definition representing the WSDL document
     */
        
    Definition readWSDL(String documentBaseURI, InputSource source) 
                                        throws WSDLException;

    /**
     * Pass the specified reference to a WSDL document that is 
     * represented  as a DOM Document to an implementation
     * specific importer for reading. 
     * The document is parsed, and a definition that represents
     * the WSDL document is returned. The definition represents
     * the complete abstraction of the WSDL document and any documents
     * it imports.
     * @param documentBaseURI the base URI for the document being
     *              referenced.  This may be used to resolve
     *              relative 
     * @param document a Document object for a DOM tree
     *                 that represents a WSDL document 
     * @return a definition representing the WSDL document 
     */
        
    Definition readWSDL(String documentBaseURI, 
                        Document document)
                                        throws WSDLException;

    /**
     * Pass the specified reference to a WSDL document that is 
     * represented as an element within a DOM tree.
     * to an implementation specific reader for reading. 
     * The document is parsed, and a definition that represents
     * the WSDL document is returned. The definition represents
     * the complete abstraction of the WSDL document and any documents
     * it imports.
     *
     * @param documentBaseURI the base URI for the document being
     *              referenced.  This may be used to resolve
     *              relative 
     * @param wsdlElement a DOM element object that represents
     *                    a WSDL document 
     * @return a definition representing the WSDL document 
     */
        
    Definition readWSDL(String documentBaseURI, 
                        Element wsdlElement)
                                        throws WSDLException;
						
	/**
     * Allows the user to specify a custom entity resolution
     * for import elements contained in the WSDL document.
     */
    Definition readWSDL(WSDLLocator locator) 
                                        throws WSDLException;

	/**
     * This operation does the actual parsing and is intended for use by 
     * implementations and not users of JWSDL. However, if you are writing
     * a custom implementations of JWSDL you may need to invoke this 
     * method.
     */
    Definition readWSDL(WSDLLocator locator, Element element) 
                                        throws WSDLException;
	
    /**
     *  Add an extension registry to the reader.
     *  If a reader is used  JWSDL attempts to find an implementation specific
     * extension registry. If none is found, an exception occurs. The user
     * can have his own extension registry instance that JWSDL should used by
     * invoking this method with the appropriate extension registry instance.
     *  Note that this method should be invoked before the this reader
     * is used, and the client can modify the content of the registry by
     * using the reference it uses to instantiate this is reader.
     *
     * @param registry The initialization parameter for the reader. 
     */

    void setExtensionRegistry(ExtensionRegistry registry);

    /**
     * Get the current extension registry. If no such registry is set, null is
     * returned.
     * @return ExtensionRegistry
     */

    ExtensionRegistry getExtensionRegistry();

   /**
    * Returns the factory implementation class name used to get an instance
    * of this reader if the reader cannot be obtained through the default
    * JWSDL mechanism. Note that if you cannot obtain a reader, JWSDL either
    * uses the reader specified by the javax.wsdl.readerImpl system property
    * or the vendor specific reader.
    *
	* @return The factory implementation class name
	*/
   String getFactoryImplName();

   /**
    * Sets the factory implementation class name used to get 
    * an instance of this reader. This operation can only be invoked if the
	* factory impl is null, that is, the reader is not accessed
	* by using an instance of javax.wsdl.factory.WSDLFactory.
    *
    * @param factoryImplName The factory implementation class name
	* @throws UnsupportedOperationException If this operation is invoked
    * when the factroy impl is not null.
    */
   void setFactoryImplName(String factoryImplName)
               throws UnsupportedOperationException;


   /**
    * Quicker access to reader features.
    */
    boolean getFeature(String name)
      throws IllegalArgumentException;

   /**
    * Quicker access to reader features.
    */
   void setFeature(String name, boolean value)
       throws IllegalArgumentException;

}
