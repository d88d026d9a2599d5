/*
 * Maps the Body of the getTotalPrecioEspecial SOAP reply onto one object, so callers can reach its
 * parsed payload with getData.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPrecioEspecial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetTotalPrecioEspecialBodyResponse {

    // Optional and under the ns2 prefix: when the element is missing, no error is raised and data
    // is left null.
    @Element(name = "getTotalPrecioEspecialResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetTotalPrecioEspecialDataResponse data;

    public GetTotalPrecioEspecialBodyResponse() {

    }


    public GetTotalPrecioEspecialDataResponse getData() {
        return data;
    }

    public void setData(GetTotalPrecioEspecialDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetTotalPrecioEspecialBodyResponse:{" +
                "data:" + data +
                '}';
    }
}
