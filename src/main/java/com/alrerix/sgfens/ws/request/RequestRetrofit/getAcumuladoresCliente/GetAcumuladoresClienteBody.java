/*
 * Wraps the per-client accumulator operation element as the SOAP body; the matching envelope holds
 * this object and Simple XML nests the data object inside it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetAcumuladoresClienteBody {

    /**
     * A null data leaves the body empty.
     */
    @Element(name = "ws:getAcumuladoresUsadosClienteByEmpleado", required = false)
    private GetAcumuladoresClienteData data;

    public GetAcumuladoresClienteData getData() {
        return data;
    }

    public void setData(GetAcumuladoresClienteData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetAcumuladoresClienteBody: {" +
                "data: " + data +
                "}";
    }
}
