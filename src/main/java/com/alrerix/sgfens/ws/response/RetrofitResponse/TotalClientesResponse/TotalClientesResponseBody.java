/*
 * Maps the XML Body element, via Simple XML, to a holder whose one field carries the
 * getTotalCatalogoClientesByEmpleadoResponse payload. The non-strict root lets other Body children
 * pass without error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.TotalClientesResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class TotalClientesResponseBody {

    // Because required is false, a reply lacking this element still parses, and the field is left
    // null. getRetrofitResponseData then returns that null.
    @Element(name = "getTotalCatalogoClientesByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private TotalClientesResponseData retrofitResponseData;

    public TotalClientesResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(TotalClientesResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    @Override
    public String toString() {
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
