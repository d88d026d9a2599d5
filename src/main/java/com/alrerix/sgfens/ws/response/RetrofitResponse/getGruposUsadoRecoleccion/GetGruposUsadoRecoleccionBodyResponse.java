/*
 * Reads the XML Body element with Simple XML into a holder whose only field receives the
 * getGruposUsadoRecoleccionResponse payload. Other Body children are ignored because strict is
 * false.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class GetGruposUsadoRecoleccionBodyResponse {

    // Because required is false, the read succeeds without this element, leaving dataResponse null
    // for getDataResponse to return.
    @Element(name = "getGruposUsadoRecoleccionResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetGruposUsadoRecoleccionDataResponse dataResponse;

    public GetGruposUsadoRecoleccionDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetGruposUsadoRecoleccionDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "GetGruposUsadoRecoleccionBodyResponse: {" +
                "dataResponse: " + dataResponse +
                '}';
    }
}
