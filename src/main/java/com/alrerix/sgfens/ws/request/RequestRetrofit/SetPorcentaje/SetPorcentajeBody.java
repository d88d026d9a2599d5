/*
 * Serves as the SOAP Body of the insertaPorcentajeRuta request: SetPorcentajeEnvelope holds this
 * object and this object holds SetPorcentajeData, so the XML nests Envelope, then Body, then the
 * operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body" ,strict = false)
public class SetPorcentajeBody {
    /**
     * required=false means a null data field is left out when written, and a missing element is
     * read without error, leaving data null.
     */
    @Element(name = "ws:insertaPorcentajeRuta",required = false)
    private SetPorcentajeData data;

    public SetPorcentajeData getData() {
        return data;
    }

    public void setData(SetPorcentajeData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetPorcentajeBody:{" +
                "data:" + data +
                '}';
    }
}
