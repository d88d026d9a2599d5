/*
 * The outermost part of the request. Set a body on it and hand it to the Simple XML serializer.
 * The envelope holds Body, Body holds Data, and every element name uses a prefix bound here.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Root of the actualizaUbicacionEmpleado SOAP request; declares the soap and ws prefixes that the
 * body and data elements use by name.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        // Binds soap to the SOAP 1.1 envelope namespace and ws to the service namespace. The
        // element names in the body and data classes rely on these two prefixes.
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
public class ActualizaUbicacionEmpleadoEnvelope {

    // Optional, so an envelope with no body still serializes, just without a Body element.
    @Element(name = "soap:Body", required = false)
    private ActualizaUbicacionEmpleadoBody body;

    public void setBody(ActualizaUbicacionEmpleadoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ActualizaUbicacionEmpleadoEnvelope{body:" + body + '}';
    }
}
