package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XML type name equals the element name "empleadoDtoRequestJson", and the next class uses the
 * same type name. Two classes mapped to one type name can clash within a single binding context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "empleadoDtoRequestJson", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetCatalogoConceptosServiciosProveedores
{
    // Raw JSON; unchecked.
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
