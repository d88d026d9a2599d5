/*
 * Holds the Body element of an XML response, read by Simple XML and reduced to the
 * insertPedidosDevolucionesVentasResponse child. Because the root is non-strict, any other
 * elements inside Body are skipped.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetDevolucion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class SetDevolucionReponseBody {

    // The element is optional, so callers of getData get null when it is absent from the response.
    @Element(name = "insertPedidosDevolucionesVentasResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetDevolucionResponseData data;

    public SetDevolucionResponseData getData() {
        return data;
    }

    public void setData(SetDevolucionResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetDevolucionReponseBody:{" +
                "data:" + data +
                '}';
    }
}
