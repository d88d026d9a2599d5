package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XmlType name is creaPedidoByEmpleado, not this class's name; the binding uses that element
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "creaPedidoByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetInventarioInicialByEmpleado {

    // Employee data as a JSON string, stored and returned unchanged.
    protected String empleadoDtoRequestJson;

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

}
