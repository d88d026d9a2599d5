/*
 * Payload of the payment registration call, carrying two independent JSON strings as child
 * elements, one for the employee and one for the payment, with no check that either is set.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:registraAbonoPedido", strict = false)
public class RegistraAbonoData {

    /**
     * Holds JSON text; required=false lets it be absent on read, and a null value is not written.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * Filled separately from the employee JSON; nothing here ties the two together or validates
     * either.
     */
    @Element(name = "registrarAbonoRequestJson", required = false)
    private String registrarAbonoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getRegistrarAbonoRequestJson() {
        return registrarAbonoRequestJson;
    }

    public void setRegistrarAbonoRequestJson(String registrarAbonoRequestJson) {
        this.registrarAbonoRequestJson = registrarAbonoRequestJson;
    }

    @Override
    public String toString() {
        // Both strings are printed raw, e.g. RegistraAbonoData:{empleadoDtoRequestJson:A,
        // registrarAbonoRequestJson:null} when only the first is set.
        return "RegistraAbonoData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", registrarAbonoRequestJson:" + registrarAbonoRequestJson +
                '}';
    }
}
