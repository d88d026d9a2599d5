/*
 * Payload of ws:getClienteCobranza: a string and a client id, each written as a child element with
 * the same name.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getClienteCobranza", strict = false)
public class GetClienteCobranzaData {
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * As a primitive int this can never be null, so it is always written. If setIdCliente is never
     * called, the request carries 0, and a read that lacks the element also leaves 0.
     */
    @Element(name = "idCliente", required = false)
    private int idCliente;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    /**
     * Concatenation prints a null string as null and the id as its decimal value.
     */
    @Override
    public String toString() {
        return "GetClienteCobranzaData:{empleadoDtoRequestJson:" + empleadoDtoRequestJson + ", idCliente " + idCliente + "}";
    }
}
