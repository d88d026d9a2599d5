/*
 * Holds the parameters of the per-client accumulator operation, an employee JSON string and a
 * client id, which Simple XML writes as child elements of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getAcumuladoresUsadosClienteByEmpleado", strict = false)
public class GetAcumuladoresClienteData {

    /**
     * This element name uses lowercase Json.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * Being an int, this is never null, so it is always written; an id that was never set goes out
     * as 0.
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

    @Override
    public String toString() {
        return "GetAcumuladoresClienteData: {" +
                "empleadoDtoRequestJson: " + empleadoDtoRequestJson +
                ", idCliente: " + idCliente +
                "}";
    }
}
