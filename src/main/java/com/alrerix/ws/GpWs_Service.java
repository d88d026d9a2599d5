/*
 * Client-side handle on the GpWs service. The static block reads the default WSDL address once
 * from Configuration when the class loads. Constructors without a URL pass that value and SERVICE
 * to JinosService, and both getGpWsPort methods ask the superclass for a proxy implementing GpWs
 * under the GpWsPort name.
 */
package com.alrerix.ws;

import com.alrerix.fensmovil.config.Configuration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jinouts.ws.JinosService;
import org.jinouts.xml.namespace.QName;
import org.jinouts.xml.ws.WebEndpoint;
import org.jinouts.xml.ws.WebServiceClient;
import org.jinouts.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GpWs", targetNamespace = "http://ws.alrerix.com/", wsdlLocation = "http://gateway.example:7788/GatewayPagosWs/GpWs?wsdl")
public class GpWs_Service
    extends JinosService
{
    public final static QName SERVICE = new QName("http://ws.alrerix.com/", "GpWs");
    /**
     * Port name used by both getGpWsPort methods.
     */
    public final static QName GpWsPort = new QName("http://ws.alrerix.com/", "GpWsPort");
    public final static URL WSDL_LOCATION;

    static {
        URL url = null;
        try {
            Configuration con = new Configuration();
            // The configured address, not the one in the annotation, becomes the default.
            url = new URL(con.getUrlWS_GatewayPagos());
        } catch (MalformedURLException e) {
            Logger.getLogger(GpWs_Service.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "http://gateway.example:7788/GatewayPagosWs/GpWs?wsdl");
        }
        // Assigned after the try so the final field is set exactly once; it stays null when the
        // address could not be parsed.
        WSDL_LOCATION = url;
    }

    public GpWs_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GpWs_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GpWs_Service() {
        super(WSDL_LOCATION, SERVICE);
    }
    
    /**
     * Same as the no-argument constructor, with a timeout handed to JinosService.
     */
    public GpWs_Service (int timeOut) {
        super(WSDL_LOCATION, SERVICE, timeOut);
    }

    /**
     * 
     * @return
     *     returns GpWs
     */
    @WebEndpoint(name = "GpWsPort")
    public GpWs getGpWsPort() {
        return super.getPort(GpWsPort, GpWs.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns GpWs
     */
    @WebEndpoint(name = "GpWsPort")
    public GpWs getGpWsPort(WebServiceFeature... features) {
        return super.getPort(GpWsPort, GpWs.class, features);
    }

}
