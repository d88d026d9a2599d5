/*
 * Simple XML binds the Body element of a cancelaAbonoClienteSaldo reply to this class, keeping
 * only the wrapped response element and, with strict=false, ignoring any other content.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCancelaResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class ClienteCobranzaCancelaResponseBody {

    // The parser matches the annotation's name, not the field name; if the element is absent,
    // required=false leaves this null.
    @Element(name = "cancelaAbonoClienteSaldoResponse",required = false)
    @Namespace(prefix = "ns2")
    private ClienteCobranzaCancelaResponseData dataResponse ;



    public ClienteCobranzaCancelaResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(ClienteCobranzaCancelaResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "ClienteCobranzaCancelaResponseBody:{" +
                "dataResponse:" + dataResponse +
                '}';
    }

}
