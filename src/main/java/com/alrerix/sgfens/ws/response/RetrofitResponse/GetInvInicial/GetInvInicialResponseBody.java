/*
 * Maps the SOAP Body of the reply carrying getInventarioInicialByEmpleadoResponse and reads that
 * child into data. Other Body content is ignored, and the order of the class annotations has no
 * effect on the mapping.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetInvInicial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class GetInvInicialResponseBody {

    // Stays null when the reply omits this element, because required is false.
    @Element(name = "getInventarioInicialByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetInvInicialResponseData data;

    public GetInvInicialResponseData getData() {
        return data;
    }

    public void setData(GetInvInicialResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetInvInicialResponseBody:{data:" + data + "}";
    }
}
