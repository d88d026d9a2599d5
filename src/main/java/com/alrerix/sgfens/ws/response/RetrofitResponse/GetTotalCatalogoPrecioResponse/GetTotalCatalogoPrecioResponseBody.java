/*
 * Maps the Body of the getTotalCatalogoPrecio SOAP reply and wraps its single response element, so
 * callers reach the parsed data through getDataResponse once the framework has filled the field.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalCatalogoPrecioResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetTotalCatalogoPrecioResponseBody {
    // Marked optional, so a Body that lacks this element still parses; callers must then handle a
    // null dataResponse.
    @Element(name = "getTotalCatalogoPrecioResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetTotalCatalogoPrecioResponseData dataResponse;

    public GetTotalCatalogoPrecioResponseBody() {

    }

    public GetTotalCatalogoPrecioResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetTotalCatalogoPrecioResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetTotalCatalogoPrecioResponseBody:{" +
                "data:" + dataResponse +
                '}';
    }
}
