/*
 * SOAP body wrapper for the crearAbonoClienteSaldo request; Simple XML writes its one payload as
 * ws:crearAbonoClienteSaldo inside soap:Body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class ClienteCobranzaCobroBody {

    /**
     * required=false omits a null payload on write and tolerates a missing one on read.
     */
    @Element(name = "ws:crearAbonoClienteSaldo", required = false)
    private ClienteCobranzaCobroData data;

    public ClienteCobranzaCobroData getData() {
        return data;
    }

    public void setData(ClienteCobranzaCobroData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCobroBody:{data:" + data + "}";
    }
}
