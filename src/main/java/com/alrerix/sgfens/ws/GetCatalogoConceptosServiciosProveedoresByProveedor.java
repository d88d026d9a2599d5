package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Shares its XML type name with GetCatalogoConceptosServiciosProveedores, so both cannot be bound
 * in one context without a conflict.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "empleadoDtoRequestJson", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetCatalogoConceptosServiciosProveedoresByProveedor 
{
    // Opaque JSON passed through.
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
