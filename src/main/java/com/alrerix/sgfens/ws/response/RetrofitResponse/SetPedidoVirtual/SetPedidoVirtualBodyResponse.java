/*
 * Simple XML maps the XML Body element onto this holder. Its single field receives the
 * crearVentaProductoVirtualByEmpleadoResponse payload, which callers read through getData.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class SetPedidoVirtualBodyResponse {

    // Setting required to false keeps parsing from failing when this element is missing; data is
    // then null.
    @Element(name = "crearVentaProductoVirtualByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetPedidoVirtualDataResponse data;

    public SetPedidoVirtualDataResponse getData() {
        return data;
    }

    public void setData(SetPedidoVirtualDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The nested payload is printed through its own toString, or as null when nothing was
        // parsed.
        return "SetPedidoVirtualBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
