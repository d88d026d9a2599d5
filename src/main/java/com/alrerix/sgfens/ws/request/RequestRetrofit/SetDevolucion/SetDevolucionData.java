/*
 * Holds the two string parameters of the returns insert operation, one named for the returns and
 * one for the employee. They are written as child elements, and this class neither builds nor
 * checks their content.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertPedidosDevolucionesVentas", strict = false)
public class SetDevolucionData {

    /**
     * Not required: when null this element is skipped on write, and reading XML without it leaves
     * the field null.
     */
    @Element(name = "devolucionesDtoRequestJson", required = false)
    private String devolucionesDtoRequestJson;

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public SetDevolucionData() {
    }

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getDevolucionesDtoRequestJson() {
        return devolucionesDtoRequestJson;
    }
    public void setDevolucionesDtoRequestJson(String devolucionesDtoRequestJson) {
        this.devolucionesDtoRequestJson = devolucionesDtoRequestJson;
    }

    /**
     * Lists the employee value first, though the returns field is declared first.
     */
    @Override
    public String toString(){
        return "SetDevolucionData:"+
                "{empleadoDtoRequestJson:"+this.empleadoDtoRequestJson+""+
                ", devolucionesDtoRequestJson:"+this.devolucionesDtoRequestJson+""+
                "}";
    }
}
