/*
 * Root of the insertaPorcentajeRuta request. Serializing it produces soap:Envelope around
 * SetPorcentajeBody, which in turn wraps SetPorcentajeData. Build it bottom-up: fill the data, set
 * it on a body, then set the body here.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declares the soap and ws prefixes on the root element, so the prefixed names used in Body and
 * Data resolve to these namespaces.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})
@Root(name = "soap:Envelope")
public class SetPorcentajeEnvelope {
    @Element(name = "soap:Body",required = false)
    private SetPorcentajeBody body;

    public SetPorcentajeBody getBody() {
        return body;
    }

    public void setBody(SetPorcentajeBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "SetPorcentajeResponseEnvelope:{" +
                "body:" + body +
                '}';
    }
}
