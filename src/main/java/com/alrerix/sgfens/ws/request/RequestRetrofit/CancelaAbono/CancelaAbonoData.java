/*
 * Payload of the ws:cancelaAbonoPedido operation: two string fields, each written as a child
 * element with the same name. Its text is the string as given, with markup characters escaped by
 * Simple XML.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ws:cancelaAbonoPedido", strict=false)
public class CancelaAbonoData{
    /**
     * A null value is left out of the output rather than sent as an empty element, and
     * required=false keeps reads from failing when the element is absent.
     */
    @Element(name="cancelarAbonoRequestJson", required=false)
    private String cancelarAbonoRequestJson;

    @Element(name="empleadoDtoRequestJson", required=false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCancelarAbonoRequestJson() {
        return cancelarAbonoRequestJson;
    }

    public void setCancelarAbonoRequestJson(String cancelarAbonoRequestJson) {
        this.cancelarAbonoRequestJson = cancelarAbonoRequestJson;
    }

    /**
     * Null fields print as null through string concatenation.
     */
    @Override
    public String toString() {
        return "CancelaAbonoData:{empleadoDtoRequestJson:"+empleadoDtoRequestJson+", cancelarAbonoRequestJson:"+cancelarAbonoRequestJson+"}";
    }
}
