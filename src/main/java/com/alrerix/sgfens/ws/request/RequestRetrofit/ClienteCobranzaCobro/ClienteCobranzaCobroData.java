/*
 * Payload of ws:crearAbonoClienteSaldo: two strings, each written as a child element with the same
 * name, with its text escaped by Simple XML. The empleadoDtoRequestJson element matches the one in
 * the other payload classes, while registrarClienteAbonoRequestJson appears only in this
 * operation.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:crearAbonoClienteSaldo", strict = false)
public class ClienteCobranzaCobroData{
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * When null, the element is dropped from the output, and a read without it leaves the field
     * null.
     */
    @Element(name = "registrarClienteAbonoRequestJson", required = false)
    private String registrarClienteAbonoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getRegistrarClienteAbonoRequestJson() {
        return registrarClienteAbonoRequestJson;
    }

    public void setRegistrarClienteAbonoRequestJson(String registrarClienteAbonoRequestJson) {
        this.registrarClienteAbonoRequestJson = registrarClienteAbonoRequestJson;
    }

    /**
     * Null fields print as null through string concatenation.
     */
    @Override
    public String toString() {
        return "ClienteCobranzaCobroData:{empleadoDtoRequestJson:" + empleadoDtoRequestJson + ", registrarClienteAbonoRequestJson:" + registrarClienteAbonoRequestJson + "}";
    }
}
