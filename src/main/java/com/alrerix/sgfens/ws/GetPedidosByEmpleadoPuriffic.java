package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Clase POJO para envolver los elementos requeridos para invocar el servicio getPedidosByEmpleadoPuriffic
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPedidosByEmpleadoPuriffic", propOrder = {
    "empleadoDtoRequestJson",
    "consultaPedidosRequestJson"
})
public class GetPedidosByEmpleadoPuriffic {

    // Employee data as raw JSON text, not validated here.
    protected String empleadoDtoRequestJson;
    // Query filter as a JSON string, stored and returned unchanged.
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
