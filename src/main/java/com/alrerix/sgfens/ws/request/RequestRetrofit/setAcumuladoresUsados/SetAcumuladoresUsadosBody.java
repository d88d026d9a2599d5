/*
 * Body element of the used-accumulators request, wrapping one payload element that Simple XML
 * nests between the envelope and the JSON strings.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class SetAcumuladoresUsadosBody {

    /**
     * With required=false, a missing payload is accepted on read, and a null field produces no
     * element on write.
     */
    @Element(name = "ws:insertaActualizaAcumuladoresUsadosByEmpleado", required = false)
    private SetAcumuladoresUsadosData data;

    public SetAcumuladoresUsadosData getData() {
        return data;
    }

    public void setData(SetAcumuladoresUsadosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetAcumuladoresUsadosBody: {" +
                "data: " + data +
                '}';
    }
}
