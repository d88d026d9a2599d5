package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Single-element wrapper. Field access makes the field name the XML element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAgendaByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetAgendaByEmpleado {

    // Raw JSON; null and malformed values are not checked here.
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
