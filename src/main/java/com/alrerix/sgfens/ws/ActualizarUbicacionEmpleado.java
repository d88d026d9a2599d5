package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Field-level binding: renaming the field changes the element name on the wire. The type name must
 * stay "actualizarUbicacionEmpleado" to match the service contract.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actualizarUbicacionEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class ActualizarUbicacionEmpleado {

    // Raw JSON string passed through as-is; null is allowed here and surfaces only where it is
    // parsed.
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
