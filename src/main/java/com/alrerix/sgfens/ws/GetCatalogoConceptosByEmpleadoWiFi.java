package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Separate XML type with the same shape as the non-WiFi variant. Its type name keeps the two
 * operations distinct on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getCatalogoConceptosByEmpleadoWiFi", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetCatalogoConceptosByEmpleadoWiFi 
{
    // Opaque JSON; no checks happen here.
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
