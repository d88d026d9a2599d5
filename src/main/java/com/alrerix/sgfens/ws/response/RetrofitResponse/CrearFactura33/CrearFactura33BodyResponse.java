/*
 * Binds the Body element of a crearFactura33DePedido reply with Simple XML, keeping only the
 * wrapped response element; strict=false stops unexpected children or attributes from failing the
 * parse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class CrearFactura33BodyResponse {

    // With required=false, an absent element leaves this null, so readers of getDataResponse must
    // handle null.
    @Element(name = "crearFactura33DePedidoResponse", required = false)
    @Namespace(prefix = "ns2")
    private CrearFactura33DataResponse dataResponse;


    public CrearFactura33DataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(CrearFactura33DataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "CrearFactura33BodyResponse{" +
                "data:" + dataResponse +
                '}';
    }
}
