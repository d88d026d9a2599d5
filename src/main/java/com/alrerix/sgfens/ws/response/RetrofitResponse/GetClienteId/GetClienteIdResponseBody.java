/*
 * Maps the SOAP Body of the reply carrying getClienteActualizadoByIdResponse. Simple XML reads
 * that child into data, and the non-strict root lets any other Body content pass without error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetClienteId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetClienteIdResponseBody {

    @Element(name = "getClienteActualizadoByIdResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetClienteIdResponseData  data;

    public GetClienteIdResponseData getData() {
        return data;
    }

    public void setData(GetClienteIdResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenation never throws on a missing payload; it prints
        // GetClienteIdResponseBody:{data:null} instead.
        return "GetClienteIdResponseBody:{data:" + data + "}";
    }
}
