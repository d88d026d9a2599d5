/*
 * Part of the stand-in for the sgfens SOAP server and the GpWs payment gateway (see SgfensServer):
 * the short service descriptions answered to "GET ...?wsdl", naming each service, its port and the
 * address where this stand-in listens.
 */
package com.alrerix.stub.sgfens;

final class Wsdl {

    private Wsdl() {
    }

    static String sgfens(String direccion) {
        return documento("WSConexionMovil", "WSConexionMovilPort", SgfensServer.NS_SGFENS, direccion);
    }

    static String gateway(String direccion) {
        return documento("GpWs", "GpWsPort", SgfensServer.NS_GATEWAY, direccion);
    }

    /**
     * Only the service and port are written. The binding they name is never defined, and there are
     * no messages or portType, unlike a complete WSDL 1.1 description.
     */
    private static String documento(String servicio, String puerto, String ns, String direccion) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
                + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"" + ns + "\""
                + " targetNamespace=\"" + ns + "\" name=\"" + servicio + "\">"
                + "<service name=\"" + servicio + "\"><port name=\"" + puerto + "\" binding=\"tns:"
                + puerto + "Binding\"><soap:address location=\"" + SgfensServer.escapar(direccion)
                + "\"/></port></service></definitions>";
    }
}
