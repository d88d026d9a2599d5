/*
 * Models the getTotalPrecioEspecial element, pairing the employee JSON string with a numeric
 * client id. Unlike the other request types, one of its parameters is a plain number written as
 * element text.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>

 <ws:getTotalPrecioEspecial>
 <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
 <idCliente>2349</idCliente>
 </ws:getTotalPrecioEspecial>

 * </code></pre>
 */
@Root(name = "ws:getTotalPrecioEspecial" , strict = false)
public class GetTotalPrecioEspecialData {

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;


    /**
     * An int cannot be null, so required=false never omits it on write: if it was never set, it is
     * written as 0. On read, a missing element leaves it at 0.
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
        // Reads the values through the getters rather than the fields, so a null JSON string
        // prints as null and an unset id prints as 0.
        return "GetTotalPrecioEspecialData:{"
                + "empleadoDtoRequestJson:" + getEmpleadoDtoRequestJson() + ", "
                + "idCliente:" + getIdCliente()
                + "}";
    }
}
