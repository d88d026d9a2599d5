/*
 * Request wrapper for reenviarCorreoComprobanteAbonoBoucher with the employee payload and a
 * reenviaComprobantesRequestJson payload, written as two strings in propOrder sequence.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reenviarCorreoComprobanteAbonoBoucher", propOrder = {"empleadoDtoRequestJson", "reenviaComprobantesRequestJson"})
public class ReenviarCorreoComprobanteAbonoBoucher {

    protected String empleadoDtoRequestJson;
    // ReenviarCorreoPedidoFactura declares a field of the same name, so both operations send this
    // payload under an identical element name.
    protected String reenviaComprobantesRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getReenviaComprobantesRequestJson() {
        return reenviaComprobantesRequestJson;
    }

    public void setReenviaComprobantesRequestJson(String value) {
        this.reenviaComprobantesRequestJson = value;
    }

}
