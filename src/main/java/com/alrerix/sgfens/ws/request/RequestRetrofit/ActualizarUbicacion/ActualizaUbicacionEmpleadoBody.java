/*
 * The middle layer of the SOAP request: the envelope holds this body, and this body holds the
 * call's arguments.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SOAP body of the actualizaUbicacionEmpleado request.
 */
@Root(name = "soap:Body", strict = false)
public class ActualizaUbicacionEmpleadoBody {

    /**
     * The element name uses the ws prefix that the envelope declares. required = false lets a body
     * with no data still be written or read.
     */
    @Element(name = "ws:actualizaUbicacionEmpleado", required = false)
    private ActualizaUbicacionEmpleadoData retrofitData;

    public void setRetrofitData(ActualizaUbicacionEmpleadoData retrofitData) {
        this.retrofitData = retrofitData;
    }

    @Override
    public String toString() {
        return "ActualizaUbicacionEmpleadoBody:{data:" + retrofitData + '}';
    }
}
