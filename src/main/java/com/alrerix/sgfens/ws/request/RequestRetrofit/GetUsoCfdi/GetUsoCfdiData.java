/*
 * Carries the one JSON string sent in the getCatUsoCfdi call. The caller fills it, wraps it in
 * GetUsoCfdiBody and GetUsoCfdiEnvelope, and then serializes the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCatUsoCfdi", strict = false)
public class GetUsoCfdiData {

    /**
     * The JSON goes out as element text, so the serializer escapes XML characters such as angle
     * brackets. A null value drops the element.
     */
    @Element(name = "usuarioFacturaMovilRequestJSON", required = false)
    private String usuarioFacturaMovilRequestJSON;


    @Override
    public String toString() {
        return "GetUsoCfdiData{" +
                "usuarioFacturaMovilRequestJSON='" + getUsuarioFacturaMovilRequestJSON() + '\'' +
                '}';
    }

    public String getUsuarioFacturaMovilRequestJSON() {
        return usuarioFacturaMovilRequestJSON;
    }

    public void setUsuarioFacturaMovilRequestJSON(String usuarioFacturaMovilRequestJSON) {
        this.usuarioFacturaMovilRequestJSON = usuarioFacturaMovilRequestJSON;
    }

}
