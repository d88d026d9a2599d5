/*
 * Reads the Body of the reply to the getProductosVirtualesByEmpleado call into one object, and
 * keeps the nested response element as dataResponse for callers to unwrap with getDataResponse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetProductosVirtuales;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * strict=false makes the reader skip any Body children other than the mapped one instead of
 * failing.
 */
@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetProductosVirtualesBodyResponse {
    @Element(name = "getProductosVirtualesByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetProductosVirtualesDataResponse dataResponse;

    public GetProductosVirtualesBodyResponse() {

    }

    public GetProductosVirtualesDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetProductosVirtualesDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetProductosVirtualesBodyResponse:{" +
                "dataResponse:" + dataResponse +
                '}';
    }
}
