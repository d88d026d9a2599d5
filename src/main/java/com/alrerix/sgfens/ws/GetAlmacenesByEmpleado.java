package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Single-element wrapper bound by field. The type name must match the service schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAlmacenesByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetAlmacenesByEmpleado {

    // Raw JSON string; this class does no validation.
    protected String empleadoDtoRequestJson;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

}
