package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Field access binds the field directly, so the getter and setter take no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEmpleadosByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetEmpleadosByEmpleado {

    // Holds the employee as a JSON string; null leaves the element absent or empty, depending on
    // the binding library.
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
