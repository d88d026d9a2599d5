/*
 * Request wrapper for reenviarCorreoPedidoFactura that is built the same way as
 * ReenviarCorreoComprobanteAbonoBoucher; the XmlType name is the only difference between the two.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reenviarCorreoPedidoFactura", propOrder = {"empleadoDtoRequestJson", "reenviaComprobantesRequestJson"})
public class ReenviarCorreoPedidoFactura {

    // Both fields are bound through FIELD access, so the accessors below serve callers only and
    // are not used when serializing.
    protected String empleadoDtoRequestJson;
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
