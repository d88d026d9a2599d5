/*
 * Wraps the collected-used-accumulator operation element as the SOAP body; the envelope holds it
 * and Simple XML writes the data object nested inside it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetAcumuladoresUsadosBody {

    /**
     * Left out of the output when data is null.
     */
    @Element(name = "ws:getAcumuladoresUsadosRecolectadosByEmpleado", required = false)
    private GetAcumuladoresUsadosData data;

    public GetAcumuladoresUsadosData getData() {
        return data;
    }

    public void setData(GetAcumuladoresUsadosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetAcumuladoresUsadosBody: { " +
                "data: " + data + "}";
    }
}
