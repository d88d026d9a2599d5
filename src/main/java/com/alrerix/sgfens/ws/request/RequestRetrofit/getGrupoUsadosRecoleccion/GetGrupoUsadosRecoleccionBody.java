/*
 * Wraps the used-group collection operation element as the SOAP body; the envelope holds it and
 * Simple XML writes the data object nested inside it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetGrupoUsadosRecoleccionBody {

    /**
     * Omitted from the output while data is null.
     */
    @Element(name = "ws:getGruposUsadoRecoleccion", required = false)
    private GetGrupoUsadosRecoleccionData data;

    public GetGrupoUsadosRecoleccionData getData() {
        return data;
    }

    public void setData(GetGrupoUsadosRecoleccionData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetGrupoUsadosRecoleccionBody: { " +
                "data: " + data + "}";
    }
}
