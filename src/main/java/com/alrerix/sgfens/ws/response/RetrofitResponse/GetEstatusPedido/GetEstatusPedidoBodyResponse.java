/*
 * Maps the SOAP Body of the reply carrying getEstatusPedidoResponse and binds that element to
 * dataResponse. Because the root is non-strict, unknown children under Body are skipped rather
 * than rejected.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetEstatusPedido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetEstatusPedidoBodyResponse {

    @Element(name = "getEstatusPedidoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetEstatusPedidoDataResponse dataResponse;

    public GetEstatusPedidoDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetEstatusPedidoDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        // Produces nested output, e.g. GetEstatusPedidoBodyResponse: {dataResponse: null} when no
        // payload was parsed.
        return "GetEstatusPedidoBodyResponse: {dataResponse: " + dataResponse + "}";
    }
}
