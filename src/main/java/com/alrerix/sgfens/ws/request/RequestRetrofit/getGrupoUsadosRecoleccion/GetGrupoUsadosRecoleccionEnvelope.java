/*
 * Top-level SOAP envelope for the used-group collection request; callers link the data into a body
 * and the body into this object before Simple XML writes them as nested elements.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Binds the soap and ws prefixes used by the element names in this class and in the nested body
 * and data classes.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetGrupoUsadosRecoleccionEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetGrupoUsadosRecoleccionBody body;

    public GetGrupoUsadosRecoleccionBody getBody() {
        return body;
    }

    public void setBody(GetGrupoUsadosRecoleccionBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetGrupoUsadosRecoleccionEnvelope: {" +
                "body: " + body +
                "}";
    }
}
