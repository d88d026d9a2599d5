/*
 * Holds the two string parameters of the client-insert operation, one named for client creation
 * and one for the employee. Both are written as child elements, and neither is parsed or checked
 * here.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertaClienteSCTByEmpleado", strict = false)
public class SetClienteData {
    /**
     * Not required: a null string is left out on write, and reading XML without this element
     * leaves it null.
     */
    @Element(name = "crearClienteRequestJson", required = false)
    private String crearClienteRequestJson;
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;
    public SetClienteData() {
    }

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }
    public String getCrearClienteRequestJson() {
        return crearClienteRequestJson;
    }
    public void setCrearClienteRequestJson(String crearClienteRequestJson) {
        this.crearClienteRequestJson = crearClienteRequestJson;
    }
    /**
     * Prints the employee value before the client value, the reverse of the field order, with no
     * quotes around either.
     */
    @Override
    public String toString(){
        return "SetClienteData:"+
                "{empleadoDtoRequestJson:"+this.empleadoDtoRequestJson+""+
                ", crearClienteRequestJson:"+this.crearClienteRequestJson+""+
                "}";
    }
}
