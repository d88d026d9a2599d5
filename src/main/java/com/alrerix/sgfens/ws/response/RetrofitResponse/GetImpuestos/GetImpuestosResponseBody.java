/*
 * Maps the SOAP Body of the reply carrying getImpuestosByEmpleadoResponse. That element is bound
 * to data, and any other elements under Body are ignored.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetImpuestos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetImpuestosResponseBody {

    // Optional element: an absent payload leaves data null instead of raising a parse error.
    @Element(name = "getImpuestosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetImpuestosResponseData data;

    public GetImpuestosResponseData getData() {
        return data;
    }

    public void setData(GetImpuestosResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetImpuestosResponseBody:{data:"+data+"}";
    }
}
