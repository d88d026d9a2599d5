/*
 * Simple XML deserializes the Body element of a creaPedidoAlmacen reply into this class, which
 * keeps only the wrapped response element and ignores the rest because strict=false.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.CrearPedidoAlmacen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class CrearPedidoAlmacenBodyResponse {

    // Null if the element is missing, since required=false makes the parser skip it instead of
    // raising an error.
    @Element(name = "creaPedidoAlmacenResponse", required = false)
    @Namespace(prefix = "ns2")
    private CrearPedidoAlmacenDataResponse data;


    public CrearPedidoAlmacenDataResponse getData() {
        return data;
    }

    public void setData(CrearPedidoAlmacenDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CrearPedidoAlmacenBodyResponse{" +
                "data:" + data +
                '}';
    }
}
