package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The type name "getClienteCategoriaByEmpleado" differs from the class name. The wire uses the
 * annotation's name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getClienteCategoriaByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetClienteCategoria {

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
