package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XmlType name is the element name the service expects; changing it breaks the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getFormularioDefinicionByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetFormularioDefinicionByEmpleado {

    // Employee data as a JSON string, passed through unparsed; null is stored as is.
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
