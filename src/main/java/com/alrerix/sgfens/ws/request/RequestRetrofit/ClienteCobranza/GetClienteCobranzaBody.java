/*
 * SOAP body wrapper for the getClienteCobranza request; Simple XML writes its one payload as
 * ws:getClienteCobranza inside soap:Body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetClienteCobranzaBody {

    /**
     * required=false omits a null payload on write and lets reads succeed without it, and
     * strict=false on the class skips unmapped children.
     */
    @Element(name = "ws:getClienteCobranza", required = false)
    private GetClienteCobranzaData data;

    public GetClienteCobranzaData getData() {
        return data;
    }

    public void setData(GetClienteCobranzaData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetClienteCobranzaBody:{data:" + data + "}";
    }
}
