/*
 * Client entry point for the WSConexionMovil service. A caller constructs it with a WSDL URL, plus
 * optionally a service QName or a timeout in milliseconds, then calls getWSConexionMovilPort to
 * obtain a WSConexionMovil object bound to the WSConexionMovilPort port. The static QNames fix the
 * namespace and the local names used for both lookups.
 */
package com.alrerix.sgfens.ws;

import java.net.URL;

import org.jinouts.ws.JinosService;
import org.jinouts.xml.namespace.QName;
import org.jinouts.xml.ws.WebEndpoint;
import org.jinouts.xml.ws.WebServiceClient;
import org.jinouts.xml.ws.WebServiceFeature;

@WebServiceClient(
        name = "WSConexionMovil",
        targetNamespace = "http://ws.sgfens.alrerix.com/",
        wsdlLocation = "http://localhost:8084/SGFENS/WSConexionMovil?wsdl")
public class WSConexionMovil_Service extends JinosService {

    /**
     * Set to null by the static block below and not read by any constructor here, since each
     * constructor takes the URL as an argument.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://ws.sgfens.alrerix.com/", "WSConexionMovil");
    public final static QName WSConexionMovilPort = new QName("http://ws.sgfens.alrerix.com/", "WSConexionMovilPort");

    static {
        WSDL_LOCATION = null;
    }

    public WSConexionMovil_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public WSConexionMovil_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Works like the first constructor but also forwards timeOutMillis to JinosService.
     */
    public WSConexionMovil_Service(URL wsdlLocation, int timeOutMillis) {
        super(wsdlLocation, SERVICE, timeOutMillis);
    }

    /**
     * @return
     *     returns WSConexionMovil
     */
    @WebEndpoint(name = "WSConexionMovilPort")
    public WSConexionMovil getWSConexionMovilPort() {
        return super.getPort(WSConexionMovilPort, WSConexionMovil.class);
    }

    /**
     *
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WSConexionMovil
     */
    @WebEndpoint(name = "WSConexionMovilPort")
    public WSConexionMovil getWSConexionMovilPort(WebServiceFeature... features) {
        return super.getPort(WSConexionMovilPort, WSConexionMovil.class, features);
    }

}
