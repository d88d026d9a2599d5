/*
 * Simple XML binds the Body element of a facturaPedidoHonduras reply here, holding the one wrapped
 * response element; strict=false lets the parser skip anything else inside the body.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.FacturaPedidoHondurasResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class FacturaPedidoHondurasResponseBody {

    // Qualified with the ns2 prefix; when absent, required=false leaves the field null and
    // deserialization still succeeds.
    @Element(name = "facturaPedidoHondurasResponse",required = false)
    @Namespace(prefix = "ns2")
    private FacturaPedidoHondurasResponseData dataResponse ;


    @Override
    public String toString() {
        return "CreaPedidoResponseBody:{" +
                "dataResponse:" + getDataResponse() +
                '}';
    }

    public FacturaPedidoHondurasResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(FacturaPedidoHondurasResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

}
