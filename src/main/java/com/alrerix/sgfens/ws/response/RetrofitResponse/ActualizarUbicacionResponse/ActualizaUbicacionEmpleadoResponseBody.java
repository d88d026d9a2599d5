/*
 * Simple XML binds the Body element of an actualizaUbicacionEmpleado reply here, exposing its
 * single wrapped response element through a getter and setter; strict=false lets unknown children
 * or attributes pass without an error.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.ActualizarUbicacionResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({@Namespace(prefix = "S")})
@Root(name = "Body", strict = false)
public class ActualizaUbicacionEmpleadoResponseBody {

    // The ns2 prefix qualifies the element name; with required=false an absent element leaves this
    // field null rather than failing deserialization.
    @Element(name = "actualizaUbicacionEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private ActualizaUbicacionEmpleadoResponseData retrofitResponseData;


    public ActualizaUbicacionEmpleadoResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(ActualizaUbicacionEmpleadoResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    @Override
    public String toString() {
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
