/*
 * Models the SOAP body of the offers request. It holds one getDatosOfertasRegalo element and sits
 * between the envelope and the parameter data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetOfertasBody {

    /**
     * A null value leaves the element out when writing, and a missing element is accepted on read.
     */
    @Element(name = "ws:getDatosOfertasRegalo", required = false)
    private GetOfertasData data;

    public GetOfertasData getData() {
        return data;
    }

    public void setData(GetOfertasData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "getDatosOfertasRegalo:{" +
                "data:" + data +
                '}';
    }
}
