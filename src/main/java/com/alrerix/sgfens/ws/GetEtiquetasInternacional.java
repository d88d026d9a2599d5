package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Element name and order come from the field name listed in propOrder; both must change together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEtiquetasInternacional", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetEtiquetasInternacional {

    // Employee data travels as raw JSON text and is not validated here.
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
