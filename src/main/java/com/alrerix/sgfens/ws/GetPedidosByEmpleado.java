package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Clase POJO para envolver los elementos requeridos para invocar el servicio getPedidosByEmpleado
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPedidosByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "consultaPedidosRequestJson"
})
public class GetPedidosByEmpleado {

    // Employee data as JSON text, forwarded unparsed.
    protected String empleadoDtoRequestJson;
    // Query filter as a JSON string; null leaves the element absent or empty, depending on the
    // binding library.
    protected String consultaPedidosRequestJson;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    /**
     * Gets the value of the consultaPedidosRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConsultaPedidosRequestJson() {
        return consultaPedidosRequestJson;
    }

    /**
     * Sets the value of the consultaPedidosRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setConsultaPedidosRequestJson(String value) {
        this.consultaPedidosRequestJson = value;
    }

}
