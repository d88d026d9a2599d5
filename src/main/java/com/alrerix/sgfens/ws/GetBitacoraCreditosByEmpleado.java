package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XML type name "getBitacoraCreditosOperacionByEmpleado" differs from the class name. The wire
 * contract follows the annotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getBitacoraCreditosOperacionByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetBitacoraCreditosByEmpleado {

    // Raw JSON; not parsed here.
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
