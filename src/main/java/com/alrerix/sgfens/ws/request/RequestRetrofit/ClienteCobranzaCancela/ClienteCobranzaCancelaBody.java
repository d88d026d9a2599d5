/*
 * SOAP body wrapper for the cancelaAbonoClienteSaldo request; its single payload is written as
 * ws:cancelaAbonoClienteSaldo inside soap:Body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class ClienteCobranzaCancelaBody {

    /**
     * A null payload is omitted on write, and required=false also tolerates its absence on read.
     */
    @Element(name = "ws:cancelaAbonoClienteSaldo", required = false)
    private ClienteCobranzaCancelaData data;

    public ClienteCobranzaCancelaData getData() {
        return data;
    }

    public void setData(ClienteCobranzaCancelaData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCancelaBody:{data:" + data + "}";
    }
}
