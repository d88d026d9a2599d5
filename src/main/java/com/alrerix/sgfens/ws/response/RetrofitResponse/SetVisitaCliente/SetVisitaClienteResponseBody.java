/*
 * Binds the XML Body element to a holder carrying the insertRegistroVisitaClienteResponse payload.
 * Simple XML fills it on read, and it is exposed through a getter and setter.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetVisitaCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class SetVisitaClienteResponseBody {

    // The element is optional; if the response lacks it, data remains null and getData returns
    // null.
    @Element(name = "insertRegistroVisitaClienteResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetVisitaClienteResponseData data;

    public SetVisitaClienteResponseData getData() {
        return data;
    }

    public void setData(SetVisitaClienteResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetVisitaClienteResponseBody:{" +
                "data:" + data +
                '}';
    }
}
