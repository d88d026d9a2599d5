/*
 * Target for the Body element of a crearAbonoClienteSaldo reply: Simple XML fills the single field
 * with the wrapped response and, since strict=false, skips unknown children.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCobroResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class ClienteCobranzaCobroResponseBody {

    // Null when the body lacks crearAbonoClienteSaldoResponse, because required=false turns a
    // missing element into an unset field rather than an error.
    @Element(name = "crearAbonoClienteSaldoResponse",required = false)
    @Namespace(prefix = "ns2")
    private ClienteCobranzaCobroResponseData dataResponse ;



    public ClienteCobranzaCobroResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(ClienteCobranzaCobroResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCobroResponseBody:{" +
                "dataResponse:" + dataResponse +
                '}';
    }

}
