package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XmlType name must match the operation element; the field name fixes the child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPuntosInteresByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetPuntosInteresByEmpleado {

    // Employee data as raw JSON text, forwarded without parsing or checks.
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
