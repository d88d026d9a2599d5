package javax.wsdl.xml;

import org.xml.sax.InputSource;

/**
 * The WSDLLocator is a hook allowing users of the WSDLReader to customize
 * the location of the importing WSDL documents.
 */

public interface WSDLLocator 
{

    /**
     * Called by the WSDLReader to create an initial input source for 
     * the main document.
     *
     * @return On input, an instance of an InputSource.
     */

    InputSource getBaseInputSource();

    /**
     * Called by the WSDLReader repeatedly after getBaseInputSource is
     * called to create all the additional input sources required for 
     * imported WSDL documents
     *
     * @return On input, an instance of an InputSource.
     */

    InputSource getImportInputSource(String parentLocation, 
                                     String importLocation);
    
    /**
     * This operation returns the latest import URI retrieved from the 
     * document. Due to entity resolution rules, the import locations 
     * returned by this method could be different from that specified 
     * on the schemaLocation attribute value. Applications can for example 
     * use this information to resolve relative URIs in the document.
     *
     * @return the last import location processed.
     */

    String getLatestImportURI();

    /**
     * This operation returns the latest imported document base URI.
     * This returned value is the imported document's URI and can be 
     * used to resolve relative URIs present inside the document during
     * schema component resolution.
     *
     * @return the imported document's base URI.
     */
    String getBaseURI();
    /**
     * Clean up and/or close an input source created by the locator.
     */

    void close();

}
