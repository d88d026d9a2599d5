/*
 * Request wrapper for modificaPedido holding the employee payload and a modificarPedidoRequestJson
 * payload as strings.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "modificaPedido", propOrder = {"empleadoDtoRequestJson", "modificarPedidoRequestJson"})
public class ModificaPedido {

    protected String empleadoDtoRequestJson;
    // The field reads modificarPedido while the operation is modificaPedido; the element name
    // comes from the field, so the two spellings are not interchangeable.
    protected String modificarPedidoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getModificarPedidoRequestJson() {
        return modificarPedidoRequestJson;
    }

    public void setModificarPedidoRequestJson(String value) {
        this.modificarPedidoRequestJson = value;
    }

}
