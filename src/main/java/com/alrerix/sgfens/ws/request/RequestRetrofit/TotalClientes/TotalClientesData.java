/*
 * Holds the single argument of getTotalCatalogoClientesByEmpleado, the employee JSON string, as
 * the text of the empleadoDtoRequestJson element. A null value is omitted on write, and a missing
 * element leaves the field null on read.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getTotalCatalogoClientesByEmpleado" ,strict = false)
public class TotalClientesData {
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        // Wraps the value in single quotes, so a null field prints as 'null' with the quotes.
        return "TotalClientesData{" +
                "empleadoDtoRequestJson='" + empleadoDtoRequestJson + '\'' +
                '}';
    }
}
