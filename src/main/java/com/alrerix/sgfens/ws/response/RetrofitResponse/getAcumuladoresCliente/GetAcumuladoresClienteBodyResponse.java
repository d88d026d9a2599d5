/*
 * Maps the XML Body element to a holder for the getAcumuladoresUsadosClienteByEmpleadoResponse
 * payload. Simple XML fills the field during reading, and since the root is non-strict, any other
 * Body content is ignored.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class GetAcumuladoresClienteBodyResponse {

    // With required set to false, parsing still succeeds when this element is missing, and
    // dataResponse is left null.
    @Element(name = "getAcumuladoresUsadosClienteByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetAcumuladoresClienteDataResponse dataResponse;

    public GetAcumuladoresClienteDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetAcumuladoresClienteDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetAcumuladoresClienteBodyResponse: {" +
                "dataResponse: " + dataResponse +
                '}';
    }
}
