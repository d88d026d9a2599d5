/*
 * Simple XML deserializes the XML Body element into this class, keeping only the
 * getAcumuladoresUsadosRecolectadosByEmpleadoResponse child in one field read through
 * getDataResponse. Unmatched Body content is skipped.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class GetAcumuladoresUsadosBodyResponse {

    // The element is optional, so getDataResponse returns null when it did not arrive in the
    // response.
    @Element(name = "getAcumuladoresUsadosRecolectadosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetAcumuladoresUsadosDataResponse dataResponse;

    public GetAcumuladoresUsadosDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetAcumuladoresUsadosDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetAcumuladoresUsadosBodyResponse: {" +
                "data: " + dataResponse +
                '}';
    }
}
