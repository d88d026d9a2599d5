/*
 * Deserialization target for the Body element of a cancelaAbonoPedido reply: Simple XML fills the
 * one field below and, since strict=false, skips whatever else the body contains.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaAbonoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class CancelaAbonoResponseBody {

    // Null when the body carries no cancelaAbonoPedidoResponse element, for example when it holds
    // only other elements, which strict=false skips.
    @Element(name = "cancelaAbonoPedidoResponse",required = false)
    @Namespace(prefix = "ns2")
    private CancelaAbonoResponseData dataResponse ;

    public CancelaAbonoResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(CancelaAbonoResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "CancelaAbonoResponseBody:{" +
                "dataResponse:" + dataResponse +
                '}';
    }
}
