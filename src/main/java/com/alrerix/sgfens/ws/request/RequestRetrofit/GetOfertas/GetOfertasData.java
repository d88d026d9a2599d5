/*
 * Holds the only parameter of getDatosOfertasRegalo: the employee record, already serialized to a
 * JSON string and sent as the element's text.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getDatosOfertasRegalo", strict = false)
public class GetOfertasData {

    /**
     * This element name spells JSON in capitals, unlike the paquetes and pedidos requests, and XML
     * names are case-sensitive.
     */
    @Element(name = "empleadoDtoRequestJSON", required = false)
    private String empleadoDtoRequestJSON;

    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }

    public void setEmpleadoDtoRequestJSON(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }

    @Override
    public String toString() {
        return "GetOfertasData:{" +
                "empleadoDtoRequestJSON:" + empleadoDtoRequestJSON +
                '}';
    }
}
