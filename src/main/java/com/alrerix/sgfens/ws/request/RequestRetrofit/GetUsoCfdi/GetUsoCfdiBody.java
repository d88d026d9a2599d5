/*
 * Holds the getCatUsoCfdi payload as the SOAP body element, which GetUsoCfdiEnvelope nests and the
 * XML serializer writes out.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetUsoCfdiBody {

    /**
     * If this is left null, no payload element is written, because required is false.
     */
    @Element(name = "ws:getCatUsoCfdi", required = false)
    private GetUsoCfdiData data;

    public GetUsoCfdiData getData() {
        return data;
    }

    public void setData(GetUsoCfdiData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetUsoCfdiBody{" +
                "data=" + data +
                '}';
    }
}
