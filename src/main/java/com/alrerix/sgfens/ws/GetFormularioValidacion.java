package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Field access binds the field itself; the propOrder entry must match its name exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getFormularioValidacion", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetFormularioValidacion {

    // Employee data as JSON text; this class neither checks nor parses it.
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
