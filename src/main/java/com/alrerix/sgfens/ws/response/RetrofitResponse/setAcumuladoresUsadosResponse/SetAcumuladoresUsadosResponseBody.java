/*
 * Middle layer of the insertaActualizaAcumuladoresUsadosByEmpleado reply mapping: the envelope
 * holds this Body, which holds the answer element whose return text carries the JSON.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.setAcumuladoresUsadosResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP Body of the insertaActualizaAcumuladoresUsadosByEmpleado answer; strict = false skips what is not mapped here.
 */
@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class SetAcumuladoresUsadosResponseBody {

    // Optional, so a fault or an empty body leaves it null.
    @Element(name = "insertaActualizaAcumuladoresUsadosByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetAcumuladoresUsadosResponseData data;

    // The mapped element name equals the root name of SetAcumuladoresUsadosResponseData, so both
    // must change together.
    public SetAcumuladoresUsadosResponseData getData() {
        return data;
    }
}
