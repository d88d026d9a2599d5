/*
 * Payload of ws:cancelaAbonoClienteSaldo: two strings, each written as a child element whose text
 * Simple XML escapes where it holds markup characters. It has the same shape as CancelaAbonoData
 * but a different element name for the first field, so the two classes cannot be swapped.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:cancelaAbonoClienteSaldo", strict = false)
public class ClienteCobranzaCancelaData {
    /**
     * A null value leaves this element out of the request instead of sending it empty.
     */
    @Element(name = "cancelaClienteAbonoRequestJson", required = false)
    private String cancelaClienteAbonoRequestJson;

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCancelaClienteAbonoRequestJson() {
        return cancelaClienteAbonoRequestJson;
    }

    public void setCancelaClienteAbonoRequestJson(String cancelaClienteAbonoRequestJson) {
        this.cancelaClienteAbonoRequestJson = cancelaClienteAbonoRequestJson;
    }

    /**
     * Null fields print as null through string concatenation.
     */
    @Override
    public String toString() {
        return "CancelaAbonoData:{empleadoDtoRequestJson:" + empleadoDtoRequestJson + ", cancelaClienteAbonoRequestJson:" + cancelaClienteAbonoRequestJson + "}";
    }
}
